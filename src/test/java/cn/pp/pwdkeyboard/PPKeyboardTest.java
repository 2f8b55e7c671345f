/*
 * Drives PPKeyboard under Robolectric by clicking the key views held by the shared KeyboardHelper
 * and reading its dots and OK button, with a listener that records each dismissal. After each
 * round of key presses the main looper is idled, so that the callbacks a dismissal posts have run
 * before anything is checked.
 */
package cn.pp.pwdkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pp.a.KeyboardHelper;
import cn.pp.custom.PwdKeyboardException;

import com.mx.quadalin.Fish;
import com.mx.quadalin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PPKeyboardTest {
    /**
     * Each dismissal is stored as "cipher,length,cancelType"; an early exit with two digits reads
     * ",2,4".
     */
    private final List<String> dismissed = new ArrayList<>();
    private PPKeyboard keyboard;

    @Before
    public void createFromAnActivity() {
        keyboard = new PPKeyboard(Robolectric.buildActivity(Fish.class).setup().get());
        keyboard.setOnPwdKeyboardListener((pwdCipher, pwdLength, cancelType) ->
                dismissed.add(pwdCipher + "," + pwdLength + "," + cancelType));
    }

    private static void press(String... keys) {
        for (String key : keys) {
            // Keys are reached through OK's root view, because the shared helper holds the most
            // recently built keyboard.
            KeyboardHelper.getInstance().okButton.getRootView().findViewWithTag(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int dot(int i) {
        // Gives the drawable resource that dot i was made from, which tells a filled dot from an
        // empty one.
        return shadowOf(KeyboardHelper.getInstance().pwdDots[i].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sixDigitsAndOkHandOnTheirCiphertext() throws Exception {
        keyboard.pwdKeyboardShow();
        press("1", "2", "3", "4", "5", "6", "ok");
        keyboard.pwdKeyboardShow();
        press("6", "5", "4", "3", "2", "1", "ok");
        String[] first = dismissed.get(0).split(",");
        String[] second = dismissed.get(1).split(",");
        // Six digits give 64 hex digits; OK reports length 6 and cancel type 4, and a different
        // password gives a different ciphertext.
        assertTrue(first[0].matches("[0-9a-f]{64}"));
        assertEquals("6", first[1]);
        assertEquals("4", first[2]);
        assertNotEquals(first[0], second[0]);
        assertFalse(keyboard.isPwdKeyboardShowing());
    }

    @Test
    public void leavingEarlyGivesNoCiphertextAndKeepsTheDigits() throws Exception {
        keyboard.pwdKeyboardShow();
        press("4", "2");
        assertTrue(keyboard.isPwdKeyboardShowing());
        keyboard.pwdKeyboardDismiss();
        assertEquals(List.of(",2,4"), dismissed);
        assertFalse(keyboard.isPwdKeyboardShowing());
        // Reopening after an early exit keeps the two digits: dot 1 is filled, dot 2 is empty and
        // OK stays off.
        keyboard.pwdKeyboardShow();
        assertEquals(R.drawable.pp_dot_filled, dot(1));
        assertEquals(R.drawable.pp_dot_empty, dot(2));
        assertFalse(KeyboardHelper.getInstance().okButton.isEnabled());
    }

    @Test
    public void aFailedInitShowsItsMessageAndTheKeyboardWontShow() throws Exception {
        // A directory with a file in it, placed where releaseSo writes its copy, makes the copy
        // fail and also survives the deletion, so the init fails.
        File blocked = new File("/data/data/com.mx.quadalin/files/libpp_encrypt.so.part");
        assertTrue(new File(blocked, "in-use").mkdirs());
        try {
            PPKeyboard failed = new PPKeyboard(Robolectric.buildActivity(Fish.class).setup().get());
            assertEquals("密码键盘初始化错误，请重试！", ShadowToast.getTextOfLatestToast());
            assertThrows(PwdKeyboardException.class, failed::pwdKeyboardShow);
        } finally {
            // The child is removed first, because File.delete removes only empty directories.
            new File(blocked, "in-use").delete();
            blocked.delete();
        }
    }

    @Test
    public void cardDataIsEncrypted() {
        // A 16-character card number gives 96 hex digits.
        String cipher = keyboard.getCreditInfoEncrypt("6222020200001234");
        assertTrue(cipher.matches("[0-9a-f]{96}"));
    }

    @Test
    public void deleteTakesOffTheLastDigitAndSixIsTheCap() throws Exception {
        keyboard.pwdKeyboardShow();
        // The seventh press is dropped; delete then empties dot 5 and turns OK off, and 9 takes
        // sixth place, giving "123459".
        press("1", "2", "3", "4", "5", "6", "7");
        assertEquals(6, keyboard.pwdList.size());
        assertTrue(KeyboardHelper.getInstance().okButton.isEnabled());
        press("delete");
        assertEquals(R.drawable.pp_dot_filled, dot(4));
        assertEquals(R.drawable.pp_dot_empty, dot(5));
        assertFalse(KeyboardHelper.getInstance().okButton.isEnabled());
        press("9");
        assertEquals("12345" + "9", new String(keyboard.getPwdBytes()));
    }
}
