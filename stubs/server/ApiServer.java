// Stand-in for the app's API servers: answers the five methods the app calls (getStartConfig,
// getNews, Init, viewDetails, checkSpam) on 127.0.0.1 from the data files beside it.
package server;

import app.callhistory.RequestSigner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    // The stand-in network passes the URL the app asked for in this header.
    public static final String ORIGINAL_URL = "X-Original-Url";
    public final HttpServer http;
    // The bodies of the Init requests received: token, id, v, referrer.
    public final List<JSONObject> devices = new ArrayList<>();
    public final JSONObject numbers;

    public ApiServer(int port) throws Exception {
        numbers = new JSONObject(new String(read("numbers.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (exchange.getRequestURI().getPath().endsWith(".png")) {
                body = read("avatar.png");
                type = "image/png";
            } else {
                String url = exchange.getRequestHeaders().getFirst(ORIGINAL_URL);
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = reply(url == null ? exchange.getRequestURI().toString() : url, request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public JSONObject reply(String url, String request) throws Exception {
        Matcher m = Pattern.compile("method=([A-Za-z]+)").matcher(url);
        String method = m.find() ? m.group(1) : "";
        switch (method) {
            case "getStartConfig":
            case "getNews":
                return new JSONObject(new String(read(method + ".json"), StandardCharsets.UTF_8));
        }
        if (!signed(url)) {
            return new JSONObject().put("code", 405);
        }
        if (method.equals("Init")) {
            synchronized (devices) {
                devices.add(new JSONObject(request));
            }
            return new JSONObject().put("code", 200);
        }
        // The number is the run of digits that follows the method's name.
        Matcher digits = Pattern.compile("\\d+").matcher(url);
        String number = digits.find(url.indexOf(method) + method.length()) ? digits.group() : "";
        JSONObject held = numbers.optJSONObject(number);
        JSONObject info = new JSONObject().put("level", 0).put("description", "").put("location", "").put("operator", "");
        if (held != null) {
            info = new JSONObject(held.toString());
            info.remove("tags");
            info.remove("comments");
            if (info.has("av")) {
                info.put("av", "http://127.0.0.1:" + port() + info.getString("av"));
            }
        }
        if (method.equals("checkSpam")) {
            info.put("number", "+" + number).put("region", info.remove("location"));
            info.remove("address");
            info.remove("av");
            return new JSONObject().put("code", 200).put("info", info);
        }
        return new JSONObject().put("code", 200).put("info", info)
                .put("tags", held == null ? new JSONArray() : held.getJSONArray("tags"))
                .put("comments", held == null ? new JSONArray() : held.getJSONArray("comments"));
    }

    // The URL starts with hashWithPrefix(P) for one of its own prefixes P when the app signed it.
    public static boolean signed(String url) throws Exception {
        for (int i = 1; i < url.length(); i++) {
            if (url.startsWith(RequestSigner.hashWithPrefix(url.substring(0, i)))) {
                return true;
            }
        }
        return false;
    }

    public static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
