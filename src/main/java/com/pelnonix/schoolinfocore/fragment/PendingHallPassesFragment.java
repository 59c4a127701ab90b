/*
 * Shows a list of pending hall passes supplied by the caller, with a themed back button that
 * returns through the main activity.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.widget.Button;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pending_hall_passes)
public class PendingHallPassesFragment
        extends ContentFragmentBase {

    @ViewById(R.id.dialogPendingHallPassesListView)
    protected SiaListView hallPassListView;

    @ViewById(R.id.dialogPendingHallPassesBackButton)
    protected Button backButton;

    @Bean
    protected HallPassAdapter hallPassAdapter;

    @Bean
    protected AppThemeService appThemeService;

    /**
     * Read once when the views are ready, so it must be set before view creation; later calls do
     * not update the adapter.
     */
    private List<HallPass> hallPasses;

    public void setHallPasses(List<HallPass> hallPasses) {
        this.hallPasses = hallPasses;
    }

    @Click(R.id.dialogPendingHallPassesBackButton)
    protected void onBackClick() {
        mainActivity.onBackPressed();
    }

    @AfterViews
    protected void afterViewsPendingHallPassesFragment() {
        appThemeService.setTextColor(backButton);
        hallPassListView.setClickAnimation(false);
        hallPassListView.setAdapter(hallPassAdapter);
        // When no list was set, the adapter keeps whatever items it already had.
        if (hallPasses != null) {
            hallPassAdapter.setItems(hallPasses);
        }
    }
}
