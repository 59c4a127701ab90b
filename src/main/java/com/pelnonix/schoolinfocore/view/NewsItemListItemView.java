/*
 * Displays one news item in a list: title, image, a shortened plain-text body, categories, date
 * and author, inside a rounded container outlined in the organization's current color. afterViews
 * styles the container once the child views exist, and bind copies a NewsDataNode's fields into
 * the views each time the row shows a new item.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_news_item)
public class NewsItemListItemView extends RelativeLayout {
    /**
     * Stored from the constructor for the image loader.
     */
    private final Context context;

    @Bean
    protected OrganizationManager organizationManager;

    @ViewById
    protected TextView newsItemListItemTitle;
    @ViewById
    protected ImageView newsItemListItemImage;
    @ViewById
    protected TextView newsItemListItemBody;
    @ViewById
    protected TextView newsItemListItemCategories;
    @ViewById
    protected TextView newsItemListItemCreatedAt;
    @ViewById
    protected TextView newsItemListItemCreatedBy;
    @ViewById
    protected LinearLayout newsItemListItemContainer;

    public NewsItemListItemView(Context context) {
        super(context);
        this.context = context;
    }

    @AfterViews
    protected void afterViews() {
        // Expects the container's background to be a LayerDrawable holding a GradientDrawable
        // layer with id roundedCornerShape; any other background makes these casts throw
        // ClassCastException.
        LayerDrawable shape = (LayerDrawable) newsItemListItemContainer.getBackground();
        GradientDrawable drawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.roundedCornerShape);
        // GradientDrawable.setStroke takes pixels, so the outline is 1 pixel wide.
        drawable.setStroke(1, organizationManager.getCurrentColor());
    }

    public void bind(NewsDataNode newsItem) {
        // A null share body shows as empty text. The cut to BODY_MAX_LENGTH is made on the raw
        // text before tags are stripped, so markup counts toward the limit and the visible text
        // can be shorter.
        String tempBody = newsItem.getShareBody();
        if (tempBody == null) {
            tempBody = "";
        } else if (tempBody.length() > NewsDataNode.BODY_MAX_LENGTH) {
            tempBody = tempBody.substring(0, NewsDataNode.BODY_MAX_LENGTH) + "...";
        }

        String body = Utils.trimHtmlTags(tempBody);

        newsItemListItemTitle.setText(newsItem.getTitle());
        SiaGlide.load(context, newsItemListItemImage, UrlUtils.getFileResourceUrl(newsItem.getImageId()));
        newsItemListItemBody.setText(body);
        newsItemListItemCategories.setText(newsItem.getCategoriesStr());
        newsItemListItemCreatedAt.setText(newsItem.getCreatedAtStr());
        newsItemListItemCreatedBy.setText(newsItem.getCreatedBy());
    }
}
