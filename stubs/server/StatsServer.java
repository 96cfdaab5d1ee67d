/*
 * Stand-in for the stats server that the app's HttpReporter posts to. It is not the real backend:
 * it only gives the answers the app needs and writes down every request it gets.
 *
 * Run (Java 17, from the project root):  java stubs/server/StatsServer.java [port] [logfile]
 * Defaults: port 18765 on 127.0.0.1, which is the app's default "stats.server"
 * (http://127.0.0.1:18765), and the log file stats-server.log in the temp directory.
 *
 * POST /app.php with the form field code=1001 (registration) answers a new uid: 1, 2, 3, ...,
 * counting on from the registrations already in the log file. Codes 1002, 1003 and 1004 answer
 * "ok". Anything else answers 400 "error". Each request is appended to the log file as one line:
 * time, method, path, form fields, "->", reply.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class StatsServer {
    static final Set<String> UPLOAD_CODES = Set.of("1002", "1003", "1004");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        Path log = args.length > 1 ? Paths.get(args[1]) : Paths.get(System.getProperty("java.io.tmpdir"), "stats-server.log");
        long registered = 0;
        if (Files.exists(log)) {
            try (Stream<String> lines = Files.lines(log)) {
                registered = lines.filter(line -> line.contains("code=1001")).count();
            }
        }
        final long[] lastUid = {registered};

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                if (!pair.isEmpty()) {
                    String[] field = pair.split("=", 2);
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                            field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
                }
            }
            String code = form.get("code");
            boolean app = "POST".equals(exchange.getRequestMethod()) && "/app.php".equals(exchange.getRequestURI().getPath());
            int status = 200;
            String reply;
            if (app && "1001".equals(code)) {
                reply = String.valueOf(++lastUid[0]);
            } else if (app && UPLOAD_CODES.contains(code)) {
                reply = "ok";
            } else {
                status = 400;
                reply = "error";
            }
            String line = Instant.now() + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " " + form + " -> " + reply + "\n";
            Files.writeString(log, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Stats stand-in on http://127.0.0.1:" + port + ", log " + log.toAbsolutePath());
    }
}
