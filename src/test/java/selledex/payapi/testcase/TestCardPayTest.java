/*
 * Drives the TestCardPay screen end to end: each test opens it with an order in intent extras,
 * fills in the card form, taps pay, and reads the result from toasts, the failure dialog and the
 * "libfish" log of calls into the game. Every HTTP request goes through CardPayServer, a local
 * server set as the JVM's HTTP proxy, which records each URL and whose fields choose its answers.
 * Every test starts a Fish activity first.
 */
package selledex.payapi.testcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.quadalin.Fish;
import com.mx.quadalin.R;
import com.util.encrypt.EncryptionUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestCardPayTest {
    /**
     * This query puts platform before kindid; the signed string that the pay test expects puts
     * them the other way round.
     */
    private static final String GATEWAY = "http://mpay.example/Card/Pay.aspx?userid=7&score=600&type=6&platform=1&kindid=2";
    private CardPayServer server;

    @Before
    public void startGameAndServers() throws Exception {
        Robolectric.buildActivity(Fish.class).setup();
        server = new CardPayServer();
        // Proxying by system property sends the mpay.example requests to the local server without
        // changing any URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServers() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private static TestCardPay open(String type) {
        // P is in hundredths, so 1000 shows as 10.0元; I1 and I2 come back unchanged in the notify.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestCardPay.class)
                .putExtra("I", "7").putExtra("O", "ord1").putExtra("T", type).putExtra("N", "金币")
                .putExtra("C", "600金币").putExtra("P", "1000").putExtra("I1", "600").putExtra("I2", "60")
                .putExtra("U", GATEWAY).putExtra("F", "http://mpay.example/Notify.aspx").putExtra("R", "1");
        return Robolectric.buildActivity(TestCardPay.class, intent).setup().get();
    }

    private static String text(TestCardPay screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the form, taps the pay button and waits for the pay thread to end. */
    private static void pay(TestCardPay screen, String money, String number, String password) throws Exception {
        if (money != null) {
            screen.findViewById(R.id.panel1).findViewWithTag(money).performClick();
        }
        ((EditText) screen.findViewById(R.id.card_number)).setText(number);
        ((EditText) screen.findViewById(R.id.card_password)).setText(password);
        // The pay runs on a thread of its own; joining each new non-daemon thread, for up to 30
        // seconds, waits it out, and the idle then runs whatever it posted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The pay button is the form's last child.
        form.getChildAt(form.getChildCount() - 1).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(30000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastGameCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("libfish");
        return calls.get(calls.size() - 1).msg;
    }

    /**
     * Checks that the latest dialog is the pay-failure one and returns its message.
     */
    private static String failureDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付失败", shadowOf(dialog).getTitle());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensTheOrderWithTheCardTypePanel() {
        TestCardPay screen = open("6");
        assertEquals("移动话费卡", text(screen, R.id.pay_type));
        assertEquals("金币", text(screen, R.id.product_subject));
        assertEquals("600金币", text(screen, R.id.product_content));
        assertEquals("10.0元", text(screen, R.id.product_price));
        // Type 6 shows the first face-value panel and hides the second.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panel1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.panel2).getVisibility());
    }

    @Test
    public void unsupportedTypeFailsAndMissingExtrasClose() {
        // Type 5 is refused, which closes the screen and tells the game; with no extras at all,
        // the screen just closes.
        assertTrue(open("5").isFinishing());
        assertEquals("PayOnFailed(不支持该支付方式！)", lastGameCall());
        assertTrue(Robolectric.buildActivity(TestCardPay.class).setup().get().isFinishing());
    }

    @Test
    public void aFaceValueReplacesTheOneBefore() throws Exception {
        TestCardPay screen = open("6");
        View panel = screen.findViewById(R.id.panel1);
        CheckBox ten = panel.findViewWithTag("10");
        CheckBox fifty = panel.findViewWithTag("50");
        ten.performClick();
        // The face values act as a single choice: checking 50 unchecks 10, and clicking 50 again
        // leaves none checked, so pay asks for a face value.
        fifty.performClick();
        assertFalse(ten.isChecked());
        assertTrue(fifty.isChecked());
        fifty.performClick();
        pay(screen, null, "123", "456");
        assertEquals("请选择充值卡面额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payGoesThroughGatewayNotifyAndBillQuery() throws Exception {
        server.billRet = 0;
        TestCardPay screen = open("6");
        pay(screen, "50", "1234567", "7654321");
        // There are four requests, in order. First comes the gateway, whose sign is the MD5 of
        // this string with a key parameter added and which carries the card after it. Then come
        // notify T=1, whose P is the face value in hundredths (50 gives 5000), the bill query, and
        // notify T=2.
        String signed = "userid=7&money=50&score=600&type=6&kindid=2&platform=1";
        assertEquals("http://mpay.example/Card/Pay.aspx?" + signed + "&sign=" + EncryptionUtil.md5(signed + "&key=YOUR_MX_KEY")
                + "&cardno=1234567&cardpwd=7654321", server.requests.get(0));
        assertTrue(server.requests.get(1).startsWith("http://mpay.example/Notify.aspx?T=1&O="));
        assertTrue(server.requests.get(1).endsWith("&U=7&P=5000&I1=600&I2=60"));
        assertTrue(server.requests.get(2).startsWith("http://mpay.example/Bill/Query.aspx?billcode="));
        assertTrue(server.requests.get(3).startsWith("http://mpay.example/Notify.aspx?T=2&O="));
        assertEquals("PayOnSuccessed(PaySuccessed)", lastGameCall());
        assertTrue(screen.isFinishing());
        // Pins md5 to the known value for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtil.md5("abc"));
    }

    @Test
    public void answersWithAByteOrderMarkStillPay() throws Exception {
        server.billRet = 0;
        // Answers that start with a byte order mark still end in success.
        server.byteOrderMark = true;
        pay(open("6"), "10", "123", "456");
        assertEquals("PayOnSuccessed(PaySuccessed)", lastGameCall());
    }

    @Test
    public void anIncompleteFormSendsNothing() throws Exception {
        TestCardPay screen = open("6");
        pay(screen, "10", "", "456");
        assertEquals("充值卡卡号不能为空！", ShadowToast.getTextOfLatestToast());
        pay(screen, null, "123", "");
        assertEquals("充值卡密码不能为空！", ShadowToast.getTextOfLatestToast());
        // An empty card number or password stops the pay before any request is sent.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anUnpaidBillOrARefusedCardShowsTheServersMessage() throws Exception {
        // With the bill unpaid, the server's message shows after three requests and the second
        // notify is never sent; a refused card stops after the gateway, adding one request.
        pay(open("6"), "10", "123", "456");
        assertEquals("订单未支付", failureDialog());
        assertEquals(3, server.requests.size());
        server.gatewayRet = 1;
        pay(open("6"), "10", "123", "456");
        assertEquals("充值卡无效", failureDialog());
        assertEquals(4, server.requests.size());
    }

    @Test
    public void aFailedNotifyOrAnUnreachableServerFailsThePay() throws Exception {
        // A failing first or second notify gives the game its own coded message; a stopped server
        // gives a refused connection as the third call to the game.
        server.failingNotify = "1";
        pay(open("6"), "10", "123", "456");
        assertEquals("PayOnFailed([0xA2]服务器处理本次交易失败，请联系客服！)", lastGameCall());
        server.billRet = 0;
        server.failingNotify = "2";
        pay(open("6"), "10", "123", "456");
        assertEquals("PayOnFailed([0xB2]服务器处理本次交易失败，请联系客服！)", lastGameCall());
        server.stop();
        pay(open("6"), "10", "123", "456");
        assertTrue(ShadowLog.getLogsForTag("libfish").get(2).msg.startsWith("PayOnFailed(Connection refused"));
    }

    @Test
    public void backCancelsThePay() {
        // Back cancels: the game gets PayOnCancel() and the screen closes.
        TestCardPay screen = open("9");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("PayOnCancel()", lastGameCall());
        assertTrue(screen.isFinishing());
    }
}
