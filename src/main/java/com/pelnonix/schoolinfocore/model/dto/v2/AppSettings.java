/*
 * Holds the app configuration for one organization, such as branding, images, menu and bottom bar
 * content, link and calendar options, and hall pass and password settings. Most members are plain
 * accessors. getAppTheme is the exception: when no theme was set, it builds a default from
 * orgColor and keeps it. Because of this, orgColor must be set before the first getAppTheme call,
 * or the cached theme reflects the earlier color.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class AppSettings extends Content {

    /**
     * Every boolean option in this class reads false and every object field reads null until it is
     * set.
     */
    private int orgId;

    private String orgColor;

    private String organizationName;

    private AppImages images;

    private ReachSettings reachSettings;

    private List<MenuSection> menuSections;

    private List<BottomBarItem> bottomBarItems;

    private About aboutInfo;

    private CancellationInfo cancellationInfo;

    private boolean openAllLinksInBrowser;

    private ExternalLinks externalLinks;

    private boolean studentIdVisible;

    /**
     * The date and date-time formats are kept as raw strings and are not checked or parsed here.
     */
    private String dateFormat;

    private String dateTimeFormat;

    private boolean allEventsCalendarEnabled;

    private boolean openSupplyListBuyListInBrowser;

    private PasswordOptions passwordOptions;

    private HallPassSettings hallPassSettings;

    private AppTheme appTheme;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgColor() {
        return orgColor;
    }

    public void setOrgColor(String orgColor) {
        this.orgColor = orgColor;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public boolean isOpenAllLinksInBrowser() {
        return openAllLinksInBrowser;
    }

    public void setOpenAllLinksInBrowser(boolean openAllLinksInBrowser) {
        this.openAllLinksInBrowser = openAllLinksInBrowser;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public boolean isAllEventsCalendarEnabled() {
        return allEventsCalendarEnabled;
    }

    public void setAllEventsCalendarEnabled(boolean allEventsCalendarEnabled) {
        this.allEventsCalendarEnabled = allEventsCalendarEnabled;
    }

    public boolean isStudentIdVisible() {
        return studentIdVisible;
    }

    public void setStudentIdVisible(boolean studentIdVisible) {
        this.studentIdVisible = studentIdVisible;
    }

    public boolean isOpenSupplyListBuyListInBrowser() {
        return openSupplyListBuyListInBrowser;
    }

    public void setOpenSupplyListBuyListInBrowser(boolean openSupplyListBuyListInBrowser) {
        this.openSupplyListBuyListInBrowser = openSupplyListBuyListInBrowser;
    }

    public AppImages getImages() {
        return images;
    }

    public void setImages(AppImages images) {
        this.images = images;
    }

    public ReachSettings getReachSettings() {
        return reachSettings;
    }

    public void setReachSettings(ReachSettings reachSettings) {
        this.reachSettings = reachSettings;
    }

    public List<MenuSection> getMenuSections() {
        return menuSections;
    }

    public void setMenuSections(List<MenuSection> menuSections) {
        this.menuSections = menuSections;
    }

    public List<BottomBarItem> getBottomBarItems() {
        return bottomBarItems;
    }

    public void setBottomBarItems(List<BottomBarItem> bottomBarItems) {
        this.bottomBarItems = bottomBarItems;
    }

    public About getAboutInfo() {
        return aboutInfo;
    }

    public void setAboutInfo(About aboutInfo) {
        this.aboutInfo = aboutInfo;
    }

    public CancellationInfo getCancellationInfo() {
        return cancellationInfo;
    }

    public void setCancellationInfo(CancellationInfo cancellationInfo) {
        this.cancellationInfo = cancellationInfo;
    }

    public ExternalLinks getExternalLinks() {
        return externalLinks;
    }

    public void setExternalLinks(ExternalLinks externalLinks) {
        this.externalLinks = externalLinks;
    }

    public PasswordOptions getPasswordOptions() {
        return passwordOptions;
    }

    public void setPasswordOptions(PasswordOptions passwordOptions) {
        this.passwordOptions = passwordOptions;
    }

    public HallPassSettings getHallPassSettings() {
        return hallPassSettings;
    }

    public void setHallPassSettings(HallPassSettings hallPassSettings) {
        this.hallPassSettings = hallPassSettings;
    }

    /**
     * Passing null clears the cached theme, so the next getAppTheme call rebuilds it from the
     * current orgColor.
     */
    public void setAppTheme(AppTheme appTheme) {
        this.appTheme = appTheme;
    }

    /**
     * Lazily fills the theme. When it is null, AppTheme.getDefaultTheme(orgColor) runs once and
     * its result is stored, so later calls return that same object even if orgColor changes
     * afterwards.
     */
    public AppTheme getAppTheme() {
        if(appTheme != null)
        {
            return this.appTheme;
        }
        else
        {
            appTheme = AppTheme.getDefaultTheme(orgColor);
            return appTheme;
        }
    }
}
