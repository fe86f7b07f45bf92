// Stand-in for the app's server at Media.baseUrl: it listens on 127.0.0.1 on a free port, keeps the
// orders in memory and serves the partner apps from the JSON file it is given.
package app.one.tikview.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MediaServer {

    private final HttpServer server;
    private final JSONArray orders = new JSONArray();
    private final String reklama;

    public MediaServer(File reklamaFile) throws IOException {
        reklama = new String(Files.readAllBytes(reklamaFile.toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : String.valueOf(rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            answer = answer(query);
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // Requests come one at a time, on the server's own thread.
    private String answer(Map<String, String> query) throws Exception {
        String link = query.get("link");
        switch (String.valueOf(query.get("action"))) {
            case "insert":
                Document page = Jsoup.connect(link).userAgent("Mozilla/5.0").get();
                JSONObject order = new JSONObject();
                order.put("link", link);
                order.put("name", page.select("meta[property=og:title]").first().attr("content"));
                order.put("image", page.select("meta[property=og:image]").first().attr("content"));
                order.put("count", Integer.parseInt(query.get("count")));
                order.put("koll", Integer.parseInt(query.get("koll")));
                orders.put(order);
                return "ok";
            case "update":
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject viewed = orders.getJSONObject(i);
                    if (viewed.getString("link").equals(link)) {
                        viewed.put("count", viewed.getInt("count") + 1);
                        return "ok";
                    }
                }
                return null;
            case "select":
                return orders.toString();
            case "reklama":
                return reklama;
            default:
                return null;
        }
    }
}
