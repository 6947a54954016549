/*
 * Declares the view methods TextViewHelper needs, so one helper can apply fonts and drawable tint
 * to any text view.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;

public interface TintableTextView
{
    Context getContext();
    int getPaintFlags();
    boolean isInEditMode();

    void setDrawableTint(ColorStateList tint);
    void setPaintFlags(int flags);
    void setTypeface(Typeface tf);
}
