/* Stand-in for the card-pay servers, on one com.sun.net.httpserver server on 127.0.0.1: the card gateway (an order's
   U address), the game server's notify address (F, asked with T=1 and T=2) and the bill query (/Bill/Query.aspx).
   Requests reach it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=getPort().
   The gateway accepts each card with a new order number, notify answers "successed" and every bill is unpaid,
   unless a test's own call sets gatewayRet, failingNotify, billRet or byteOrderMark. */
package selledex.payapi.testcase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class CardPayServer {
    /** The gateway's ret: 0 accepts the card. */
    public volatile int gatewayRet = 0;
    /** The bill's ret: 0 paid, 10004 waiting for payment, any other unpaid. */
    public volatile int billRet = 10001;
    /** The notify step (T value) that fails, "" for none. */
    public volatile String failingNotify = "";
    /** Whether each answer starts with a UTF-8 byte order mark. */
    public volatile boolean byteOrderMark = false;
    /** Each request's address, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final AtomicLong orderNumbers = new AtomicLong(System.currentTimeMillis());
    private final HttpServer server;

    public CardPayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String query = "&" + uri.getQuery() + "&";
        String answer;
        if (uri.getPath().endsWith("/Bill/Query.aspx")) {
            String msg = billRet == 0 ? "订单已支付" : billRet == 10004 ? "订单等待支付" : "订单未支付";
            answer = "{\"ret\":" + billRet + ",\"msg\":\"" + msg + "\"}";
        } else if (query.contains("&T=")) {
            answer = query.contains("&T=" + failingNotify + "&") ? "order refused" : "successed";
        } else if (gatewayRet != 0) {
            answer = "{\"ret\":" + gatewayRet + ",\"msg\":\"充值卡无效\",\"ordernum\":\"\"}";
        } else {
            answer = "{\"ret\":0,\"msg\":\"提交成功\",\"ordernum\":\"" + orderNumbers.incrementAndGet() + "\"}";
        }
        if (byteOrderMark) {
            answer = "\ufeff" + answer;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
