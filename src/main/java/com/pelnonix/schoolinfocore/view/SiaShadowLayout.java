/*
 * Uses one reused GradientDrawable as the frame's background and pads the frame so the child sits
 * inside it. That leaves a rim of the drawable visible on every side.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around one content view that draws a rounded shadow behind it. The shadow is the layout's
 * own background, set by setCornerRadius: a solid rounded rectangle that shows through the shadow
 * padding. Callers tint it with a color filter.
 */
public class SiaShadowLayout extends FrameLayout {

    private final GradientDrawable shadow = new GradientDrawable();

    public SiaShadowLayout(Context context) {
        super(context);
    }

    public SiaShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiaShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also turns the shadow on: without a call to this the layout has no background.
     */
    public void setCornerRadius(int cornerRadius) {
        // The colour is reset to gray on every call; the radius is in pixels.
        shadow.setColor(Color.GRAY);
        shadow.setCornerRadius(cornerRadius);
        setBackground(shadow);
    }

    public void setShadowPadding(int shadowPadding) {
        // The same padding on all four sides sets how wide the visible rim of the background is.
        setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
    }
}
