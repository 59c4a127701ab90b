/*
 * Renders one reusable list row from a fixed layout of optional parts: header, body header, body,
 * centre and bottom text, left and right images, two footers, a numeric badge and a top-right
 * icon. A bind follows a set order. First, setup hides every part and rebuilds the text holder's
 * layout rules. Next, a model's bindToSIACell reveals only the parts it fills, through the
 * setters. Last, onBindFinished tints icons with the theme colors read at construction and widens
 * the text holder in one case. Because setup resets visibility, every part of a recycled cell
 * starts hidden on each rebind.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.sia_cell)
public class SiaCell extends LinearLayout {
    /**
     * Kept for Glide loads; every constructor sets it through init.
     */
    private Context context;
    /**
     * Only showNavigationArrow sets this and hideAll clears it. It tells onBindFinished that the
     * right image holds the arrow and should take the theme text color, since the same view also
     * shows URL images that keep their own colors.
     */
    private boolean isNavigationArrowVisible;
    /**
     * Stays -1 until a caller assigns it; the cell itself never reads it.
     */
    private int position = -1;
    /**
     * Read once when beans are injected, before any bind; onBindFinished uses its text and button
     * colors, so a cell sees theme changes only when it is rebuilt.
     */
    private AppTheme appTheme;
    @ViewById(R.id.siaCellLeftImage)
    protected ImageView leftImageView;
    @ViewById(R.id.siaCellRightImage)
    protected ImageView rightImageView;
    @ViewById(R.id.siaCellContent)
    protected LinearLayout content;
    @ViewById(R.id.siaCellContainer)
    protected SiaShadowLayout container;
    @ViewById(R.id.siaCellHeader)
    protected TextView headerTV;
    @ViewById(R.id.siaCellBodyHeader)
    protected TextView bodyHeaderTV;
    @ViewById(R.id.siaCellBody)
    protected TextView bodyTV;
    @ViewById(R.id.siaCellCenterText)
    protected TextView centerTV;
    @ViewById(R.id.siaCellBottom)
    protected TextView bottomTV;
    @ViewById(R.id.siaCellFooterContainer)
    protected LinearLayout footerContainer;
    @ViewById(R.id.siaCellLeftFooter)
    protected TextView leftFooterTV;
    @ViewById(R.id.siaCellRightFooter)
    protected TextView rightFooterTV;
    @ViewById(R.id.textHolder)
    protected RelativeLayout textHolder;
    @ViewById(R.id.badgeView)
    protected TextView badgeView;
    @ViewById(R.id.siaCellRightTopImage)
    protected ImageView topRightImage;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;

    public SiaCell(Context context) {
        super(context);
        init(context);
    }

    public SiaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SiaCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getHeaderTV() {
        return headerTV;
    }

    public TextView getBodyHeaderTV() {
        return bodyHeaderTV;
    }

    public TextView getBodyTV() {
        return bodyTV;
    }

    public TextView getCenterTV() {
        return centerTV;
    }

    public TextView getBottomTV() {
        return bottomTV;
    }

    public TextView getLeftFooterTV() {
        return leftFooterTV;
    }

    public TextView getRightFooterTV() {
        return rightFooterTV;
    }

    public RelativeLayout getTextHolder() {
        return textHolder;
    }

    public OrganizationManager  getOrganizationManager() {
        return organizationManager;
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Runs after bean injection and before the layout is inflated, so appTheme is ready before the
     * first bind.
     */
    @AfterInject
    protected void initAfterViews() {
        appTheme = organizationManager.getAppTheme();
    }

    /**
     * Runs once the child views are bound, giving a fresh cell the same hidden, themed state that
     * setup gives a recycled one.
     */
    @AfterViews
    protected void setupLayout() {
        setup();
    }

    public void setHeaderText(String text) {
        setHeaderText(text, null);
    }

    /**
     * Shows the header and sets its text. typefaceStyle is a Typeface style constant, or null to
     * keep the current style; the other text setters follow the same pattern.
     */
    public void setHeaderText(String text, Integer typefaceStyle) {
        headerTV.setVisibility(VISIBLE);
        headerTV.setText(text);

        setTypefaceStyle(headerTV, typefaceStyle);
    }

    public void setBodyHeaderText(String text) {
        setBodyHeaderText(text, null);
    }

    public void setBodyHeaderText(String text, Integer typefaceStyle) {
        bodyHeaderTV.setVisibility(VISIBLE);
        bodyHeaderTV.setText(text);

        setTypefaceStyle(bodyHeaderTV, typefaceStyle);
    }

    public void setBodyText(String text) {
        setBodyText(text, null);
    }

    public void setBodyText(String text, Integer typefaceStyle) {
        bodyTV.setVisibility(VISIBLE);
        bodyTV.setText(text);

        setTypefaceStyle(bodyTV, typefaceStyle);
    }

    public void setCenterText(String text) {
        setCenterText(text, null);
    }

    public void setCenterText(String text, Integer typefaceStyle) {
        centerTV.setVisibility(VISIBLE);
        centerTV.setText(text);

        setTypefaceStyle(centerTV, typefaceStyle);
    }

    public void setBottomText(String text) {
        setBottomText(text, null);
    }

    public void setBottomText(String text, Integer typefaceStyle) {
        bottomTV.setVisibility(VISIBLE);
        bottomTV.setText(text);

        setTypefaceStyle(bottomTV, typefaceStyle);
    }

    public void setLeftFooterText(String text) {
        setLeftFooterText(text, null);
    }

    /**
     * Either footer setter also reveals the shared footer container that hideAll hides, so setting
     * one side shows that side alone.
     */
    public void setLeftFooterText(String text, Integer typefaceStyle) {
        footerContainer.setVisibility(VISIBLE);
        leftFooterTV.setVisibility(VISIBLE);
        leftFooterTV.setText(text);

        setTypefaceStyle(leftFooterTV, typefaceStyle);
    }

    public void setRightFooterText(String text) {
        setRightFooterText(text, null);
    }

    public void setRightFooterText(String text, Integer typefaceStyle) {
        footerContainer.setVisibility(VISIBLE);
        rightFooterTV.setVisibility(VISIBLE);
        rightFooterTV.setText(text);

        setTypefaceStyle(rightFooterTV, typefaceStyle);
    }

    /**
     * Raising the text holder's minimum height to the left image's layout height keeps a short
     * text block from being shorter than the image.
     */
    public void setLeftImage(int resourceId) {
        leftImageView.setVisibility(VISIBLE);
        textHolder.setMinimumHeight(leftImageView.getLayoutParams().height);
        Glide.with(context).load(resourceId).into(leftImageView);
    }

    public void setLeftImage(String url){
        setLeftImage(url, true, 0);
    }

    public void setLeftImage(String url, int badgeCount){
        setLeftImage(url, true, badgeCount);
    }

    public void setLeftImage(String url, boolean addBaseUrl){
        setLeftImage(url, addBaseUrl, 0);
    }

    /**
     * A null or empty url falls back to a bundled device icon, and addBaseUrl sends a path through
     * UrlUtils.getFileResourceUrl first. Badge placement checks whether the header is visible at
     * this moment, so call setHeaderText before this method when both are used.
     */
    public void setLeftImage(String url, boolean addBaseUrl, int badgeCount) {
        leftImageView.setVisibility(VISIBLE);
        textHolder.setMinimumHeight(leftImageView.getLayoutParams().height);
        if (!StringUtils.isNullOrEmpty(url)) {
            if (addBaseUrl) {
                url = UrlUtils.getFileResourceUrl(url);
            }
            SiaGlide.load(context, leftImageView, url);
        } else {
            Glide.with(context).load(R.drawable.android_device_icon_86).into(leftImageView);
        }
        // Zero or negative counts hide the badge; the url-only overloads pass 0.
        if (badgeCount <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            RelativeLayout.LayoutParams badgeLayoutParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) leftImageView.getLayoutParams();
            // With no header, the image moves down 15 dp and the badge top margin is 0 dp. With a
            // header, only the badge moves down 15 dp.
            if(headerTV.getVisibility() == GONE) {
                badgeLayoutParams.topMargin = DisplayUtils.dpToPx(0, context);
                imageLayoutParams.topMargin = DisplayUtils.dpToPx(15, context);
            }
            else {
                badgeLayoutParams.topMargin = DisplayUtils.dpToPx(15, context);
            }
            badgeView.setText(String.valueOf(badgeCount));
            badgeView.setVisibility(VISIBLE);
        }
    }

    public void setRightImage(String url) {
        setRightImage(url, true);
    }

    /**
     * Unlike the left image, a null or empty url leaves the right image untouched, so it stays
     * hidden after setup or keeps the arrow if showNavigationArrow ran.
     */
    public void setRightImage(String url, boolean addBaseUrl) {
        if (!StringUtils.isNullOrEmpty(url)) {
            rightImageView.setVisibility(VISIBLE);
            if (addBaseUrl) {
                url = UrlUtils.getFileResourceUrl(url);
            }

            SiaGlide.load(context, rightImageView, url);
        }
    }

    /**
     * The flag is what makes onBindFinished tint the arrow, so call this before onBindFinished.
     */
    public void showNavigationArrow() {
        isNavigationArrowVisible = true;

        rightImageView.setVisibility(VISIBLE);
        rightImageView.setImageResource(R.drawable.navigation_next_item);
    }

    /**
     * Gets the theme button color in onBindFinished if it is still visible then.
     */
    public void showTopRightImage(int resourceId) {
        topRightImage.setVisibility(VISIBLE);
        topRightImage.setImageResource(resourceId);
    }

    /**
     * Must run before the setters on every bind. It hides every part, which the header check in
     * setLeftImage and the visibility checks in onBindFinished rely on. It also replaces the text
     * holder's layout parameters, undoing any rules the previous onBindFinished cleared.
     */
    public void setup() {
        hideAll();
        setupTextHolderLayout();

        appThemeService.setTheme(container);
    }

    /**
     * Fresh parameters each time place the text holder below the header and between the two side
     * images. On API 17 and up, START_OF and END_OF repeat the side rules for layouts mirrored in
     * right-to-left locales.
     */
    private void setupTextHolderLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.siaCellHeader);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.siaCellRightImage);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.siaCellLeftImage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.START_OF, R.id.siaCellRightImage);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.siaCellLeftImage);
        }

        textHolder.setLayoutParams(layoutParams);
    }

    public void hideAll() {
        headerTV.setVisibility(GONE);
        bodyHeaderTV.setVisibility(GONE);
        bodyTV.setVisibility(GONE);
        centerTV.setVisibility(GONE);
        bottomTV.setVisibility(GONE);
        leftImageView.setVisibility(GONE);
        rightImageView.setVisibility(GONE);
        // The right image may still carry the arrow tint from a previous bind; clearing it keeps a
        // URL image loaded later in its own colors.
        rightImageView.clearColorFilter();
        isNavigationArrowVisible = false;
        leftFooterTV.setVisibility(GONE);
        rightFooterTV.setVisibility(GONE);
        footerContainer.setVisibility(GONE);
        badgeView.setVisibility(GONE);
        topRightImage.setVisibility(GONE);
    }

    /**
     * Call after all setters of a bind. Color.parseColor throws IllegalArgumentException on a
     * string it cannot parse, so theme colors must be in a form it accepts.
     */
    public void onBindFinished() {
        if (isNavigationArrowVisible && !StringUtils.isNullOrEmpty(appTheme.getTextColor())) {
            int color = Color.parseColor(appTheme.getTextColor());
            rightImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if(topRightImage.getVisibility() == VISIBLE && !StringUtils.isNullOrEmpty(appTheme.getButtonColor())){
            int color = Color.parseColor(appTheme.getButtonColor());
            topRightImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        // When only the body and a right image are shown, both side anchors are removed (a zero
        // anchor drops a rule), so the text holder is no longer stopped at the right image's left
        // edge.
        if(leftImageView.getVisibility() == GONE && bodyTV.getVisibility() == VISIBLE && rightImageView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textHolder.getLayoutParams();

            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.RIGHT_OF, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.START_OF, 0);
                params.addRule(RelativeLayout.END_OF, 0);
            }

            textHolder.setLayoutParams(params);
        }
    }

    /**
     * Only 0 to 3 are applied: the Typeface constants NORMAL, BOLD, ITALIC and BOLD_ITALIC. Null
     * or any other value keeps the current typeface, and the null typeface argument applies the
     * style to the default family.
     */
    private void setTypefaceStyle(TextView textView, Integer typefaceStyle) {
        if (typefaceStyle != null && typefaceStyle >= 0 && typefaceStyle <= 3) {
            textView.setTypeface(null, typefaceStyle);
        }
    }
}
