/*
 * Stand-in for the translation server that the translator (b.Translator) posts to, which can't be
 * reached here. It takes the POST to /translate_a/t (form fields sl, tl, client, text, URL-encoded
 * UTF-8) and hands the translation to Apertium, the machine translation engine that Debian serves.
 * It answers in the array form that b.Parser.parseanswer reads:
 *     [[["translation","text","",""]],,"source"]
 * A pair that Apertium lacks, or an empty text, gets an HTTP error with a short reason.
 *
 * Start: java stubs/TranslateServer.java PORT
 * The translator reaches it when its JVM gets -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslateServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/translate_a/t", TranslateServer::translate);
        server.start();
        System.out.println("listening on 127.0.0.1:" + args[0]);
    }

    static void translate(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> fields = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    fields.put(field.substring(0, equals),
                            URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
            String text = fields.getOrDefault("text", "").trim();
            if (text.isEmpty()) {
                reply(exchange, 400, "empty text");
                return;
            }
            String target = code3(fields.getOrDefault("tl", ""));
            String source = fields.getOrDefault("sl", "auto");
            List<String> pairs = new ArrayList<>();
            for (String pair : run(null, "apertium", "-l").split("\\s+")) {
                if (pair.matches("[a-z]{3}-" + target)
                        && (source.equals("auto") || pair.startsWith(code3(source) + "-"))) {
                    pairs.add(pair);
                }
            }
            if (pairs.isEmpty()) {
                reply(exchange, 501, "no Apertium pair " + source + "-" + fields.get("tl"));
                return;
            }
            // With sl=auto, the pair whose output marks the fewest unknown words (*) wins.
            String best = pairs.get(0);
            int fewest = Integer.MAX_VALUE;
            for (int i = 0; pairs.size() > 1 && i < pairs.size(); i++) {
                String marked = run(text, "apertium", pairs.get(i));
                int unknown = marked.length() - marked.replace("*", "").length();
                if (unknown < fewest) {
                    fewest = unknown;
                    best = pairs.get(i);
                }
            }
            String translation = run(text, "apertium", "-u", best).trim();
            reply(exchange, 200, "[[[\"" + escape(translation) + "\",\"" + escape(text) + "\",\"\",\"\"]],,\""
                    + code2(best.substring(0, 3)) + "\"]");
        } catch (Exception e) {
            reply(exchange, 500, e.toString());
        }
    }

    // The three-letter code of a two-letter one, such as "spa" for "es".
    static String code3(String code) {
        return new Locale(code).getISO3Language();
    }

    static String code2(String code3) {
        for (String code : Locale.getISOLanguages()) {
            if (code3(code).equals(code3)) return code;
        }
        return code3;
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String run(String input, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            if (input != null) in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("apertium: " + output);
        return output;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
