/*
 * Builds the ordered list of navigation entries from server app settings and deployment options.
 * getMenuItems walks every menu section, drops misconfigured items, and turns each remaining item
 * into a DrawerItem that carries either a drawable id or an icon string. Fixed entries go around
 * them: a My Schools entry comes first for multi-site apps or last for portal apps, and a My
 * Profile entry comes at the very end whenever a login type is set. The injected fields are filled
 * by the generated GridMenuItemProvider_ subclass, so instances are obtained there.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.ResourceUrlParser;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GridMenuItemProvider {

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @RootContext
    protected Context context;

    /**
     * appSettings and its section list must be non-null; sections keep their order, and items keep
     * their order within each section.
     */
    public List<DrawerItem> getMenuItems(AppSettings appSettings) {
        List<DrawerItem> menuItems = new ArrayList<>();

        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.MULTI_SITE) {
            addMySchools(menuItems);
        }

        List<MenuSection> menuSections = appSettings.getMenuSections();

        for (MenuSection menuSection : menuSections) {

            for (MenuItem menuItem : menuSection.getMenuItems()) {

                if (! isMenuItemValid(menuItem)) {
                    // do not show menu items that are misconfigured
                    continue;
                }

                // Validation has already required a non-empty name, which capitalizeFirstLetter
                // needs to be non-null.
                String name = StringUtils.capitalizeFirstLetter(menuItem.getName());

                // A local icon is a drawable resource name looked up in this package; any other
                // icon string goes to DrawerItem unchanged.
                if (menuItem.isLocalIcon()) {

                    int icon = R.drawable.slide_menu_icon;
                    // getIdentifier returns 0 for an unknown name rather than throwing, so the
                    // slide_menu_icon default remains only when the lookup itself throws.
                    try {
                        icon = context.getResources().getIdentifier(menuItem.getIcon(), "drawable", context.getPackageName());
                    } catch (Exception e) {
                        // do nothing
                    }

                    menuItems.add(new DrawerItem(icon, name, menuItem.getSystemFunction(), menuItem.getLinkUrl(), menuItem.isOpenInExternalBrowser(), menuItem.getItemId()));
                } else {
                    menuItems.add(new DrawerItem(menuItem.getIcon(), name, menuItem.getSystemFunction(), menuItem.getLinkUrl(), menuItem.isOpenInExternalBrowser(), menuItem.getItemId()));
                }
            }
        }

        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL) {
            addMySchools(menuItems);
        }

        if (deploymentConfiguration.getLoginType() != DeploymentConfiguration.LoginType.NONE) {
            addMyProfileSection(menuItems);
        }

        return menuItems;
    }

    /**
     * The label comes from R.string.My_Schools unless the deployment names another string
     * resource, and the icon comes from nav_schools unless a drawable name is set. The entry has
     * item id 0 and no link.
     */
    private void addMySchools(List<DrawerItem> items) {
        String label = context.getString(R.string.My_Schools);
        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesTextResourceName())) {
            label = Utils.getStringResourceByName(context,deploymentConfiguration.getMySitesTextResourceName());
        }
        int icon = R.drawable.nav_schools;
        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesIcon())) {
            try {
                icon = context.getResources().getIdentifier(deploymentConfiguration.getMySitesIcon(), "drawable", context.getPackageName());
            } catch (Exception e) {
                // do nothing
            }
        }
        items.add(new DrawerItem(icon,label,AppSystemFunction.MySites,null,false,0));
    }

    private void addMyProfileSection(List<DrawerItem> items) {
        // Fetched through the generated accessor rather than by injection; when the theme's
        // profile icon is set, it replaces the bundled my_profile_icon drawable.
        OrganizationManager organizationManager = OrganizationManager_.getInstance_(context);
        final String label = context.getString(R.string.my_profile);
        String profileIcon = organizationManager.getAppTheme().getProfileIcon();
        if (StringUtils.isNullOrEmpty(profileIcon)) {
            final int icon = R.drawable.my_profile_icon;
            items.add(new DrawerItem(icon,label,AppSystemFunction.MyProfile,null,false,0));
        }
        else {
            items.add(new DrawerItem(profileIcon,label,AppSystemFunction.MyProfile,null,false,0));
        }
    }

    /**
     * An item passes only if it has a system function, an icon and a name; a Web item also needs a
     * link URL, and an OpenResource item needs a link that ResourceUrlParser accepts. For example,
     * a Web item with an empty link is skipped.
     */
    private boolean isMenuItemValid(MenuItem menuItem) {
        return menuItem.getSystemFunction() != null
                && ! StringUtils.isNullOrEmpty(menuItem.getIcon())
                && ! StringUtils.isNullOrEmpty(menuItem.getName())
                && ! (menuItem.getSystemFunction() == AppSystemFunction.Web && StringUtils.isNullOrEmpty(menuItem.getLinkUrl()))
                && ! (menuItem.getSystemFunction() == AppSystemFunction.OpenResource && !ResourceUrlParser.isValidResourceUrl(menuItem.getLinkUrl()));
    }
}
