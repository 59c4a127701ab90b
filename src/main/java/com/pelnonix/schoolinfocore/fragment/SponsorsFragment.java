/*
 * Lists sponsors in the generic list layout, with filtering from OfflineFragmentBase. Tapping a
 * sponsor opens its URL, either in an external app or in WebFragment. It then records a hit for
 * the current organization on a background thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SponsorAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class SponsorsFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {

  @Bean
  protected RestService restService;

  @Bean
  protected SponsorAdapter sponsorAdapter;

  @AfterInject
  protected void afterInjectSponsorsFragment() {
    // Loading starts at injection, before views exist; afterViews attaches the adapter.
    sponsorAdapter.loadItems();
  }

  @AfterViews
  protected void afterViewsSponsorsFragment() {
    genericListView.setAdapter(sponsorAdapter);
    genericListView.setOnItemClickListener(this);

    enableFilter(sponsorAdapter);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SponsorDataNode sponsor = sponsorAdapter.getItem(position);

    // Empty nodes are ignored, so they are neither opened nor tracked.
    if (!sponsor.isEmpty()) {
      // The app-wide setting overrides each sponsor's own flag. If either is true, the link leaves
      // the app.
      if (organizationManager.getAppSettings().isOpenAllLinksInBrowser() || sponsor.isOpenExternally()) {
        // Any failure to start the view intent, such as a malformed URL or no app to handle it, is
        // dropped silently, and tracking still follows.
        try{
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
          mainActivity.startActivity(intent);
        }catch (Exception ex) {
        }
      } else {
        WebFragment.openUrl(mainActivity, sponsor.getName(), sponsor.getUrl());
      }
      // A hit is recorded for both the external and the in-app path, after the open attempt.
      trackClick(sponsor);
    }
  }

  /**
   * Runs off the main thread, so the network call never blocks the tap.
   */
  @Background
  protected void trackClick(SponsorDataNode sponsor) {
    try {
      // Sends the current organization id and the sponsor's node id to the sponsor-hit endpoint.
      restService
          .instance()
          .sponsorHit(organizationManager.getCurrentOrgId(), sponsor.getNodeId());
    } catch (RestException e) {
      // REST failures are printed to the log; nothing is shown to the user.
      e.printStackTrace();
    } catch (Exception ignored) {
      // Don't report failure of track-hits
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if(sponsorAdapter != null) {
      sponsorAdapter.onDestroy();
    }
  }
}
