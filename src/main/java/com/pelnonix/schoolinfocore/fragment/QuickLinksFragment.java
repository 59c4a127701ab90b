/*
 * Shows one level of a quick-link tree in the generic list layout, with filtering supplied by
 * OfflineFragmentBase. A parent node set before creation tells the adapter which node to load
 * from; with none set, the adapter keeps its own default. Tapping a branch pushes a new
 * QuickLinksFragment for that node. Tapping a leaf either asks for confirmation and opens the
 * external browser, or opens the URL inside WebFragment.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.QuickLinkListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class QuickLinksFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {

  /**
   * Read only in afterInjectQuickLinksFragment during creation, so setParentNode must be called
   * between build() and opening the fragment.
   */
  private QuickLinkDataNode parentNode;

  public void setParentNode(QuickLinkDataNode parentNode) {
    this.parentNode = parentNode;
  }

  @Bean
  protected QuickLinkListItemAdapter quickLinksAdapter;

  @AfterInject
  protected void afterInjectQuickLinksFragment() {
    if (parentNode != null) {
      quickLinksAdapter.setParentNode(parentNode);
    }
    // Loading starts before views exist; the adapter is attached to the list later, in afterViews.
    quickLinksAdapter.loadItems();
  }

  @AfterViews
  protected void afterViewsQuickLinksFragment() {
    genericListView.setAdapter(quickLinksAdapter);
    genericListView.setOnItemClickListener(this);

    // Filtering is enabled only after the adapter is attached to the list.
    enableFilter(quickLinksAdapter);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final QuickLinkDataNode quickLink = quickLinksAdapter.getItem(position);

    // Empty nodes do nothing when tapped.
    if (!quickLink.isEmpty()) {
      if (!quickLink.isLeaf()) {
        QuickLinksFragment fragment = QuickLinksFragment_.builder().build();
        fragment.setParentNode(quickLink);

        // Each level gets its own back-stack tag, QuickLinks_<nodeId>, so Back returns to the
        // parent level.
        mainActivity.openFragment(fragment, true, "QuickLinks_" + quickLink.getNodeId());
      } else if (quickLink.isOpenInBrowser()) {
        // Declared final so the dialog's click listener can capture it.
        final String urlToOpen = quickLink.getUrl();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.Leave_App);
        builder.setMessage(R.string.Opening_External_Browser);
        builder.setPositiveButton(R.string.Open, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
            startActivity(browserIntent);
          }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
        builder.show();
      } else {
        // The title falls back from the name to the subtitle, then to the generic "Website"
        // string. For example, a node with an empty name and subtitle "Lunch menu" gets "Lunch
        // menu".
        String title = quickLink.getName();
        if (StringUtils.isNullOrEmpty(title)) {
          title = quickLink.getSubtitle();
        }
        if (StringUtils.isNullOrEmpty(title)) {
          title = this.getString(R.string.Website);
        }
        WebFragment.openUrl(mainActivity, title, quickLink.getUrl());
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if(quickLinksAdapter  != null) {
      quickLinksAdapter.onDestroy();
    }
  }
}
