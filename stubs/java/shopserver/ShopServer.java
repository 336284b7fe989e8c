/*
 * Stand-in for the shop's backend, which cannot be had: an HTTP server (the JDK's
 * com.sun.net.httpserver) on localhost that answers the app's POSTs to api/... with the JSON
 * envelope {"statu","msg","data"} computed by Shop. A cookie "SID" keeps each client's session
 * (logged-in user, last yanzheng token). Run: java shopserver.ShopServer [port], default 28080.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ShopServer {
    private final HttpServer http;
    private final Shop shop;
    private final Map<String, Shop.Session> sessions = new HashMap<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            shop = new Shop(JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8)), "http://localhost:" + port() + "/");
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh state from shop-data.json on localhost:port (0 picks a free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to a mobile (registration, password reset), or null. */
    public String smsCode(String mobile) {
        synchronized (shop) {
            return shop.smsCode(mobile);
        }
    }

    /** Moves the shop's clock on, as if that many seconds had passed (draws fall due). */
    public void passTime(long seconds) {
        synchronized (shop) {
            shop.passTime(seconds * 1000);
        }
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 28080);
        System.out.println("ShopServer listening on http://localhost:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject reply;
        try {
            Shop.Req r = new Shop.Req();
            parse(ex, r);
            String path = ex.getRequestURI().getPath();
            synchronized (shop) {
                r.s = session(ex);
                reply = path.startsWith("/api/") ? shop.call(path.substring(5), r) : null;
            }
            for (FileItem i : r.files.values()) i.delete();
            if (reply == null) {
                code = 404;
                reply = Shop.reply("404", "no such endpoint: " + path, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = Shop.reply("500", String.valueOf(e), null);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Shop.Session session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null)
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv[0].equals("SID") && kv.length == 2 && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        String id = UUID.randomUUID().toString();
        Shop.Session s = new Shop.Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + id + "; Path=/");
        return s;
    }

    private static void parse(HttpExchange ex, Shop.Req r) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        form(ex.getRequestURI().getRawQuery(), r.p);
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            RequestContext body = new RequestContext() {
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                public String getContentType() {
                    return type;
                }

                @Deprecated
                public int getContentLength() {
                    return -1;
                }

                public InputStream getInputStream() {
                    return ex.getRequestBody();
                }
            };
            for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(body).values())
                for (FileItem i : items)
                    if (i.isFormField()) r.p.put(i.getFieldName(), i.getString("UTF-8"));
                    else r.files.put(i.getFieldName(), i);
        } else {
            form(IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8), r.p);
        }
    }

    /** Reads an application/x-www-form-urlencoded text into params. */
    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null) return;
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
