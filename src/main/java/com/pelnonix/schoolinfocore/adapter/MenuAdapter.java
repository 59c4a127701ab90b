/*
 * Builds the navigation drawer's sections from the downloaded app settings. setupMenu walks each
 * configured menu section, turns its valid entries into DrawerItem rows held by a new
 * MenuItemAdapter per section, and registers each non-empty one with the inherited addSection.
 * Fixed sections for the sites list and the user profile are placed around the configured ones,
 * depending on the deployment's app type and login type. The injected deploymentConfiguration and
 * organizationManager must be set before setupMenu runs, and the generated subclass does this when
 * it is constructed.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.ResourceUrlParser;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MenuAdapter extends SeparatedListAdapter {

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Section order follows the call order here: for MULTI_SITE the sites section comes first,
     * then the configured sections, then the sites section again only for PORTAL, and finally the
     * profile section whenever the login type is not NONE.
     */
    public void setupMenu(AppSettings settings) {
        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.MULTI_SITE) {
            addMySchoolsSection();
        }

        // With the grid menu, a Home row goes at the top of the first configured section only, and
        // this flag stops later sections from getting another one. Because the Home row makes
        // items non-empty, that first section is shown even if none of its own entries pass
        // validation.
        boolean addedHomeItem = false;

        for (MenuSection menuSection : settings.getMenuSections()) {
            MenuItemAdapter adapter = MenuItemAdapter_.getInstance_(context);
            List<DrawerItem> items = new ArrayList<>();
            if (!addedHomeItem && settings.getAppTheme().isUseGridMenu()) {
                addedHomeItem = true;
                String itemName = StringUtils.capitalizeFirstLetter(context.getString(R.string.Home));
                DrawerItem menuItem = new DrawerItem(R.drawable.grid_icon, itemName, AppSystemFunction.Home, null, false, 0);
                items.add(menuItem);
            }

            for (com.pelnonix.schoolinfocore.model.dto.v2.MenuItem infoAppMenuItem : menuSection.getMenuItems()) {
                if (isMenuItemValid(infoAppMenuItem)) {
                    String itemName = StringUtils.capitalizeFirstLetter(infoAppMenuItem.getName());
                    // Local icons name a drawable in the app package and are resolved to a
                    // resource id, starting from the slide menu icon. Other icons are passed to
                    // DrawerItem as the raw string.
                    if (infoAppMenuItem.isLocalIcon()) {
                        int iconResource = R.drawable.slide_menu_icon;
                        try {
                            iconResource = context.getResources().getIdentifier(
                                    infoAppMenuItem.getIcon(), "drawable", context.getPackageName());
                        } catch (Exception ex) {
                            // do nothing
                        }
                        DrawerItem menuItem = new DrawerItem(iconResource, itemName, infoAppMenuItem.getSystemFunction(),
                                infoAppMenuItem.getLinkUrl(), infoAppMenuItem.isOpenInExternalBrowser(), infoAppMenuItem.getItemId());
                        items.add(menuItem);
                    } else {
                        DrawerItem menuItem = new DrawerItem(infoAppMenuItem.getIcon(), itemName, infoAppMenuItem.getSystemFunction(),
                                infoAppMenuItem.getLinkUrl(), infoAppMenuItem.isOpenInExternalBrowser(), infoAppMenuItem.getItemId());
                        items.add(menuItem);
                    }
                }
            }

            // A section left with no valid rows is not added, so its header does not appear.
            if (items.size() > 0) {
                adapter.setItems(items);
                addSection(menuSection.getHeader(), adapter);
            }
        }

        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL) {
            addMySchoolsSection();
        }

        if (deploymentConfiguration.getLoginType() != DeploymentConfiguration.LoginType.NONE) {
            addMyProfileSection();
        }
    }

    /**
     * Adds one headerless section with a single My Profile row. A non-empty profile icon from the
     * organization's theme replaces the bundled icon.
     */
    private void addMyProfileSection() {
        MenuItemAdapter adapter = MenuItemAdapter_.getInstance_(context);
        List<DrawerItem> items = new ArrayList<>();
        String itemName = context.getString(R.string.my_profile);
        String profileIcon = organizationManager.getAppTheme().getProfileIcon();

        if (StringUtils.isNullOrEmpty(profileIcon)) {
            items.add(new DrawerItem(R.drawable.my_profile_icon, itemName, AppSystemFunction.MyProfile, null, false, 0));
        } else {
            items.add(new DrawerItem(profileIcon, itemName, AppSystemFunction.MyProfile, null, false, 0));
        }

        adapter.setItems(items);
        addSection("", adapter);
    }

    /**
     * The deployment can override both the label and the icon by resource name. The resolved label
     * is used both as the section header and as the row text.
     */
    private void addMySchoolsSection() {
        MenuItemAdapter adapter = MenuItemAdapter_.getInstance_(context);
        List<DrawerItem> items = new ArrayList<>();
        String menuName = context.getString(R.string.My_Schools);

        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesTextResourceName())) {
            menuName = Utils.getStringResourceByName(context, deploymentConfiguration.getMySitesTextResourceName());
        }

        int iconId = R.drawable.nav_schools;
        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesIcon())) {
            try {
                iconId = context.getResources().getIdentifier(deploymentConfiguration.getMySitesIcon(), "drawable", context.getPackageName());
            } catch (Exception e) {
                // do nothing
            }
        }

        items.add(new DrawerItem(iconId, menuName, AppSystemFunction.MySites, null, false, 0));
        adapter.setItems(items);
        addSection(menuName, adapter);
    }

    /**
     * An entry is shown only if it has a system function, an icon and a name. Web entries also
     * need a non-empty link, and OpenResource entries need a link that ResourceUrlParser accepts.
     * For example, a Web entry with an empty link is dropped, while a Web entry's link is never
     * checked against the resource URL rules.
     */
    private boolean isMenuItemValid(MenuItem infoAppMenuItem) {
        return infoAppMenuItem.getSystemFunction() != null
                && !StringUtils.isNullOrEmpty(infoAppMenuItem.getIcon())
                && !StringUtils.isNullOrEmpty(infoAppMenuItem.getName())
                && !(infoAppMenuItem.getSystemFunction() == AppSystemFunction.Web && StringUtils.isNullOrEmpty(infoAppMenuItem.getLinkUrl()))
                && !(infoAppMenuItem.getSystemFunction() == AppSystemFunction.OpenResource && !ResourceUrlParser.isValidResourceUrl(infoAppMenuItem.getLinkUrl()));
    }

}
