/*
 * Consumes both the down and the up event of back, so the dialog never handles back itself and is
 * dismissed once, on release; other keys return false and pass on.
 */
package cn.pp.pwdkeyboard;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back ends the keyboard. */
class BackKeyListener implements DialogInterface.OnKeyListener {
    private final PPKeyboard keyboard;

    BackKeyListener(PPKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            keyboard.pwdKeyboardDismiss();
        }
        return true;
    }
}
