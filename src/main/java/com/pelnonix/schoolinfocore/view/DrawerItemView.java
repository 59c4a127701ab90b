/*
 * Navigation drawer row that shows an icon and a label, styled from the organization's AppTheme.
 * bind loads the icon either from a remote URL through SiaGlide or from a local resource. It then
 * applies the tint and a rounded background via setMenuItemIcon, and sets the label color, an
 * optional row height and the selected background. For remote icons, setMenuItemIcon runs right
 * away and again from the Runnable passed to SiaGlide.load.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.drawer_item)
public class DrawerItemView extends RelativeLayout {

  /**
   * A mostly transparent black background that marks the selected row.
   */
  public static final int SELECTED_COLOR = Color.parseColor("#11000000");

  @ViewById
  protected ImageView iconImageView;

  @ViewById
  protected TextView drawerItemText;

  protected @Bean
  OrganizationManager organizationManager;

  private Context context;

  /**
   * Theme heights below this are ignored and the layout's own height is kept: 32 leaves it
   * unchanged, while 48 is converted as dp to pixels.
   */
  private static final int MIN_HEIGHT = 40;

  @ViewById
  protected RelativeLayout drawerItemContainer;

  public DrawerItemView(Context context) {
    super(context);
    this.context = context;
  }

  public void bind(DrawerItem drawerItem) {

    if (drawerItem.hasRemoteIcon()) {
      String fullUrl = UrlUtils.getFileResourceUrl(drawerItem.getIconUrl());
      SiaGlide.load(context, iconImageView, fullUrl, false, new Runnable() {
        @Override
        public void run() {
          setMenuItemIcon();
        }
      });
    } else {
      iconImageView.setImageResource(drawerItem.getIconId());
    }

    setMenuItemIcon();

    drawerItemText.setText(drawerItem.getLabel());

    AppTheme appTheme = organizationManager.getAppTheme();

    // text color
    drawerItemText.setTextColor(Color.parseColor(appTheme.getMenuTextColor()));

    // height
    if (appTheme.getMenuItemHeight() >= MIN_HEIGHT) {
      this.drawerItemContainer.getLayoutParams().height = DisplayUtils.dpToPx(appTheme.getMenuItemHeight(), context);
    }

    // Both branches set a color because a reused row may previously have been bound as selected.
    if (drawerItem.isSelected()) {
      setBackgroundColor(SELECTED_COLOR);
    } else {
      setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * Reads the AppTheme on every call; Color.parseColor throws IllegalArgumentException on a
   * malformed color string.
   */
  private void setMenuItemIcon() {
    // tint color
    Utils.drawColorOverlay(iconImageView, Color.parseColor(organizationManager.getAppTheme().getMenuTintColor()));
    // Background with 3 dp rounded corners in the theme's icon background color.
    GradientDrawable fg = new GradientDrawable();
    fg.setCornerRadius(DisplayUtils.dpToPx(3, context));
    fg.setColor(Color.parseColor(organizationManager.getAppTheme().getMenuItemIconBackgroundColor()));
    // The 1 dp border is added only when the theme supplies a non-empty border color.
    if (!StringUtils.isNullOrEmpty(organizationManager.getAppTheme().getMenuButtonBorderColor())) {
      fg.setStroke(DisplayUtils.dpToPx(1, context), Color.parseColor(organizationManager.getAppTheme().getMenuButtonBorderColor()));
    }
    iconImageView.setBackground(fg);
  }
}
