/*
 * Helpers the fragment tests share for acting on list views and on the dialog the app showed last.
 * Each action first drains the main looper, so a dialog or list queued by an earlier click has
 * been shown or laid out before it is used. find walks the view tree depth first and returns the
 * first view of the wanted type. pick and confirm use it to reach the list or text field inside a
 * dialog's window.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

/** Taps list rows and answers the dialog the app showed last, as a user would. */
final class Ui {

    /**
     * Has only static members and is not meant to be instantiated.
     */
    private Ui() {
    }

    private static AlertDialog latest() {
        // Running pending main-thread work first means the dialog returned is the one the last
        // click produced.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps the row showing the text in the dialog's list. */
    static void pick(String text) {
        ListView list = find(latest().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                // The position also serves as the row id, and a null view is passed because the
                // match was made on the item itself.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types the text into the dialog's field, if given, and presses its OK button. */
    static void confirm(String text) {
        AlertDialog dialog = latest();
        if (text != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row the list shows. */
    static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes the rows currently laid out, so position must fall among them, or a
        // null view is passed to the click.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition also checks for a ViewGroup, so a leaf view of another type ends that
        // branch at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
