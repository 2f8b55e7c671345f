/*
 * Launches the game activity Fish under Robolectric and drives it the way the native game does,
 * through JniHelper's static entry points, then checks what comes back. Calls into the game are
 * read from the log tag "libfish", and the answer of the 360 SDK screen is set per function code
 * with Matrix.setAnswer before the command that opens that screen. Started activities are taken
 * one at a time, so a test that expects a second screen takes the first one off beforehand.
 */
package com.mx.quadalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.welnotor.jni.JniHelper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FishTest {
    /**
     * The account the game receives after a default sign-in; its last five characters, 20001, are
     * the qihoo_user_id that the pay test expects.
     */
    private static final String SIGNED_IN = "QH36020001";
    private ActivityController<Fish> controller;
    private Fish fish;

    @Before
    public void launch() {
        // A static field, so it is cleared here for the new Fish rather than left over from the
        // previous test.
        JniHelper.mActivity = null;
        controller = Robolectric.buildActivity(Fish.class).setup();
        fish = controller.get();
    }

    /** What the native game received, in order. */
    static List<String> game() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libfish")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private void command(int cmd, String params) {
        // The idle afterwards runs whatever the command posted to the UI thread before the test
        // looks.
        JniHelper.callJavaCommand(cmd, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened() {
        return shadowOf(fish).getNextStartedActivity();
    }

    private String lastCall() {
        List<String> calls = game();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Test
    public void launchesWithTheEngineSurfaceAndCloses() {
        ViewGroup layout = (ViewGroup) ((ViewGroup) fish.findViewById(android.R.id.content)).getChildAt(0);
        // The engine surface is the second child of the content's root layout, and it is shown.
        assertTrue(layout.getChildAt(1) == Cocos2dxGLSurfaceView.getInstance());
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
        controller.pause().stop().destroy();
        // After pause, stop and destroy, the fourth TDLog entry is the one for the pause.
        assertEquals("pause Fish", ShadowLog.getLogsForTag("TDLog").get(3).msg);
    }

    @Test
    public void loginAndSwitchAccountHandTheAccountToTheGame() {
        // Sign-in opens function code 257 and a switch of account opens 258; each makes one call
        // to the game.
        command(ICMD.LOGIN360, "false");
        assertEquals(257, opened().getIntExtra("function_code", 0));
        assertEquals("login(" + SIGNED_IN + ")", lastCall());
        command(ICMD.LOGIN360, "true");
        assertEquals(258, opened().getIntExtra("function_code", 0));
        assertEquals(2, game().size());
    }

    @Test
    public void failedLoginsToastAndLogNobodyIn() {
        // Three refused sign-ins: errno -1 toasts the raw answer, errno 0 without an access_token
        // toasts its own message, and a token that the app server does not accept toasts the
        // server failure; the game is told of none of them.
        String cancelled = "{\"errno\":-1,\"error_msg\":\"cancelled\"}";
        Matrix.setAnswer(257, cancelled);
        command(ICMD.LOGIN360, "false");
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{}}");
        command(ICMD.LOGIN360, "false");
        assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"forged\",\"user_login_res\":{\"data\":"
                + "{\"accessinfo\":{\"user_me\":{\"id\":\"666\"}}}}}}");
        command(ICMD.LOGIN360, "false");
        assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(game().isEmpty());
    }

    @Test
    public void payOpensThePayScreenWithTheOrder() {
        command(ICMD.LOGIN360, "false");
        // Takes off the sign-in screen, so that the next intent is the pay screen.
        opened();
        command(ICMD.PAY360, "7,ord1,3,600");
        Intent pay = opened();
        assertEquals(1025, pay.getIntExtra("function_code", 0));
        assertEquals("600", pay.getStringExtra("amount"));
        assertEquals("7", pay.getStringExtra("app_user_id"));
        assertEquals("ord1", pay.getStringExtra("app_order_id"));
        assertEquals("20001", pay.getStringExtra("qihoo_user_id"));
        assertEquals(fish.getString(R.string.demo_pay_product_name), pay.getStringExtra("product_name"));
        assertEquals(fish.getString(R.string.demo_pay_app_ext2), pay.getStringExtra("app_ext_2"));
        // With no answer set, the pay screen's default result reaches the game as
        // PayOnFailed(failed).
        assertEquals("PayOnFailed(failed)", lastCall());
    }

    @Test
    public void payAnswersReachTheGameOrRefuseTheNextPay() {
        // A pay before sign-in only toasts and opens nothing.
        command(ICMD.PAY360, "7,ord1,3,600");
        assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        command(ICMD.LOGIN360, "false");
        Matrix.setAnswer(1025, "{\"error_code\":0}");
        command(ICMD.PAY360, "7,ord1,3,600");
        assertEquals("PayOnSuccessed(PayOnSuccessed)", lastCall());
        Matrix.setAnswer(1025, "{\"error_code\":-1}");
        command(ICMD.PAY360, "7,ord2,3,600");
        assertEquals("PayOnCancel()", lastCall());
        Matrix.setAnswer(1025, "not json");
        command(ICMD.PAY360, "7,ord3,3,600");
        assertEquals(fish.getString(R.string.data_format_error), ShadowToast.getTextOfLatestToast());
        // Each of these error codes makes the next pay refuse with its own message and open no
        // screen, so every round signs in again first and clears the intents and toasts that the
        // earlier pay left behind.
        for (int[] invalid : new int[][] {{4010201, R.string.access_token_invalid}, {4009911, R.string.qt_invalid}}) {
            command(ICMD.LOGIN360, "false");
            Matrix.setAnswer(1025, "{\"error_code\":" + invalid[0] + "}");
            command(ICMD.PAY360, "7,ord4,3,600");
            shadowOf(fish).clearNextStartedActivities();
            ShadowToast.reset();
            command(ICMD.PAY360, "7,ord5,3,600");
            assertEquals(fish.getString(invalid[1]), ShadowToast.getTextOfLatestToast());
            assertNull(opened());
        }
        // The five calls are three sign-ins plus the success and the cancel; the malformed answer,
        // the invalid-token pays and the refusals send the game nothing.
        assertEquals(5, game().size());
    }

    @Test
    public void quitAndBackOpenTheQuitScreenAndStay() {
        command(ICMD.EXIT360, "");
        assertEquals(2050, opened().getIntExtra("function_code", 0));
        // Back opens the same quit screen; without an answer the activity stays.
        fish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2050, opened().getIntExtra("function_code", 0));
        assertFalse(fish.isFinishing());
    }

    @Test
    public void quitLeavesTellsTheGameAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        List<Integer> exits = new ArrayList<>();
        // Catches System.exit by recording its status and throwing, so the test JVM lives on;
        // checkPermission allows everything else, and the previous manager is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("kept the test JVM");
            }
        });
        try {
            // An answer of which 2 quits: the game gets exit(), the activity finishes and the
            // process exits with status 0.
            Matrix.setAnswer(2050, "{\"which\":2}");
            command(ICMD.EXIT360, "");
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit()", lastCall());
        assertTrue(fish.isFinishing());
        assertEquals(List.of(0), exits);
    }

    @Test
    public void gameMessagesReachTheUiThread() {
        // All three calls post to the UI thread, hence the idle below; IDialogConstant.Login
        // reaches the game as command 11.
        JniHelper.sendMessage(IDialogConstant.Login, "QH360|ok");
        JniHelper.showMessage("网络已断开");
        JniHelper.sendJniCallback(42, "done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("callCCommand(11, QH360|ok)", "callCCommand(42, done)"), game());
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
    }
}
