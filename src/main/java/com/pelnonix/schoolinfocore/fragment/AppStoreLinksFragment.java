/*
 * Shows a filterable list of app-store link nodes, where tapping a branch opens a deeper copy of
 * this list and tapping a leaf opens the linked app or web page. The parent node must be set
 * before the fragment's creation, because the adapter loads its items in the after-inject step,
 * which runs before any view exists. The view step then binds that already-loaded adapter to the
 * list and the filter. The static openApp and startApp helpers are shared with other screens that
 * only hold a node or a package name.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.adapter.AppStoreLinkAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class AppStoreLinksFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {
	
	@Bean
	protected AppStoreLinkAdapter appStoreLinkAdapter;

	private AppStoreLinkDataNode parentAppNode;
	
	public void setParentAppNode(AppStoreLinkDataNode parentAppNode) {
		this.parentAppNode = parentAppNode;
	}
	
	/**
	 * Runs during onCreate, so setParentAppNode only takes effect if it is called between build
	 * and attaching the fragment; with a null parent the adapter is not given one before
	 * loadItems.
	 */
	@AfterInject
	protected void afterInjectAppStoreLinksFragment() {
		if ( parentAppNode != null )
			appStoreLinkAdapter.setParentAppNode(parentAppNode);
		
		appStoreLinkAdapter.loadItems();
	}
	
	@AfterViews
	protected void afterViewsAppStoreLinksFragment() {
		genericListView.setAdapter(appStoreLinkAdapter);
		genericListView.setOnItemClickListener(this);
		enableFilter(appStoreLinkAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppStoreLinkDataNode appStoreLink = appStoreLinkAdapter.getItem(position);
		// Placeholder rows that report isEmpty do nothing when tapped.
		if (appStoreLink.isEmpty())
			return;

		if (!appStoreLink.isLeaf()) {
			// A branch gets a fresh fragment of the same kind, tagged with its node id, so each
			// level sits on its own back-stack entry.
			AppStoreLinksFragment appStoreLinksFragment = AppStoreLinksFragment_.builder().build();
			appStoreLinksFragment.setParentAppNode(appStoreLink);
			mainActivity.openFragment(appStoreLinksFragment, true, "AppStoreLinks_" + appStoreLink.getNodeId());
		} else {
			openApp(mainActivity, appStoreLink, true);
		}
	}

	/**
	 * Returns true only when an Android URL yielded a package name; the web-page branch returns
	 * false even though it opens a page. If the Android URL is set but has no '=', nothing opens
	 * and the other URL is not tried.
	 */
	public static boolean openApp(MainActivity mainActivity, AppStoreLinkDataNode app, boolean addToBackStack) {
		boolean openedApp = false;
		if (!StringUtils.isNullOrEmpty(app.getAndroidUrl())) {
			// the package name is the value of the first query parameter
			String[] androidSplitUrl = app.getAndroidUrl().split("=");
			if (androidSplitUrl.length > 1) {
				String[] splitAndroidRef = androidSplitUrl[1].split("&");
				openedApp = true;
				startApp(mainActivity, splitAndroidRef[0]);
			}
		} else if (!StringUtils.isNullOrEmpty(app.getOtherUrl())) {
			String title = app.getName();
			if (StringUtils.isNullOrEmpty(title))
				title = mainActivity.getString(R.string.Website);
			WebFragment.openUrl(mainActivity, title, app.getOtherUrl(), addToBackStack);
		}

		return openedApp;
	}

	public static void startApp(Activity activity, String packageName) {
		PackageManager pm = activity.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		// A null launch intent means the package cannot be launched on this device, so a market
		// details page for it is shown instead.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
		}
		// The flag is required when the caller is not an activity context, and it is harmless
		// here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
