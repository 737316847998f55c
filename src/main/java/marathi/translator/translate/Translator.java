package marathi.translator.translate;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the web translation service. It answers a JSON array whose first element lists the
 * segments, each [translated, original, ...]; the translated parts are joined. The system
 * property translator.url points it at another address.
 */
public class Translator {
    private static final String SERVICE_URL = "https://translate.googleapis.com/translate_a/single";

    public static String translate(String sourceCode, String targetCode, String text) throws Exception {
        URL url = new URL(System.getProperty("translator.url", SERVICE_URL) + "?client=gtx&sl=" + sourceCode
                + "&tl=" + targetCode + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONArray segments = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(0);
            StringBuilder translated = new StringBuilder();
            for (int i = 0; i < segments.length(); i++) {
                translated.append(segments.getJSONArray(i).getString(0));
            }
            return translated.toString();
        } finally {
            connection.disconnect();
        }
    }
}
