/*
 * Shows one student badge as an image in a list row, loading the badge's image URL with SiaGlide
 * after passing it through UrlUtils.getFileResourceUrl.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_studentbadge)
public class StudentBadgeListItemView extends RelativeLayout {
    private final Context context;

    /**
     * Bound by the view id that matches the field name once list_item_studentbadge is inflated.
     */
    @ViewById
    protected ImageView studentBadgeListItemImage;

    public StudentBadgeListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public StudentBadgeListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Call only after the layout is inflated and views are bound, since the image field is null
     * before then.
     */
    public void bind(StudentBadge badge)
    {
        SiaGlide.load(context, studentBadgeListItemImage, UrlUtils.getFileResourceUrl(badge.getImageUrl()));
    }
}
