// Stands in for the shop's web server at http://api.shop.example/ (HTTP front; the data and endpoints are in Store).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    private static ShopServer instance;
    private volatile Store store;

    /** Starts the server once per JVM on port 80 of the address api.shop.example resolves to. */
    public static synchronized ShopServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            // A server left by another class loader (another Robolectric sandbox) gives way.
            Object old = System.getProperties().get("shopserver.http");
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            ShopServer server = new ShopServer();
            server.reset();
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("api.shop.example"), 80), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shopserver");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that its dispatcher does not keep the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.getProperties().put("shopserver.http", http);
            return instance = server;
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    /** Reloads the seed data (stubs/server-seed.json, relative to the project root). */
    public synchronized void reset() {
        try {
            store = new Store("stubs/server-seed.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives a user more coupons in a state ("1" usable, "2" used, "3" expired); only tests call it. */
    public void addCoupons(String userId, String state, int count) {
        store.addCoupons(userId, state, count);
    }

    /** The last verify code "sent" to this phone, or null. */
    public String lastVerifyCode(String phone) {
        return store.codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                out = store.image(path.substring(5, path.length() - 4));
                type = "image/png";
            } else if (path.startsWith("/page/") && path.endsWith(".html")) {
                String page = store.page(path.substring(6, path.length() - 5));
                out = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (path.equals("/download/WineEasy.apk")) {
                out = "PK\3\4 stand-in update".getBytes(StandardCharsets.US_ASCII);
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, String> params = new HashMap<>();
                byte[] photo = readParams(ex, params);
                String json = store.call(path.substring(1), params, photo);
                out = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        int status = out == null ? 404 : 200;
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.US_ASCII);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Decodes the `para` field (form or multipart) into params; returns the multipart `user_photo`. */
    private static byte[] readParams(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String para = null;
        byte[] photo = null;
        if (ct != null && ct.startsWith("multipart/")) {
            String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (!m.find()) {
                    continue;
                }
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                if (m.group(1).equals("para")) {
                    para = content.trim();
                } else if (m.group(1).equals("user_photo")) {
                    photo = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        } else {
            String form = new String(body, StandardCharsets.UTF_8) + "&" + ex.getRequestURI().getRawQuery();
            for (String kv : form.split("&")) {
                if (kv.startsWith("para=")) {
                    para = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8).replace(' ', '+');
                }
            }
        }
        if (para != null && !para.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(decode(para)).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? "" : decode(e.getValue().getAsString()));
            }
        }
        return photo;
    }

    /** Base64 as android.util.Base64 writes it with any flags (wrapped or not, padded or not). */
    private static String decode(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
