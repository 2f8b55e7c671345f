/*
 * Turns key presses into changes to PPKeyboard's shared digit list and to the helper's dots and OK
 * button, so that dot i is filled while digit i is present.
 */
package cn.pp.pwdkeyboard;

import android.view.View;

import cn.pp.a.KeyboardHelper;

/** The keys: a digit adds one byte to the password (six at most), delete takes the last off, OK ends the keyboard. */
class KeyClickListener implements View.OnClickListener {
    private final PPKeyboard keyboard;

    KeyClickListener(PPKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View key) {
        KeyboardHelper helper = keyboard.helper;
        String tag = (String) key.getTag();
        if ("ok".equals(tag)) {
            keyboard.pwdKeyboardDismiss();
            return;
        }
        if ("delete".equals(tag)) {
            if (!keyboard.pwdList.isEmpty()) {
                keyboard.pwdList.remove(keyboard.pwdList.size() - 1);
                // After the removal the size is the index of the last filled dot: with three
                // digits, delete leaves two and empties dot 2.
                helper.pwdDots[keyboard.pwdList.size()].setImageDrawable(helper.emptyDot());
            }
        } else if (keyboard.pwdList.size() < 6) {
            // Stores the key's character code as a one-byte array, so key "1" adds 49; a seventh
            // digit is ignored.
            keyboard.pwdList.add(new byte[] {(byte) tag.charAt(0)});
            helper.pwdDots[keyboard.pwdList.size() - 1].setImageDrawable(helper.filledDot());
        }
        // OK is enabled only at exactly six digits.
        helper.okButton.setEnabled(keyboard.pwdList.size() == 6);
    }
}
