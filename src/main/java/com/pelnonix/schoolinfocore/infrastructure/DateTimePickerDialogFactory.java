/*
 * Shows a two-page dialog, date first and then time, seeded from a Joda DateTime, and reports the
 * combined choice to a listener. showDialog builds and shows the dialog before looking up the
 * pickers and buttons in its inflated layout. Next slides from the date page to the time page and
 * becomes Ok, and a second press builds the result. Back returns to the date page. Months are
 * converted both ways between Joda's 1-based numbering and DatePicker's 0-based numbering.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class DateTimePickerDialogFactory {

    @RootContext
    protected Context context;

    public AlertDialog showDialog(String title, DateTime defaultDateTime, final DateTimeSelectedListener listener) {
        // Every view below is found on the shown dialog, so show() has to run before any
        // findViewById call.
        final AlertDialog alertDialog = getDialogBuilder(title).show();

        final ViewSwitcher viewSwitcher = (ViewSwitcher) alertDialog.findViewById(R.id.dateTimeViewSwitcher);
        final DatePicker datePicker = (DatePicker) alertDialog.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) alertDialog.findViewById(R.id.timePicker);
        // Example: Joda month 3 becomes 2 for the DatePicker. With a null change listener the date
        // is only read when Ok is pressed.
        datePicker.init(defaultDateTime.getYear(), defaultDateTime.getMonthOfYear() - 1, defaultDateTime.getDayOfMonth(), null);
        // setHour and setMinute exist only from API 23; older releases use setCurrentHour and
        // setCurrentMinute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(defaultDateTime.getHourOfDay());
            timePicker.setMinute(defaultDateTime.getMinuteOfHour());
        } else {
            timePicker.setCurrentHour(defaultDateTime.getHourOfDay());
            timePicker.setCurrentMinute(defaultDateTime.getMinuteOfHour());
        }
        final Button cancelButton = (Button) alertDialog.findViewById(R.id.dateTimeCancelButton);
        final Button backButton = (Button) alertDialog.findViewById(R.id.dateTimeBackButton);
        final Button nextButton = (Button) alertDialog.findViewById(R.id.dateTimeNextButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the date page. The first press slides in the time page, shows Back
                // and relabels the button Ok, and any press after that builds the result.
                if (viewSwitcher.getDisplayedChild() == 0) {
                    viewSwitcher.setInAnimation(context, R.anim.slide_in_right);
                    viewSwitcher.setOutAnimation(context, R.anim.slide_out_left);
                    viewSwitcher.showNext();
                    backButton.setVisibility(View.VISIBLE);
                    nextButton.setText(R.string.Ok);
                } else {
                    int hour, minute;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hour = timePicker.getHour();
                        minute = timePicker.getMinute();
                    }
                    else {
                        hour = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();
                    }
                    // Adds 1 to turn the DatePicker's 0-based month back into Joda's 1-based
                    // month. Seconds and milliseconds are zero, and the value uses the default
                    // time zone.
                    DateTime dt = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), hour, minute);

                    // The dialog is dismissed even when no listener was given.
                    if (listener != null)
                        listener.dateTimeSelected(dt);

                    alertDialog.dismiss();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only away from the first page. It hides Back again and restores the Next
                // label, so the next press of Next moves forward instead of finishing.
                if (viewSwitcher.getDisplayedChild() > 0) {
                    viewSwitcher.setInAnimation(context, R.anim.slide_in_left);
                    viewSwitcher.setOutAnimation(context, R.anim.slide_out_right);
                    viewSwitcher.showPrevious();
                    backButton.setVisibility(View.GONE);
                    nextButton.setText(R.string.Next);
                }
            }
        });

        return alertDialog;
    }

    private AlertDialog.Builder getDialogBuilder(String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Inflated without a parent, and the builder attaches the layout through setView.
        LinearLayout layout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_datetime_picker, null);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(layout);

        return dialogBuilder;
    }

    public interface DateTimeSelectedListener {
        void dateTimeSelected(DateTime dateTime);
    }
}
