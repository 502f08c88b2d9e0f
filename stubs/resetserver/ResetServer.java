/*
 * Stands in for the password-reset web service that Forgot_Password posts to (api_url +
 * "ForgotPassword?"). It answers a POSTed email with a fresh random code and, in place of the
 * mail, prints "reset code for <email>: <code>" and keeps the code in its mailbox; the code never
 * goes back in the answer. A POST of the email with reset_code answers "success" only for the code
 * it keeps, once.
 * Start: java stubs/resetserver/ResetServer.java [port]   (default 8089, as api_url names)
 */
package resetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResetServer implements HttpHandler {

    public static final String PATH = "/api/ForgotPassword";

    /** The last code "mailed" to each address. */
    public final Map<String, String> mailbox = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public ResetServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        String email = null, code = null;
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("email="))
                    email = URLDecoder.decode(pair.substring(6), "UTF-8").trim();
                if (pair.startsWith("reset_code="))
                    code = URLDecoder.decode(pair.substring(11), "UTF-8").trim();
            }
        } catch (IllegalArgumentException e) {
            email = null;
        }
        String body;
        if (email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && code == null) {
            code = String.format("%06d", random.nextInt(1000000));
            mailbox.put(email, code);
            System.out.println("reset code for " + email + ": " + code);
            body = "{\"ForgotPassword\":{\"status\":\"success\"}}";
        } else if (email != null && code != null) {
            body = mailbox.remove(email, code) ? "{\"ForgotPassword\":{\"status\":\"success\"}}"
                    : "{\"ForgotPassword\":{\"status\":\"failed\",\"message\":\"wrong reset code\"}}";
        } else {
            body = "{\"ForgotPassword\":{\"status\":\"failed\",\"message\":\"missing or malformed email\"}}";
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ResetServer server = new ResetServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("reset server on http://localhost:" + server.getPort() + PATH);
    }
}
