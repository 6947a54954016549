/*
 * Shared logic for text views that implement TintableTextView. applyAttributes reads the font and
 * drawable tint from a TypedArray built from the text view table, and applyFont sets a cached
 * asset typeface. The tintDrawables overloads turn resource ids into drawables and apply the tint
 * colour for the current state as a colour filter.
 */
package com.selbetia.toolkit.views;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.selbetia.toolkit.ResourceIds;
import com.selbetia.toolkit.fonts.FontCache;

final class TextViewHelper
{
    TextViewHelper() {}

    static void applyAttributes(
            TintableTextView view,
            TypedArray array
    ) {

        // Fonts are skipped in the layout editor's edit mode, but the tint is still applied.
        if (! view.isInEditMode()) {
            String font = array.getString(
                    ResourceIds.Styleable.iM3TextView_iM3Font);

            if (font != null)
                applyFont(view, font);
        }

        // An absent attribute yields a null tint, which setDrawableTint passes on, clearing
        // filters on the current drawables.
        ColorStateList tint = array.getColorStateList(
                ResourceIds.Styleable.iM3TextView_iM3DrawableTint);

        view.setDrawableTint(tint);
    }

    static void applyFont(TintableTextView view, String path) {
        Typeface tf = FontCache.getTypeface(view.getContext(), path);
        view.setTypeface(tf);
        // Subpixel positioning is added to the existing paint flags, keeping all the others.
        view.setPaintFlags(view.getPaintFlags() |
                Paint.SUBPIXEL_TEXT_FLAG);
    }

    static Drawable[] tintDrawables(TextView view,
                                    ColorStateList tint,
                                    int... drawables)
    {
        Drawable[] result = new Drawable[drawables.length];

        for (int i=0; i<drawables.length; ++i) {
            // An id of 0 leaves that slot null, so the Drawable overload skips it and that side
            // gets no drawable.
            if (drawables[i] == 0)
                continue;

            result[i] = view.getContext()
                    .getResources()
                    .getDrawable(drawables[i]);
        }

        return tintDrawables(view, tint, result);
    }

    static Drawable[] tintDrawables(TextView view,
                                    ColorStateList tint,
                                    Drawable... drawables)
    {
        for (Drawable drawable : drawables) {
            if (drawable == null)
                continue;

            // Each drawable is mutated first so the filter does not spread to other users of the
            // same resource. A null tint removes the filter. Otherwise the colour for the view's
            // current state, or 0 if no state matches, is drawn over the drawable with SRC_ATOP.
            if (tint == null)
                drawable.mutate()
                        .setColorFilter(null);
            else
                drawable.mutate()
                        .setColorFilter(tint.getColorForState(
                                view.getDrawableState(), 0),
                                PorterDuff.Mode.SRC_ATOP);
        }

        // The same array comes back in the order passed, so callers index it as left or start,
        // top, right or end, bottom.
        return drawables;
    }
}
