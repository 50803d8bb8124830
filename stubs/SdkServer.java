/*
 * Stand-in for the SDK's own server (event log, order status and the billing behind it), which is
 * not rebuilt here. It listens on 127.0.0.1, keeps and prints each event that is posted to /event,
 * and answers every order status asked at /order as unpaid (pay_status 0).
 *
 * Run it by itself: java stubs/SdkServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    /** Each event received, as its form fields. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event", exchange -> {
            Map<String, String> event = form(exchange);
            EVENTS.add(event);
            System.out.println("event " + event);
            answer(exchange, "{\"code\":0}");
        });
        server.createContext("/order", exchange -> {
            System.out.println("order " + form(exchange) + " unpaid");
            answer(exchange, "{\"pay_status\":0}");
        });
        server.start();
        System.out.println("SdkServer on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
