/*
 * Shows a grid of menu items inside MainActivity, sized by the organization's app theme, and turns
 * a tap on a cell into the same navigation call the drawer uses. The caller hands in the items
 * with setMenuItems before the view is built. onAttach stores the host activity, and the
 * AfterViews step then builds the adapter, lays out the grid and wires the click listener.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.adapter.MenuPageAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.widget.SiaFitGridView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_menu_page)
public class MenuPageFragment extends Fragment {

    @Bean
    protected OrganizationManager organizationManager;

    @ViewById(R.id.menuPageGrid)
    protected SiaFitGridView grid;

    /**
     * Set in onAttach, which runs before the view is created, so it is available to
     * afterViewsMenuPageFragment and to the click listener.
     */
    private MainActivity mainActivity;
    private MenuPageAdapter menuPageAdapter;

    private List<DrawerItem> menuItems;

    /**
     * Must be called before the view is built: afterViewsMenuPageFragment passes this list to the
     * adapter once, and later calls only replace the field.
     */
    public void setMenuItems(List<DrawerItem> menuItems) {
        this.menuItems = menuItems;
    }

    @AfterViews
    protected void afterViewsMenuPageFragment() {
        menuPageAdapter = new MenuPageAdapter(getContext());
        menuPageAdapter.setMenuItems(menuItems);

        AppTheme appTheme = organizationManager.getAppTheme();

        grid.setColumns(appTheme.getGridMenuColumns());
        grid.setRows(appTheme.getGridMenuRows());
        // The theme gives the spacing in dp, and it is converted to pixels for the current display
        // density.
        grid.setSpacing(DisplayUtils.dpToPx(appTheme.getGridMenuSpacing(), mainActivity));

        grid.setSiaGridAdapter(menuPageAdapter);
        grid.update();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawerItem item = menuPageAdapter.getItem(position);
                // Forwards every field the navigation needs from the tapped item, so a grid tap
                // behaves like picking the same entry in the drawer.
                mainActivity.onNavigationDrawerItemSelected(item.getAppFunction(), item.getUrl(), item.getLabel(), item.isOpenInBrowser(), item.getItemId());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity)context;
    }
}
