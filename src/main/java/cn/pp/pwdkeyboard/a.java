package cn.pp.pwdkeyboard;

import android.view.View;

/** The keys: a digit adds one byte to the password (six at most), delete takes the last off, OK ends the keyboard. */
class a implements View.OnClickListener {
    private final PPKeyboard keyboard;

    a(PPKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View key) {
        cn.pp.a.a helper = keyboard.helper;
        String tag = (String) key.getTag();
        if ("ok".equals(tag)) {
            keyboard.pwdKeyboardDismiss();
            return;
        }
        if ("delete".equals(tag)) {
            if (!keyboard.pwdList.isEmpty()) {
                keyboard.pwdList.remove(keyboard.pwdList.size() - 1);
                helper.b_3[keyboard.pwdList.size()].setImageDrawable(helper.c());
            }
        } else if (keyboard.pwdList.size() < 6) {
            keyboard.pwdList.add(new byte[] {(byte) tag.charAt(0)});
            helper.b_3[keyboard.pwdList.size() - 1].setImageDrawable(helper.a());
        }
        helper.a.setEnabled(keyboard.pwdList.size() == 6);
    }
}
