/*
 * Holds a visual theme made of colour strings, sizes and layout flags, which the setters store
 * exactly as given and the getters hand back. Each colour getter passes its raw value through
 * getColor, which adds a missing leading '#' on every read and leaves null and empty values alone,
 * so the stored fields are never rewritten. hasShadow and getDynamicHtmlTextColor make their
 * decisions from those normalised colours. getDefaultTheme builds a complete fallback theme from
 * one menu colour: it checks the colour with Android's Color.parseColor and uses opaque black when
 * the colour is missing or cannot be parsed.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.graphics.Color;

import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class AppTheme {
    /**
     * Opaque black in #AARRGGBB form; getDefaultTheme uses it when the menu colour is null, empty
     * or fails to parse.
     */
    private static final String DEFAULT_COLOR = "#ff000000";
    /**
     * The colour fields keep exactly what was set, with or without '#'; only the getters
     * normalise, so code that reads a field directly inside this class sees the raw form.
     */
    private String appBackgroundColor;
    private String appBackgroundColor2;
    private String menuBackgroundColor;
    private String menuBackgroundColor2;
    private String menuTextColor;
    private String menuTintColor;
    private String menuSeparatorColor;
    private String menuItemIconBackgroundColor;
    private String menuButtonBorderColor;
    private String profileIcon;
    private String borderColor;
    private String contentBackgroundColor;
    private String contentBackgroundColor2;
    private String listSeparatorColor;
    private String shadowColor;
    private String textColor;
    private String navbarColor;
    private String navbarTextColor;
    private String bottomBarColor;
    private String bottomBarTintColor;
    private String bottomBarInactiveTintColor;
    private String buttonColor;
    private String headerSliderArrowColor;
    /**
     * Sizes are plain ints with no unit conversion or range check here; unset they are 0, and
     * getDefaultTheme sets only contentPadding, borderWidth and cornerRadius.
     */
    private int contentPadding;
    private int borderWidth;
    private int cornerRadius;
    private int menuItemHeight;
    /**
     * Flags left unset read as false; getDefaultTheme sets collapseHeader, the three gradient
     * flags and fillBackground to false explicitly and leaves the rest at that default.
     */
    private boolean collapseHeader;
    private boolean gradientAppBackground;
    private boolean gradientContentBackground;
    private boolean gradientMenuBackground;
    private boolean fillBackground;
    private boolean showSponsorOnHome;
    private boolean useGridMenu;
    private boolean useVerticalGridMenu;
    /**
     * Grid counts and spacing are stored unchecked, so zero or negative values are accepted;
     * getDefaultTheme leaves all three at 0.
     */
    private int gridMenuColumns;
    private int gridMenuRows;
    private int gridMenuSpacing;
    /**
     * The grid colours are read through getColor like the other colours, but getDefaultTheme sets
     * none of them, so their getters return null for a default theme.
     */
    private String gridMenuItemOutlineColor;
    private String gridMenuItemBackgroundColor;
    private String gridMenuItemIconColor;
    private String gridMenuIndicatorColor;

    public int getContentPadding() {
        return contentPadding;
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getMenuItemHeight() {
        return menuItemHeight;
    }

    public void setMenuItemHeight(int menuItemHeight) {
        this.menuItemHeight = menuItemHeight;
    }

    public boolean isCollapseHeader() {
        return collapseHeader;
    }

    public void setCollapseHeader(boolean collapseHeader) {
        this.collapseHeader = collapseHeader;
    }

    public boolean isGradientAppBackground() {
        return gradientAppBackground;
    }

    public void setGradientAppBackground(boolean gradientAppBackground) {
        this.gradientAppBackground = gradientAppBackground;
    }

    public boolean isGradientContentBackground() {
        return gradientContentBackground;
    }

    public void setGradientContentBackground(boolean gradientContentBackground) {
        this.gradientContentBackground = gradientContentBackground;
    }

    public boolean isGradientMenuBackground() {
        return gradientMenuBackground;
    }

    public void setGradientMenuBackground(boolean gradientMenuBackground) {
        this.gradientMenuBackground = gradientMenuBackground;
    }

    public boolean isFillBackground() {
        return fillBackground;
    }

    public void setFillBackground(boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public boolean isUseGridMenu() {
        return useGridMenu;
    }

    public void setUseGridMenu(boolean useGridMenu) {
        this.useGridMenu = useGridMenu;
    }

    public boolean isUseVerticalGridMenu() {
        return useVerticalGridMenu;
    }

    public void setUseVerticalGridMenu(boolean useVerticalGridMenu) {
        this.useVerticalGridMenu = useVerticalGridMenu;
    }

    public int getGridMenuColumns() {
        return gridMenuColumns;
    }

    public void setGridMenuColumns(int gridMenuColumns) {
        this.gridMenuColumns = gridMenuColumns;
    }

    public int getGridMenuRows() {
        return gridMenuRows;
    }

    public void setGridMenuRows(int gridMenuRows) {
        this.gridMenuRows = gridMenuRows;
    }

    public int getGridMenuSpacing() {
        return gridMenuSpacing;
    }

    public void setGridMenuSpacing(int gridMenuSpacing) {
        this.gridMenuSpacing = gridMenuSpacing;
    }

    /**
     * Returned as stored: unlike the colour getters, this String does not pass through getColor.
     */
    public String getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public boolean isShowSponsorOnHome() {
        return showSponsorOnHome;
    }

    public void setShowSponsorOnHome(boolean showSponsorOnHome) {
        this.showSponsorOnHome = showSponsorOnHome;
    }

    public void setGridMenuItemOutlineColor(String gridMenuItemOutlineColor) {
        this.gridMenuItemOutlineColor = gridMenuItemOutlineColor;
    }

    /**
     * Like every colour getter below, this returns the stored value with '#' added when it is
     * missing, so 'ff0000' reads back as '#ff0000', while null stays null.
     */
    public String getGridMenuItemOutlineColor() {
        return getColor(gridMenuItemOutlineColor);
    }

    public void setGridMenuItemBackgroundColor(String gridMenuItemBackgroundColor) {
        this.gridMenuItemBackgroundColor = gridMenuItemBackgroundColor;
    }

    public String getGridMenuItemBackgroundColor() {
        return getColor(gridMenuItemBackgroundColor);
    }

    public void setGridMenuItemIconColor(String gridMenuItemIconColor) {
        this.gridMenuItemIconColor = gridMenuItemIconColor;
    }

    public String getGridMenuItemIconColor() {
        return getColor(gridMenuItemIconColor);
    }

    public void setGridMenuIndicatorColor(String gridMenuIndicatorColor) {
        this.gridMenuIndicatorColor = gridMenuIndicatorColor;
    }

    public String getGridMenuIndicatorColor() {
        return getColor(gridMenuIndicatorColor);
    }

    public void setAppBackgroundColor(String appBackgroundColor) {
        this.appBackgroundColor = appBackgroundColor;
    }

    public String getAppBackgroundColor() {
        return getColor(appBackgroundColor);
    }

    public void setAppBackgroundColor2(String appBackgroundColor2) {
        this.appBackgroundColor2 = appBackgroundColor2;
    }

    public String getAppBackgroundColor2() {
        return getColor(appBackgroundColor2);
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public String getContentBackgroundColor() {
        return getColor(contentBackgroundColor);
    }

    public void setContentBackgroundColor2(String contentBackgroundColor2) {
        this.contentBackgroundColor2 = contentBackgroundColor2;
    }

    public String getContentBackgroundColor2() {
        return getColor(contentBackgroundColor2);
    }

    public void setMenuBackgroundColor(String menuBackgroundColor) {
        this.menuBackgroundColor = menuBackgroundColor;
    }

    public String getMenuBackgroundColor() {
        return getColor(menuBackgroundColor);
    }

    public void setMenuBackgroundColor2(String menuBackgroundColor2) {
        this.menuBackgroundColor2 = menuBackgroundColor2;
    }

    public String getMenuBackgroundColor2() {
        return getColor(menuBackgroundColor2);
    }

    public void setMenuTextColor(String menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    public String getMenuTextColor() {
        return getColor(menuTextColor);
    }

    public void setMenuTintColor(String menuTintColor) {
        this.menuTintColor = menuTintColor;
    }

    public String getMenuTintColor() {
        return getColor(menuTintColor);
    }

    public void setMenuSeparatorColor(String menuSeparatorColor) {
        this.menuSeparatorColor = menuSeparatorColor;
    }

    public String getMenuSeparatorColor() {
        return getColor(menuSeparatorColor);
    }

    public void setMenuItemIconBackgroundColor(String menuItemIconBackgroundColor) {
        this.menuItemIconBackgroundColor = menuItemIconBackgroundColor;
    }

    public String getMenuItemIconBackgroundColor() {
        return getColor(menuItemIconBackgroundColor);
    }

    public void setMenuButtonBorderColor(String menuButtonBorderColor) {
        this.menuButtonBorderColor = menuButtonBorderColor;
    }

    public String getMenuButtonBorderColor() {
        return getColor(menuButtonBorderColor);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderColor() {
        return getColor(borderColor);
    }

    public void setListSeparatorColor(String listSeparatorColor) {
        this.listSeparatorColor = listSeparatorColor;
    }

    public String getListSeparatorColor() {
        return getColor(listSeparatorColor);
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getShadowColor() {
        return getColor(shadowColor);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColor() {
        return getColor(textColor);
    }

    public void setNavbarColor(String navbarColor) {
        this.navbarColor = navbarColor;
    }

    public String getNavbarColor() {
        return getColor(navbarColor);
    }

    public void setNavbarTextColor(String navbarTextColor) {
        this.navbarTextColor = navbarTextColor;
    }

    public String getNavbarTextColor() {
        return getColor(navbarTextColor);
    }

    public void setBottomBarColor(String bottomBarColor) {
        this.bottomBarColor = bottomBarColor;
    }

    public String getBottomBarColor() {
        return getColor(bottomBarColor);
    }

    public void setBottomBarTintColor(String bottomBarTintColor) {
        this.bottomBarTintColor = bottomBarTintColor;
    }

    public String getBottomBarTintColor() {
        return getColor(bottomBarTintColor);
    }

    public void setBottomBarInactiveTintColor(String bottomBarInactiveTintColor) {
        this.bottomBarInactiveTintColor = bottomBarInactiveTintColor;
    }

    public String getBottomBarInactiveTintColor() {
        return getColor(bottomBarInactiveTintColor);
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonColor() {
        return getColor(buttonColor);
    }

    public void setHeaderSliderArrowColor(String headerSliderArrowColor) { this.headerSliderArrowColor = headerSliderArrowColor; }

    public String getHeaderSliderArrowColor() { return getColor(headerSliderArrowColor); }

    /**
     * Decides from the normalised shadow colour. Null or empty means no shadow. A 7-character
     * value such as '#000000' has no alpha digits and counts as a shadow. Any other value is a
     * shadow unless it starts with '#00', a zero alpha in #AARRGGBB, so '#00ffffff' gives false
     * and '#ff000000' gives true.
     */
    public boolean hasShadow() {
        String shadowColor = getShadowColor();
        if (StringUtils.isNullOrEmpty(shadowColor)) {
            return false;
        } else if (shadowColor.length() == 7) {
            return true;
        }
        return !shadowColor.startsWith("#00");
    }

    /**
     * Picks page text that reads well on the app background: black when
     * DisplayUtils.useDarkTextColor reports that dark text is needed, white otherwise; the
     * background has already had any missing '#' added by getColor.
     */
    public String getDynamicHtmlTextColor() {
        return DisplayUtils.useDarkTextColor(getAppBackgroundColor())
                ? "#000000"
                : "#ffffff";
    }

    /**
     * Shared by all the colour getters. It adds '#' only when the value is non-empty and lacks
     * one, so 'abc' and '#abc' both yield '#abc'. It does not check that the rest is valid hex.
     */
    private static String getColor(String value) {
        if (!StringUtils.isNullOrEmpty(value) && !value.startsWith("#")) {
            value = "#" + value;
        }
        return value;
    }

    /**
     * Builds a new AppTheme on every call, so callers that change the result do not affect one
     * another.
     */
    public static AppTheme getDefaultTheme(String menuColor) {
        if (StringUtils.isNullOrEmpty(menuColor)) {
            menuColor = DEFAULT_COLOR;
        }
        // The colour is normalised before parsing, so a bare hex value such as 'ff336699' is
        // parsed as '#ff336699'.
        if (!menuColor.startsWith("#")) {
            menuColor = "#" + menuColor;
        }
        try {
            // The call only validates: the parsed int is thrown away and the string form is kept.
            // Any exception resets the colour to DEFAULT_COLOR after its stack trace is printed.
            Color.parseColor(menuColor);
        } catch (Exception ex) {
            ex.printStackTrace();
            menuColor = DEFAULT_COLOR;
        }
        // Every menu-coloured slot (menu background, tint, border, navbar, bottom bar and button)
        // gets the same validated menuColor; the other colours are fixed white, black or
        // translucent white values.
        AppTheme theme = new AppTheme();
        theme.setAppBackgroundColor("#ffffffff");
        theme.setAppBackgroundColor2("#ffffffff");
        theme.setMenuBackgroundColor(menuColor);
        // A null second colour passes through getColor unchanged, so getMenuBackgroundColor2
        // returns null, and the same holds for getListSeparatorColor below.
        theme.setMenuBackgroundColor2(null);
        theme.setMenuTintColor(menuColor);
        theme.setMenuItemIconBackgroundColor("#ffffffff");
        theme.setMenuTextColor("#ffffffff");
        // An alpha of 00 makes the default menu separator fully transparent.
        theme.setMenuSeparatorColor("#00ffffff");
        theme.setBorderColor(menuColor);
        theme.setContentBackgroundColor("#ddffffff");
        theme.setContentBackgroundColor2("#eeffffff");
        theme.setListSeparatorColor(null);
        // The shadow is opaque, so hasShadow returns true for the default theme.
        theme.setShadowColor("#ff000000");
        theme.setTextColor("#ff000000");
        theme.setNavbarColor(menuColor);
        theme.setNavbarTextColor("#ffffffff");
        theme.setBottomBarColor(menuColor);
        theme.setBottomBarTintColor("#ffffffff");
        theme.setButtonColor(menuColor);
        theme.setContentPadding(8);
        theme.setBorderWidth(1);
        theme.setCornerRadius(6);
        theme.setCollapseHeader(false);
        theme.setGradientAppBackground(false);
        theme.setGradientContentBackground(false);
        theme.setGradientMenuBackground(false);
        // Fields not set here (menu button border, inactive bottom-bar tint, header slider arrow,
        // the grid colours, profile icon, menu item height, grid counts and the other flags) keep
        // Java's defaults of null, 0 or false.
        theme.setFillBackground(false);
        return theme;
    }
}
