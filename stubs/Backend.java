// Stand-in for the restaurant's web backend, which can't be had here. It answers the app's requests
// (restaurant.example and food-order.example alike, reached through the JVM's http proxy settings)
// from the data in backend.txt and serves the pictures in images/.
// Run: java stubs/Backend.java stubs [port]   (port 0 or none: any free one). It prints "listening on PORT",
// then a line for each request: method, path and form body.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {
    static final Map<String, String[]> users = new HashMap<>();        // email -> id, password
    static final Map<String, String> categories = new LinkedHashMap<>(); // id -> name
    static final Map<String, String[]> dishes = new LinkedHashMap<>();   // id -> category_id, title, image, detail, price, food_code, feature
    static final List<String> tastes = new ArrayList<>();
    static final List<String> slider = new ArrayList<>();
    static final AtomicInteger orders = new AtomicInteger();
    static Path dir;

    public static void main(String[] args) throws IOException {
        dir = Path.of(args[0]);
        for (String line : Files.readAllLines(dir.resolve("backend.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "user": users.put(f[2], new String[]{f[1], f[3]}); break;
                case "category": categories.put(f[1], f[2]); break;
                case "dish": dishes.put(f[1], new String[]{f[2], f[3], f[4], f[5], f[6], f[7], f[8]}); break;
                case "taste": tastes.add(f[1]); break;
                case "slider": slider.add(f[1]); break;
                default: throw new IllegalArgumentException("unknown line: " + line);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + request);
        Map<String, String> form = form(request);
        String body;
        if (path.startsWith("/images/")) {
            Path file = dir.resolve("images").resolve(Path.of(path).getFileName().toString());
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "image/png", Files.readAllBytes(file));
            return;
        } else if (path.equals("/api/categories")) {
            List<String> items = new ArrayList<>();
            categories.forEach((id, name) -> items.add("{\"id\":" + id + ",\"name\":" + quote(name) + "}"));
            body = "{\"categories\":[" + String.join(",", items) + "]}";
        } else if (path.equals("/api/slider")) {
            List<String> items = new ArrayList<>();
            for (String image : slider) items.add("{\"image\":" + quote(images + image) + "}");
            body = "{\"slider\":[" + String.join(",", items) + "]}";
        } else if (path.startsWith("/api/menus_from_category/")) {
            String category = path.substring("/api/menus_from_category/".length());
            List<String> items = new ArrayList<>();
            dishes.forEach((id, d) -> {
                if (d[0].equals(category)) {
                    items.add("{\"id\":" + id + ",\"category_id\":" + d[0] + ",\"title\":" + quote(d[1]) + ",\"image\":" + quote(images + d[2])
                            + ",\"detail\":" + quote(d[3]) + ",\"price\":" + quote(d[4]) + ",\"food_code\":" + quote(d[5]) + ",\"feature\":" + quote(d[6]) + "}");
                }
            });
            body = "{\"menus\":[" + String.join(",", items) + "]}";
        } else if (path.equals("/api/taste")) {
            List<String> items = new ArrayList<>();
            for (String taste : tastes) items.add("{\"taste_name\":" + quote(taste) + "}");
            body = "{\"taste\":[" + String.join(",", items) + "]}";
        } else if (path.equals("/api/login")) {
            String[] user = users.get(form.getOrDefault("email", ""));
            body = user != null && user[1].equals(form.get("password"))
                    ? "{\"status\":\"true\",\"user_id\":" + quote(user[0]) + "}"
                    : "{\"status\":\"false\",\"message\":\"Wrong email or password\"}";
        } else if (path.equals("/api/remove_menu_from_cart")) {
            body = "{\"status\":\"" + form.getOrDefault("product_id", "").matches("[1-9][0-9]*") + "\"}";
        } else if (path.equals("/api/order")) {
            body = "{\"message\":" + quote(order(form)) + "}";
        } else {
            send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks an order's user, lines and total against the data; answers its number and total, or what is wrong. */
    static String order(Map<String, String> form) {
        boolean knownUser = false;
        for (String[] user : users.values()) knownUser |= user[0].equals(form.get("user_id"));
        if (!knownUser) return "Unknown user";
        if (!form.containsKey("qty[0]")) return "The order has no items";
        int total = 0;
        for (int i = 0; form.containsKey("qty[" + i + "]"); i++) {
            String[] dish = dishes.get(form.get("menu_id[" + i + "]"));
            if (dish == null) return "Unknown dish " + form.get("menu_id[" + i + "]");
            if (!dish[1].equals(form.get("title[" + i + "]")) || !dish[5].equals(form.get("food_code[" + i + "]"))) {
                return "Line " + (i + 1) + " does not match dish " + dish[5];
            }
            if (!dish[4].equals(form.get("price[" + i + "]"))) return "The price of " + dish[1] + " is " + dish[4];
            String flavour = form.get("flavour[" + i + "]");
            if (dish[6].equals("1") ? !tastes.contains(flavour) : !"none".equals(flavour)) {
                return "No flavour " + flavour + " for " + dish[1];
            }
            String qty = form.get("qty[" + i + "]");
            if (!qty.matches("[1-9][0-9]*")) return "Bad quantity " + qty + " for " + dish[1];
            total += Integer.parseInt(dish[4]) * Integer.parseInt(qty);
        }
        if (!String.valueOf(total).equals(form.get("total_price"))) return "The total is " + total + ", not " + form.get("total_price");
        return "Order " + orders.incrementAndGet() + " placed: total " + total;
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
