/*
 * Stand-in for the web translation service that Translator asks, which cannot be reached here.
 * A small HTTP server on this machine's loopback address that answers the same request
 * (translate_a/single?client=gtx&sl=..&tl=..&dt=t&q=..) in the same JSON shape,
 * [[["translated","original"]],null,"sl"], translating word by word from the English-Marathi
 * list in words.txt beside it, in either direction; unknown words are kept as they are.
 */
package translation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TranslationServer {
    private final Map<String, String> englishToMarathi = new HashMap<>();
    private final Map<String, String> marathiToEnglish = new HashMap<>();
    private final HttpServer server;

    /** Reads stubs/translation/words.txt and starts serving on a free port. */
    public TranslationServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/translation/words.txt"), StandardCharsets.UTF_8)) {
            String[] pair = line.split("\t");
            englishToMarathi.put(pair[0], pair[1]);
            marathiToEnglish.put(pair[1], pair[0]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/translate_a/single", this::answer);
        server.start();
    }

    /** The address to give Translator through the translator.url system property. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/translate_a/single";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = parameter.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        Map<String, String> words = "mr".equals(query.get("tl")) ? englishToMarathi : marathiToEnglish;
        StringBuilder translated = new StringBuilder();
        for (String word : query.get("q").split(" ")) {
            translated.append(translated.length() > 0 ? " " : "")
                    .append(words.getOrDefault(word.toLowerCase(Locale.ROOT), word));
        }
        byte[] body = ("[[[" + JSONObject.quote(translated.toString()) + "," + JSONObject.quote(query.get("q"))
                + "]],null," + JSONObject.quote(query.get("sl")) + "]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
