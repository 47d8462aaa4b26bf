/*
 * Translates one piece of text through the Google Translate v2 REST endpoint with a blocking HTTPS
 * GET. It returns the first translation as plain text, or null on any failure. The request is sent
 * through New Relic's connection instrumentation, and the whole body is read into a string. A JSON
 * object without an error member is followed to data.translations[0].translatedText, and
 * Html.fromHtml decodes its HTML entities. Because it blocks on network I/O, it must not be called
 * on the main thread.
 */
package app.nugget.sdk;

import android.text.Html;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

@Instrumented
public class TranslationClient {

    public String translate(String api_key, String text, String source, String target) {
        StringBuilder webPage = new StringBuilder();
        HttpsURLConnection httpConn = null;
        try {
            // Only the text is URL-encoded. The key and the language codes are inserted as given.
            String urlString = "https://www.googleapis.com/language/translate/v2?key=" + api_key + "&q=" + URLEncoder.encode(text, "UTF-8") + "&target=" + target + "&source=" + source;
            URL url = new URL(urlString);
            httpConn = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
            InputStream in = null;

            // On a non-200 response the error stream is read instead, so the error body is still
            // parsed and printed.
            if (httpConn.getResponseCode() == 200)
                in = httpConn.getInputStream();
            else
                in = httpConn.getErrorStream();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                while ((line = reader.readLine()) != null)
                    webPage.append(line);
            }
            JsonParser parser = new JsonParser();
            JsonElement jsonTree = parser.parse(webPage.toString());
            // A body that is not a JSON object, such as an array, falls through to return null.
            if (jsonTree.isJsonObject()) {
                JsonObject jsonObject = jsonTree.getAsJsonObject();
                // A missing member along the data path throws, the general Exception handler
                // catches it, and the method returns null.
                if (jsonObject.get("error") == null)
                    return Html.fromHtml(jsonObject.get("data").getAsJsonObject().get("translations").getAsJsonArray().get(0).getAsJsonObject().get("translatedText").getAsString()).toString();
            }
            // Prints only non-200 bodies. A 200 body that held an error member is not printed.
            if (httpConn.getResponseCode() != 200)
                System.err.println(webPage);
        } catch (IOException | JsonSyntaxException ex) {
            System.err.println(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early return with the translation.
            if (httpConn != null)
                httpConn.disconnect();
        }
        // Reached for error bodies, non-object JSON and caught exceptions.
        return null;
    }
}
