/*
 * Runs on every dismissal of the keyboard dialog but acts only on a full six-digit password; a
 * shorter entry stays, so reopening shows its dots again.
 */
package cn.pp.pwdkeyboard;

import android.content.DialogInterface;

import java.util.Arrays;

/** Once a whole password has been handed on as ciphertext, wipes its digits, so that the next one starts empty. */
class WipeOnDismissListener implements DialogInterface.OnDismissListener {
    private final PPKeyboard keyboard;

    WipeOnDismissListener(PPKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (keyboard.pwdList.size() == 6) {
            for (Object digit : keyboard.pwdList) {
                // Each array is zeroed first, because clear only drops the references to it.
                Arrays.fill((byte[]) digit, (byte) 0);
            }
            keyboard.pwdList.clear();
        }
    }
}
