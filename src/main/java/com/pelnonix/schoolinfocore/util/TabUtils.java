/*
 * Colours the tabs of a TabHost from the app theme, underlining the current tab with the bottom
 * bar tint.
 */
package com.pelnonix.schoolinfocore.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;

public class TabUtils {

    /**
     * Tabs take the bottom bar colour; the current one is underlined in the bottom bar tint. Call
     * again after the current tab changes.
     */
    public static void setTabColors(TabHost tabHost, AppTheme appTheme) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int background = parseColor(appTheme.getBottomBarColor());
        int indicator = parseColor(appTheme.getBottomBarTintColor());
        int indicatorHeight = DisplayUtils.dpToPx(4, tabHost.getContext());

        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            if (i == tabHost.getCurrentTab()) {
                // Layer 0 is the indicator colour filling the whole tab; layer 1, the background,
                // is drawn over it.
                LayerDrawable selected = new LayerDrawable(new Drawable[]{new ColorDrawable(indicator), new ColorDrawable(background)});
                // Insetting the background's bottom leaves a strip of layer 0 showing as the
                // underline, e.g. 8 px at density 2.0.
                selected.setLayerInset(1, 0, 0, 0, indicatorHeight);
                tabWidget.getChildTabViewAt(i).setBackground(selected);
            } else {
                // A plain colour replaces any earlier indicator drawable, so a tab that lost focus
                // loses its underline.
                tabWidget.getChildTabViewAt(i).setBackgroundColor(background);
            }
        }
    }

    private static int parseColor(String color) {
        // A missing theme colour becomes transparent instead of making parseColor throw.
        return StringUtils.isNullOrEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color);
    }
}
