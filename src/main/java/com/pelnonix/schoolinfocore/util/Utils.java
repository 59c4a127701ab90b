/*
 * Static helpers the screens call for toasts, dialogs, outgoing intents, keyboard and focus
 * handling, html pages and Joda dates. Every intent that leaves the app goes through the private
 * startActivity, which adds the new-task flag for non-activity contexts and turns a missing
 * handler into a toast. So callers never see ActivityNotFoundException. The html wrapper reads its
 * text colour from the organization's theme, and image tags resolve keys through UrlUtils, so both
 * depend on state set elsewhere.
 */
package com.pelnonix.schoolinfocore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.NoNetworkDialog_;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Small helpers for messages, dialogs, intents, html and dates shared by the screens.
 */
public class Utils {

    /**
     * Joda pattern: two-digit month and day, four-digit year, then a 12-hour hour, minutes and an
     * AM/PM marker.
     */
    private static final String COMMON_DATE_FORMAT = "MM/dd/yyyy h:mm a";

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showMessage(final Context context, final String message) {
        // Posting instead of showing at once also means the toast appears only after the current
        // main-thread work returns, even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showConfirmation(Context context, int messageId, DialogInterface.OnClickListener onConfirm) {
        showConfirmation(context, context.getString(messageId), onConfirm);
    }

    public static void showConfirmation(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        // The cancel button has no listener, so it only dismisses; onConfirm runs for OK alone.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Full-screen dialog offering a retry, which restarts the app once the network is back.
     */
    public static Dialog getNetworkUnreachableDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(NoNetworkDialog_.build(activity));
        // Not cancellable, so back presses and outside taps leave it open.
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean canMakePhoneCall(Context context) {
        // Checks the telephony feature, not whether a dialer app is installed.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callNumber(Context context, String phoneNumber) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * to may hold several comma separated addresses; empty parts are left out.
     */
    public static Intent getEmailIntent(String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!StringUtils.isNullOrEmpty(to)) {
            // Recipients are split on commas only, so "a,b" gives two entries and any spaces stay
            // part of the addresses.
            intent.putExtra(Intent.EXTRA_EMAIL, to.split(","));
        }
        if (!StringUtils.isNullOrEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, cc.split(","));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    public static void sendMail(Context context, String to) {
        sendMail(context, to, null, null);
    }

    public static void sendMail(Context context, String to, String subject, String body) {
        sendMail(context, to, null, null, subject, body);
    }

    public static void sendMail(Context context, String to, String bcc, String cc, String subject, String body) {
        Intent intent = getEmailIntent(to, subject, body, cc);
        // Bcc is added here, not in getEmailIntent, so intents built there alone never carry one.
        if (!StringUtils.isNullOrEmpty(bcc)) {
            intent.putExtra(Intent.EXTRA_BCC, bcc.split(","));
        }
        startActivity(context, intent);
    }

    public static void openUrlInBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A name with no string resource is returned as it is.
     */
    public static String getStringResourceByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isHardwareKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE both count as tablet
        // because the size constants rise with screen size.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Requests focus once the view has been laid out.
     */
    public static void setFocusDelayed(final View view) {
        // The request runs from the view's message queue 300 ms after this call, not
        // synchronously.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, 300);
    }

    /**
     * Tints the image, keeping its shape.
     */
    public static void drawColorOverlay(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces each pixel's colour with the given one, so
        // transparent areas stay transparent.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static String getHtmlWrapper(Context context, String content) {
        return getHtmlWrapper(context, content, null);
    }

    /**
     * Wraps server html in a page that fits the screen, in a text colour readable on the app
     * background.
     */
    public static String getHtmlWrapper(Context context, String content, String additionalCss) {
        // The theme is looked up through the organization singleton on every call, so the colour
        // follows whichever theme is currently loaded.
        String textColor = OrganizationManager_.getInstance_(context).getAppTheme().getDynamicHtmlTextColor();
        // A null content or additionalCss becomes an empty string; additionalCss follows the base
        // rules, so it overrides them for equal selectors.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>body{font-family:sans-serif;color:" + textColor + ";background-color:transparent;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}" + (additionalCss == null ? "" : additionalCss) + "</style></head>"
                + "<body>" + (content == null ? "" : content) + "</body></html>";
    }

    public static String createImageTag(Context context, String url) {
        return "<img src=\"" + UrlUtils.getFileResourceUrl(url) + "\"/>";
    }

    /**
     * Plain text of an html fragment, entities decoded.
     */
    @SuppressWarnings("deprecation")
    public static String trimHtmlTags(String html) {
        // Html.fromHtml drops the tags and decodes entities; trim then strips the leading and
        // trailing whitespace and line breaks that block tags such as p leave.
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * Upper-cases the first letter of each word, e.g. "jane doe" gives "Jane Doe".
     */
    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean newWord = true;
        for (char c : text.toCharArray()) {
            result.append(newWord ? Character.toUpperCase(c) : c);
            // The flag is recomputed after every character, so only the first character or one
            // right after whitespace is upper-cased: "ab-cd ef" gives "Ab-cd Ef". The text must
            // not be null.
            newWord = Character.isWhitespace(c);
        }
        return result.toString();
    }

    public static String commonDateFormat(DateTime dateTime) {
        return DateTimeFormat.forPattern(COMMON_DATE_FORMAT).print(dateTime);
    }

    /**
     * month is 1 to 12.
     */
    public static DateTime getFirstDay(int year, int month) {
        // Midnight on day one in the default time zone; Joda rejects a month outside 1 to 12 with
        // an exception.
        return new DateTime(year, month, 1, 0, 0);
    }

    public static DateTime getLastDay(int year, int month) {
        // withMaximumValue picks the month's real last day at midnight: 31 for month 1; for month
        // 2, 29 in a leap year and 28 otherwise.
        return getFirstDay(year, month).dayOfMonth().withMaximumValue();
    }

    /**
     * Adds NEW_TASK outside an activity, and tells the user when no app can take the intent.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-activity context without NEW_TASK,
            // so application and service contexts need the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(context, context.getString(R.string.No_App_Found));
        }
    }
}
