/*
 * Base class for the screen tests. Before each test it starts a fresh MediaServer on
 * stubs/reklama.json and a page server, both on free loopback ports, and after each test it stops
 * them. Media.baseUrl is static and is repointed at the new server every time, so activities must
 * be built after startServers has run. Subclasses seed state with order (server), ordered (DBSDL)
 * and setBalance (Pref_akcha). They then poll for asynchronous results with waitFor, which also
 * advances the Robolectric main looper.
 */
package app.one.tikview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.one.tikview.server.MediaServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app's server stand-in and a page server on 127.0.0.1. A page's og:url is on tiktok.com
 * unless its path starts with /other; its og:title is "Title" and its path; its og:image is a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    MediaServer server;
    HttpServer pages;

    @Before
    public void startServers() throws IOException {
        server = new MediaServer(new File("stubs/reklama.json"));
        Media.baseUrl = server.url();
        // Port 0 lets the system choose a free port, and backlog 0 means the default; page(String)
        // reads the chosen port back.
        pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/", this::page);
        pages.start();
    }

    @After
    public void stopServers() {
        server.stop();
        pages.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.equals("/image.png")
                ? Files.readAllBytes(Paths.get("src/main/res/drawable/coin.png"))
                : ("<html><head><meta property=\"og:title\" content=\"Title" + path + "\">"
                + "<meta property=\"og:image\" content=\"" + page("/image.png") + "\">"
                + "<meta property=\"og:url\" content=\"https://www."
                + (path.startsWith("/other") ? "example.com" : "tiktok.com") + path + "\">"
                + "</head></html>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    String page(String path) {
        return "http://127.0.0.1:" + pages.getAddress().getPort() + path;
    }

    // Sends the query to the server stand-in and returns its answer.
    String request(String query) throws Exception {
        // The query goes out unencoded, and the server splits it on '&' before decoding each
        // value, so values must hold no '&'; the page links used here hold none.
        return new String(new URL(server.url() + "/?" + query).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    void order(String path, int koll) throws Exception {
        // The server fetches this page to fill the order's name and image, so the page server must
        // be up; count starts at 0.
        request("action=insert&link=" + page(path) + "&koll=" + koll + "&count=0");
    }

    // Records the page's link and picture in the user's own orders (DBSDL), as the order screen does.
    void ordered(String path) {
        DBSDL history = new DBSDL(RuntimeEnvironment.getApplication());
        history.open();
        history.addRec(page(path), page("/image.png"));
        history.close();
    }

    JSONArray orders() throws Exception {
        return new JSONArray(request("action=select"));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds, each sleeping 50 ms of real time for the server threads and
        // moving the main looper on 20 ms so posted work runs, about 10 s in all. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static SharedPreferences akcha() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_akcha", Context.MODE_PRIVATE);
    }

    static int balance() {
        // The coins are kept as an encoded string under "akcha". setBalance encodes with
        // DecodeInt.de and balance decodes with DecodeInt.en, both keyed "akcha", so
        // setBalance(350) followed by balance() gives 350.
        return Integer.parseInt(DecodeInt.en(akcha().getString("akcha", "").getBytes(), "akcha"));
    }

    static void setBalance(int coins) {
        akcha().edit().putString("akcha", new String(DecodeInt.de("" + coins, "akcha"))).commit();
    }
}
