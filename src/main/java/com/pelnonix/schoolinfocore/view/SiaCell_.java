/*
 * A concrete SiaCell that wires the annotated fields and lifecycle hooks by hand. Construction
 * injects the two service beans and runs initAfterViews, and registers the cell for view-change
 * notices. onFinishInflate then inflates sia_cell once, and the resulting notice calls
 * onViewChanged, which looks up every child view and then runs setupLayout. Code that creates
 * cells outside XML inflation uses build, which performs the inflation step itself.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;

public final class SiaCell_ extends com.pelnonix.schoolinfocore.view.SiaCell
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


    /**
     * Makes repeat onFinishInflate calls skip inflation and view lookup, so children are added
     * only once.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public SiaCell_(Context context) {
        super(context);
        init_();
    }

    public SiaCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SiaCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from the layout system, so build calls it
     * to inflate the children and bind the fields before returning.
     */
    public static SiaCell build(Context context) {
        SiaCell_ instance = new SiaCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sia_cell, this);
            // Calls onViewChanged on this instance, which init_ registered with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This notifier is swapped in only for the length of init_, so the registration below
        // lands on this instance's notifier; the previous notifier is then restored for any
        // enclosing view still being built.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = com.pelnonix.schoolinfocore.service.AppThemeService_.getInstance_(getContext());
        organizationManager = com.pelnonix.schoolinfocore.service.OrganizationManager_.getInstance_(getContext());
        // Runs before any child view exists, so it may use only the injected beans.
        initAfterViews();
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static SiaCell build(Context context, AttributeSet attrs) {
        SiaCell_ instance = new SiaCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SiaCell build(Context context, AttributeSet attrs, int defStyle) {
        SiaCell_ instance = new SiaCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Every lookup must finish before setupLayout, because setup touches nearly all of these
     * fields through hideAll.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        leftImageView = (ImageView) hasViews.findViewById(R.id.siaCellLeftImage);
        bottomTV = (TextView) hasViews.findViewById(R.id.siaCellBottom);
        rightImageView = (ImageView) hasViews.findViewById(R.id.siaCellRightImage);
        topRightImage = (ImageView) hasViews.findViewById(R.id.siaCellRightTopImage);
        centerTV = (TextView) hasViews.findViewById(R.id.siaCellCenterText);
        textHolder = (RelativeLayout) hasViews.findViewById(R.id.textHolder);
        container = (SiaShadowLayout) hasViews.findViewById(R.id.siaCellContainer);
        rightFooterTV = (TextView) hasViews.findViewById(R.id.siaCellRightFooter);
        bodyTV = (TextView) hasViews.findViewById(R.id.siaCellBody);
        headerTV = (TextView) hasViews.findViewById(R.id.siaCellHeader);
        bodyHeaderTV = (TextView) hasViews.findViewById(R.id.siaCellBodyHeader);
        badgeView = (TextView) hasViews.findViewById(R.id.badgeView);
        content = (LinearLayout) hasViews.findViewById(R.id.siaCellContent);
        footerContainer = (LinearLayout) hasViews.findViewById(R.id.siaCellFooterContainer);
        leftFooterTV = (TextView) hasViews.findViewById(R.id.siaCellLeftFooter);
        setupLayout();
    }
}
