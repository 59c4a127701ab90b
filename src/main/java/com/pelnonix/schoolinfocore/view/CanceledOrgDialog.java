/*
 * Full-screen dialog whose back button finishes the hosting activity only on a second press within
 * two seconds; the first press shows a toast and sets a flag that a delayed task clears.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;

public class CanceledOrgDialog extends Dialog {

  private AppCompatActivity activity;
  private boolean doubleBackToExitPressedOnce;

  public CanceledOrgDialog(Context context) {
    super(context, R.style.fullscreenDialog);
    // The cast requires the context to be an AppCompatActivity, otherwise construction throws
    // ClassCastException.
    this.activity = (AppCompatActivity) context;
  }

  @Override
  public void onBackPressed() {
    if (doubleBackToExitPressedOnce) {
      activity.finish();
    }else{
      doubleBackToExitPressedOnce = true;
      Toast.makeText(getContext(), getContext().getString(R.string.Press_back_again_to_exit), Toast.LENGTH_SHORT).show();
      // After 2000 ms the flag resets, so a later single press only warns again.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          doubleBackToExitPressedOnce = false;
        }
      }, 2000);
    }
  }
}
