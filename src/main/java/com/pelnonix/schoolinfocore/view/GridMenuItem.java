/*
 * Shows one menu entry in a grid as an icon and a title, styled from the current organization's
 * AppTheme. bind stores the DrawerItem, loads the icon from a remote URL or a local resource,
 * applies optional padding and tints the icon and title. It then picks the background from the
 * selection state and the theme's background and outline colors. The subclass that inflates
 * R.layout.grid_menu_item fills image, title and organizationManager, so they must be set before
 * bind runs.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.grid_menu_item)
public class GridMenuItem extends RelativeLayout {

    @Bean
    protected OrganizationManager organizationManager;

    @ViewById(R.id.gridItemImage)
    protected ImageView image;
    @ViewById(R.id.gridItemTitle)
    protected TextView title;
    /**
     * Kept from the constructor and used for image loading and dp-to-pixel conversion.
     */
    private Context context;

    public DrawerItem getMenuItem() {
        return menuItem;
    }

    private DrawerItem menuItem;

    public GridMenuItem(Context context) {
        super(context);
        init(context);
    }

    public GridMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * padding is in dp; zero or a negative value leaves the view's current padding unchanged. Any
     * non-empty theme color string goes through Color.parseColor, which throws
     * IllegalArgumentException for a value it cannot parse.
     */
    public void bind(final DrawerItem drawerItem, int padding) {
        menuItem = drawerItem;

        if (drawerItem.hasRemoteIcon()) {
            String url = UrlUtils.getFileResourceUrl(drawerItem.getIconUrl());

            // The remote load finishes later, so the tint is applied again once the image arrives;
            // the call further down tints whatever the view holds right now.
            Runnable successRunnable = new Runnable() {
                @Override
                public void run() {
                    setMenuItemIcon();
                }
            };

            SiaGlide.load(context, image, url, false, successRunnable);
        } else {
            image.setImageResource(drawerItem.getIconId());
        }

        if (padding > 0) {
            padding = DisplayUtils.dpToPx(padding, context);
            setPadding(padding, padding, padding, padding);
        }

        setMenuItemIcon();

        title.setText(drawerItem.getLabel());

        // The title uses the theme's grid icon color, so text and icon share one tint when that
        // color is set.
        AppTheme organizationTheme = organizationManager.getAppTheme();

        if (!StringUtils.isNullOrEmpty(organizationTheme.getGridMenuItemIconColor())) {
            title.setTextColor(Color.parseColor(organizationTheme.getGridMenuItemIconColor()));
        }
        title.setSelected(true);
        if (drawerItem.isSelected()) {
            setBackgroundColor(DrawerItemView.SELECTED_COLOR);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }

        // This block runs after the selection color and keeps it: the selection color or
        // transparent when neither theme color is set, otherwise a shape background.
        if (StringUtils.isNullOrEmpty(organizationTheme.getGridMenuItemBackgroundColor()) && StringUtils.isNullOrEmpty(organizationTheme.getGridMenuItemOutlineColor())){
            setBackgroundColor(drawerItem.isSelected() ? DrawerItemView.SELECTED_COLOR : Color.TRANSPARENT);
        } else {
            GradientDrawable shape = new GradientDrawable();

            // A selected item keeps the selection color even when the theme has its own background
            // color.
            if (drawerItem.isSelected()) {
                shape.setColor(DrawerItemView.SELECTED_COLOR);
            } else if (!StringUtils.isNullOrEmpty(organizationTheme.getGridMenuItemBackgroundColor())) {
                shape.setColor(Color.parseColor(organizationTheme.getGridMenuItemBackgroundColor()));
            } else {
                shape.setColor(Color.TRANSPARENT);
            }

            // The stroke is 1 dp wide; without an outline color it is set to transparent, so only
            // the fill shows.
            if (!StringUtils.isNullOrEmpty(organizationTheme.getGridMenuItemOutlineColor())) {
                shape.setStroke(DisplayUtils.dpToPx(1, context), Color.parseColor(organizationTheme.getGridMenuItemOutlineColor()));
            } else {
                shape.setStroke(DisplayUtils.dpToPx(1, context), Color.TRANSPARENT);
            }

            setBackground(shape);
        }
    }

    /**
     * Tints the icon with the theme's grid icon color; with no color set, the image keeps any
     * filter it already has.
     */
    private void setMenuItemIcon() {
        if (!StringUtils.isNullOrEmpty(organizationManager.getAppTheme().getGridMenuItemIconColor())) {
            image.setColorFilter(Color.parseColor(organizationManager.getAppTheme().getGridMenuItemIconColor()));
        }
    }
}
