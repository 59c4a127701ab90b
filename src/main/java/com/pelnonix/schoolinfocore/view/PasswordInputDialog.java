/*
 * Full-screen dialog that needs two back presses within two seconds to finish the hosting
 * activity; the first press only shows a toast.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;

public class PasswordInputDialog extends Dialog {

    private AppCompatActivity activity;
    private boolean doubleBackToExitPressedOnce;

    public PasswordInputDialog(Context context) {
        super(context, R.style.fullscreenDialog);
        // Precondition: the context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            activity.finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(getContext(), getContext().getString(R.string.Press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a second press after that counts as a first press
            // again and shows the toast anew.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
