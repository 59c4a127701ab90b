/*
 * Renders one supply-list entry as a themed card showing quantity, name, memo, an optional image
 * and a check mark, and lets the user tick it off. An adapter calls bind with the item and its
 * saved selection state. toggleCheck later flips the mark and saves it through PreferencesManager,
 * using the id and item that bind stored. The image and the check mark never show together: the
 * image shows only while the item is unchecked and has a URL. The subclass fills in the child
 * views and services before bind can run.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The layout's child views are matched to the fields below by id, so supplyListItemTitle binds to
 * R.id.supplyListItemTitle, and so on.
 */
@EViewGroup(R.layout.list_item_supply_list_item)
public class SupplyListItemView extends RelativeLayout {

    private final Context context;

    public SupplyListItemView(Context context) {
        super(context);
        this.context = context;
    }

    @ViewById
    protected SiaShadowLayout supplyListItemContainer;

    @ViewById
    protected ImageView supplyListItemImage;

    @ViewById
    protected TextView supplyListItemTitle;

    @ViewById
    protected ImageView supplyListItemCheck;

    @ViewById
    protected TextView supplyListItemMemo;

    @ViewById
    protected TextView supplyListItemQuantity;

    /**
     * Kept from bind so toggleCheck can save the state and recompute visibility without being
     * handed the item again, which means bind must run before toggleCheck.
     */
    private int itemId;
    private SupplyListItem supplyListItem;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    public void bind(SupplyListItem supplyListItem, boolean isSelected) {
        // The theme is applied again on every bind because a recycled view may be rebound to
        // another item; Color.parseColor throws if a theme color string is not a recognised color.
        appThemeService.setTheme(supplyListItemContainer);

        AppTheme appTheme = organizationManager.getAppTheme();
        supplyListItemQuantity.setBackgroundColor(Color.parseColor(appTheme.getBottomBarColor()));
        supplyListItemQuantity.setTextColor(Color.parseColor(appTheme.getBottomBarTintColor()));
        Utils.drawColorOverlay(supplyListItemCheck, Color.parseColor(appTheme.getBottomBarColor()));

        this.supplyListItem = supplyListItem;
        this.itemId = supplyListItem.getId();

        supplyListItemQuantity.setText(String.valueOf(supplyListItem.getQuantity()));
        supplyListItemTitle.setText(supplyListItem.getItemName());
        supplyListItemMemo.setText(supplyListItem.getMemo());
        // Shows the image only when there is a URL and the item is unselected, and hides it
        // otherwise, so a recycled view never keeps a stale image.
        if (!StringUtils.isNullOrEmpty(supplyListItem.getImageUrl()) && !isSelected) {
            supplyListItemImage.setVisibility(VISIBLE);
        } else {
            supplyListItemImage.setVisibility(GONE);
        }
        SiaGlide.load(context, supplyListItemImage, supplyListItem.getImageUrl());

        supplyListItemCheck.setVisibility(isSelected ? VISIBLE : GONE);
    }

    public void toggleCheck() {
        // Saves the new state before the view flips: a hidden check means the item is becoming
        // checked, so true is stored.
        preferencesManager.checkSupplyListItem(itemId, supplyListItemCheck.getVisibility() != VISIBLE);
        supplyListItemCheck.setVisibility(supplyListItemCheck.getVisibility() == VISIBLE ? GONE : VISIBLE);
        supplyListItemImage.setVisibility(StringUtils.isNullOrEmpty(supplyListItem.getImageUrl()) ||
                supplyListItemCheck.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

}
