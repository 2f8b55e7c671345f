/*
 * Has one method, so a lambda serves, as the tests pass one to setOnPwdKeyboardListener.
 */
package cn.pp.pwdkeyboard;

/** Told when the keyboard closes: the password's ciphertext ("" under six digits), its length and how it closed. */
public interface IPwdKeyboard {
    void onDismiss(String pwdCipher, int pwdLength, int cancelType);
}
