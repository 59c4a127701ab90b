/*
 * Shows the items of one supply list as checkable rows and, once a buy link is found, slides in a
 * buy button that opens that link. After injection the adapter starts loading, and its finish
 * callback starts a background fetch of the list's affiliates. If an affiliate with the expected
 * name has a URL, showBuyButton animates the button into view. isLoaded is set at the end of that
 * animation, so later loads neither fetch the affiliates again nor hide the button.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.SupplyListItemAdapter;
import com.pelnonix.schoolinfocore.animation.AnimationEndListener;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SupplyListItemView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_supply_lists)
public class SupplyListItemsFragment extends ContentFragmentBase implements AsyncAdapterListener, AdapterView.OnItemClickListener {
    /**
     * Sits off-screen until a buy URL is known; a click runs a pinch animation and then opens
     * amazonUrl.
     */
    @ViewById(R.id.buyButton)
    protected LinearLayout buyButton;
    @ViewById
    protected SiaListView supplyListView;
    @Bean
    protected SupplyListItemAdapter supplyListItemAdapter;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected RestService restService;
    /**
     * Becomes true only when the button's second animation ends, so a view rebuilt before then
     * starts hidden again.
     */
    private boolean isLoaded = false;

    @Click(R.id.buyButton)
    protected void onBuyButtonClick() {
        AnimationSet pinch = (AnimationSet) AnimationUtils.loadAnimation(this.getContext(), R.anim.pinch);

        // The URL is read when the animation ends, not when the click happens.
        pinch.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                final String url = amazonUrl;

                // An app setting picks the target: the external browser after a confirm dialog, or
                // an in-app web fragment with no dialog.
                if (organizationManager.getAppSettings().isOpenSupplyListBuyListInBrowser()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.Leave_App);
                    builder.setMessage(R.string.Opening_External_Browser);
                    builder.setPositiveButton(R.string.Open, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Tracking runs only when the user confirms, so a cancelled dialog
                            // records nothing.
                            SupplyListItemsFragment.this.trackSupplyListBuyButton();
                            Utils.openUrlInBrowser(mainActivity, url);
                        }
                    });

                    builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
                else {
                    SupplyListItemsFragment.this.trackSupplyListBuyButton();
                    WebFragment.openUrl(mainActivity, "School List Assist", url);
                }
            }
        });

        buyButton.startAnimation(pinch);
    }

    /**
     * Runs when the fragment is initialised, so setSupplyListId must already have been called or
     * the adapter gets an id of 0.
     */
    @AfterInject
    protected void afterInjectSupplyListItemsFragment() {
        this.supplyListItemAdapter.setSupplyListId(supplyListId);
        this.supplyListItemAdapter.setListener(this);
        this.supplyListItemAdapter.beginLoad();
    }

    @AfterViews
    protected void afterViewsSupplyListItemsFragment() {
        setToolBarTitle(R.string.Supply_Lists);

        supplyListView.setAdapter(supplyListItemAdapter);
        supplyListView.setOnItemClickListener(this);

        buyButton.setClickable(true);
        if (!isLoaded) {
            // The button starts 300 px above its place and stays hidden until showBuyButton runs.
            buyButton.setTranslationY(-300);
        }
    }

    /**
     * Runs on a background thread and drops any exception, so a failed tracking call never affects
     * opening the URL.
     */
    @Background
    protected void trackSupplyListBuyButton() {
        try {
            this.restService.instance().trackBuySupplyList(organizationManager.getCurrentOrgId(), this.supplyListId);
        }
        catch (Exception ex) {

        }
    }

    public void loadingStarted() {
    }

    /**
     * Ignores success, so the affiliate fetch runs even after a failed item load, but only until
     * the button has been shown once.
     */
    public void loadingFinished(boolean success, List<String> errorMessages) {
        if (!isLoaded) {
            loadAffinialtes();
        }
    }

    private int supplyListId;

    public void setSupplyListId(int supplyListId) {
        this.supplyListId = supplyListId;
    }

    private String amazonUrl;

    /**
     * Runs the network call off the UI thread. showBuyButton is posted to the UI thread.
     */
    @Background
    protected void loadAffinialtes() {
        try {
            List<SupplyListAffiliate> affiliates = restService.instance().getSupplyListAffiliates(organizationManager.getCurrentOrgId(), supplyListId);
            // The last affiliate whose name matches, ignoring case, wins. With no match amazonUrl
            // stays null and the button stays hidden.
            for (SupplyListAffiliate affiliate : affiliates) {
                if ("Amazon".equalsIgnoreCase(affiliate.getName())) {
                    amazonUrl = affiliate.getUrl();
                }
            }

            if (!StringUtils.isNullOrEmpty(amazonUrl)) {
                showBuyButton();
            }
        }
        catch (RestException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the list down 140 px to make room. The button drops from -300 to 100 px over 400 ms,
     * then eases back to 0.
     */
    @UiThread
    protected void showBuyButton() {

        supplyListView.animate()
                .translationY(140)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .start();


        buyButton.animate()
                .translationY(100)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        buyButton.animate()
                                .setInterpolator(new AccelerateInterpolator())
                                .translationY(0)
                                .setListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isLoaded = true;
                                    }
                                })
                                .start();
                    }
                }).start();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passing the tapped view as convertView returns that row's view, so its check mark
        // toggles in place.
        SupplyListItemView supplyListItemView = (SupplyListItemView) this.supplyListItemAdapter.getView(position, view, parent);
        supplyListItemView.toggleCheck();

        if (this.supplyListItemAdapter != null) {
            // Checked ids are rebuilt from the rows before the refresh, so the redraw shows the
            // new state.
            this.supplyListItemAdapter.reloadCheckedIds();
            this.supplyListItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets the adapter release whatever its load holds when the fragment goes away.
        if (this.supplyListItemAdapter != null) {
            this.supplyListItemAdapter.onDestroy();
        }
    }
}
