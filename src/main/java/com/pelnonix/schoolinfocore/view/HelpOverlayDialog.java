/*
 * Differs from a plain Dialog only in the theme its constructor passes, which removes the title
 * bar and makes the window translucent.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen, see-through dialog that lays the menu help over the home screen.
 */
public class HelpOverlayDialog extends Dialog {

    public HelpOverlayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
}
