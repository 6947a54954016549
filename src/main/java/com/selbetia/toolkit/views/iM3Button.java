/*
 * A Button that takes a font and a compound drawable tint from XML attributes or setters. Each
 * overridden compound drawable setter passes the drawables through TextViewHelper.tintDrawables
 * before handing them to Button. State changes recolour the drawables when the tint is stateful.
 * The tint lives in one field that all the setters read, so setting it also affects drawables
 * supplied later.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.selbetia.toolkit.ResourceIds;

@SuppressWarnings("unused, WeakerAccess")
public class iM3Button extends Button
    implements TintableTextView
{
    /**
     * Null until set from attributes or a setter; while null, drawables passed through have any
     * colour filter removed.
     */
    private ColorStateList drawableTint;

    public iM3Button(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Without an attribute set nothing is read, leaving the default typeface and no tint.
        if (attrs == null)
            return;

        // The theme's button style is the default style, so font and tint set there are read too.
        // The array is recycled only after the helper has finished with it.
        TypedArray array = context.obtainStyledAttributes(
                attrs,
                ResourceIds.Styleable.iM3TextView,
                android.R.attr.buttonStyle, 0);

        TextViewHelper.applyAttributes(this, array);
        array.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful tint changes colour with pressed or focused state. The returned array is
        // ignored because the filters are set on the existing drawable objects.
        if (drawableTint != null && drawableTint.isStateful())
            TextViewHelper.tintDrawables(this, drawableTint, getCompoundDrawables());
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // dr holds the same drawables in the same order with their filters already set, so indexes
        // 0 to 3 map back to the four parameters.
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                        left, top, right, bottom);
        super.setCompoundDrawables(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                start, top, end, bottom);
        super.setCompoundDrawablesRelative(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        // The id overload first loads each non-zero resource id into a drawable; an id of 0 stays
        // null and leaves that side empty. The super method's Drawable overload is then called,
        // since the ids are already resolved.
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                start, top, end, bottom);
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                start, top, end, bottom);
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                left, top, right, bottom);
        super.setCompoundDrawablesWithIntrinsicBounds(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint,
                left, top, right, bottom);
        super.setCompoundDrawablesWithIntrinsicBounds(dr[0], dr[1], dr[2], dr[3]);
    }


    /**
     * Wraps the colour in a one-colour ColorStateList. That list is not stateful, so later state
     * changes skip recolouring.
     */
    public void setDrawableTint(int color) {
        drawableTint = ColorStateList.valueOf(color);
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint, getCompoundDrawables());
        // The super setter is called directly because the drawables are already tinted; the
        // overridden one would run them through tintDrawables again.
        super.setCompoundDrawables(dr[0], dr[1], dr[2], dr[3]);
    }

    @Override
    public void setDrawableTint(ColorStateList colors) {
        // Null removes the colour filter from every current compound drawable.
        drawableTint = colors;
        Drawable[] dr = TextViewHelper.tintDrawables(this, drawableTint, getCompoundDrawables());
        super.setCompoundDrawables(dr[0], dr[1], dr[2], dr[3]);
    }

    public void setFont(int resId) {
        // The string resource holds the font's path inside the fonts asset folder, which FontCache
        // prefixes.
        TextViewHelper.applyFont(this, getContext().getString(resId));
    }

    public void setFont(String value) {
        TextViewHelper.applyFont(this, value);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // After the standard appearance is applied, the same style resource is read for font and
        // tint. A style without a tint clears the current one, since an absent tint is read as
        // null.
        super.setTextAppearance(context, resId);

        TypedArray array = context.obtainStyledAttributes(resId,
                ResourceIds.Styleable.iM3TextView);

        TextViewHelper.applyAttributes(this, array);
        array.recycle();
    }
}
