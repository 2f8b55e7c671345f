/*
 * Runs each time the keyboard dialog is shown and changes only that dialog's window, leaving the
 * content it holds untouched.
 */
package cn.pp.pwdkeyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** Lays the shown keyboard along the bottom of the screen at full width. */
class ShowAtBottomListener implements DialogInterface.OnShowListener {
    ShowAtBottomListener(PPKeyboard keyboard) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Window window = ((Dialog) dialog).getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT spans the screen width, and WRAP_CONTENT keeps the height to that of the
        // keys.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
