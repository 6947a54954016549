package com.zenrador.ebtedge.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides the bottom navigation while the soft keyboard covers the lower part of the window.
 */
public class BottomNavLayoutHelper {

    /** Part of the root view's height the window must lose before the keyboard counts as shown. */
    private static final float KEYBOARD_RATIO = 0.15f;

    private View contentView;
    private View bottomNavigation;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateVisibility();
                }
            };

    public BottomNavLayoutHelper(Activity activity, View bottomNavigation) {
        this.contentView = activity.findViewById(android.R.id.content);
        this.bottomNavigation = bottomNavigation;
    }

    /** Starts watching the layout. */
    public void addListener() {
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Stops watching the layout. */
    public void removeListener() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Stops watching and drops the views. */
    public void release() {
        removeListener();
        contentView = null;
        bottomNavigation = null;
    }

    private void updateVisibility() {
        if (contentView == null || bottomNavigation == null) {
            return;
        }
        View root = contentView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        int covered = location[1] + root.getHeight() - visible.bottom;
        boolean keyboardShown = covered > root.getHeight() * KEYBOARD_RATIO;
        bottomNavigation.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
    }
}
