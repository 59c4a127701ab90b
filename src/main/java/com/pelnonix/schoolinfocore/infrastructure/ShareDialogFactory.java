/*
 * Shows a custom share chooser for any ICanBeShared object. showShareDialogFor asks the package
 * manager for activities that accept text/plain ACTION_SEND and records which of their packages
 * also accept text/html. It lists the plain-text targets through ShareIntentAdapter in a grid
 * inside an AlertDialog. Tapping a cell builds an explicit ACTION_SEND intent whose text depends
 * on the target package, starts it and dismisses the dialog. The lists, adapter, inflater and
 * dialog are instance fields overwritten on each call, so the adapter and listener reflect the
 * latest dialog.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShareDialogFactory {
    private static final String TAG = ShareDialogFactory.class.getSimpleName();

	@Bean
	protected OrganizationManager organizationManager;

    @RootContext
    protected Context context;

    /**
     * Filled by showShareDialogFor and read directly by the adapter. It is null before the first
     * call, which getCount treats as an empty list.
     */
    private List<ResolveInfo> plainTextActivities;
    private Set<String> htmlActivitiesPackages;
    private ShareIntentAdapter shareIntentAdapter;
    private LayoutInflater layoutInflater;

    /**
     * Kept so the grid's click listener can dismiss the dialog after launching the chosen app.
     */
    private Dialog dialog;

    /**
     * The subject fills EXTRA_TITLE and EXTRA_SUBJECT, the body and link form EXTRA_TEXT, and the
     * title id is the string resource used as the dialog title.
     */
    public interface ICanBeShared {
        String getShareSubject();
        String getShareBody();
        String getShareLink();
        int getShareDialogTitleId();
    }

    public class ShareIntentAdapter extends BaseAdapter {

        public ShareIntentAdapter() {
        }

        public int getCount() {
            return plainTextActivities != null ? plainTextActivities.size() : 0;
        }

        public ResolveInfo getItem(int position) {
            return plainTextActivities.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid recycles a cell and inflates griditem_share_us
         * otherwise; either way the cell is rebound to the entry at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                LayoutInflater inflater = layoutInflater;
                view = inflater.inflate(R.layout.griditem_share_us, parent, false);
            }
            else {
                view = convertView;
            }
            bindView(view, plainTextActivities.get(position));
            return view;
        }

        /**
         * Label and icon come from the owning application rather than the activity, so two share
         * targets in one app show the same label and icon.
         */
        private void bindView(View view, ResolveInfo info) {
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
            text.setText(info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        }
    }

    @SuppressLint("NewApi")
    public void showShareDialogFor(final ICanBeShared objectToShare) {
        if (objectToShare != null) {
            final String subject = objectToShare.getShareSubject();
            // Computed once and captured by the click listener; the branches below append it only
            // when it is non-null.
            final String link = UrlUtils.getAbsoluteUrl(objectToShare.getShareLink());

            this.layoutInflater = LayoutInflater.from(context);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            this.plainTextActivities = context.getPackageManager().queryIntentActivities(shareIntent, 0);

            // With no plain-text targets, a toast is shown instead of an empty dialog.
            if (plainTextActivities.size() > 0) {
                this.htmlActivitiesPackages = new HashSet<>();
                // collect html resolve info
                shareIntent.setType("text/html");
                List<ResolveInfo> htmlActivities = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : htmlActivities) {
                    this.htmlActivitiesPackages.add(info.activityInfo.packageName);
                }
                shareIntentAdapter = new ShareIntentAdapter();
                View chooseShareMethodView = layoutInflater.inflate(R.layout.dialog_share_us_chooser, null);
                GridView socialApps = (GridView)chooseShareMethodView.findViewById(R.id.resolver_grid);
                socialApps.setAdapter(shareIntentAdapter);

                socialApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ResolveInfo resolveInfo = shareIntentAdapter.getItem(position);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // setClassName makes the intent explicit, so it goes straight to the
                        // tapped activity instead of through the system chooser.
                        sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TITLE, subject);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // Branches are tested in order on substrings of the package name. A
                        // package containing both "facebook" and "twitter" takes the Facebook
                        // branch, and the HTML check applies only to packages matching neither.
                        if (resolveInfo.activityInfo.packageName.contains("facebook")) {
                            // Facebook: share only the link, or the marketing url if there is none
                            String textToShare = link != null ? link : organizationManager.getAppSettings().getAboutInfo().getMarketingUrl();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                        }
                        // Twitter: limit to 144 characters
                        else if (resolveInfo.activityInfo.packageName.contains("twitter")) {
                            String textToShare = objectToShare.getShareBody();
                            if (link != null) {
                                textToShare += "\n\n" + link;
                            }

                            if (textToShare == null) {
                                textToShare = "";
                            }
                            else if (textToShare.length() > 144) {
                                // A 200-character body is cut to its first 144 characters, and
                                // because the link is appended before the cut, a long body can
                                // push the link out entirely.
                                textToShare = textToShare.substring(0, 144);
                            }
                            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                        }
                        // apps that also accept HTML
                        else if (htmlActivitiesPackages.contains(resolveInfo.activityInfo.packageName)) {
                            String textToShare = objectToShare.getShareBody();
                            if (link != null) {
                                textToShare += "\n\n" + link;
                            }

                            String htmlString = textToShare;
                            sendIntent.putExtra(Intent.EXTRA_TEXT, htmlString);
                        }
                        else {
                            String textToShare = objectToShare.getShareBody();
                            if (link != null) {
                                textToShare += "\n\n" + link;
                            }
                            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                        }
                        Log.d(TAG, resolveInfo.activityInfo.packageName);
                        context.startActivity(sendIntent);
                        dialog.dismiss();
                    }
                });
                // Columns follow the target count up to three: 2 apps give 2 columns, and 5 apps
                // give 3 columns over two rows.
                int maxColumns = 3;
                socialApps.setNumColumns(Math.min(plainTextActivities.size(), maxColumns));

                AlertDialog.Builder builder;
                // The themed builder constructor is used only from Honeycomb on, which is why
                // NewApi is suppressed; older versions get the plain builder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle(objectToShare.getShareDialogTitleId());
                builder.setView(chooseShareMethodView);
                dialog = builder.create();
                dialog.show();
            } else {
                Toast.makeText(context, "No social apps installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
