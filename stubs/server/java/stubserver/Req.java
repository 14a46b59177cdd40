/*
 * Part of the stand-in for the company's backend: one request's form fields and uploaded files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** A refused request; the message goes back to the app as {"status":0,"message":...}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message, null, false, false);
        }
    }

    record Upload(String field, String fileName, long size, String contentType) {
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();
    /** "http://host:port" as the app addressed this server; used for links to uploaded files. */
    final String baseUrl;

    Req(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The trimmed field, or "" when absent. */
    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    /** The first of these fields that is present and not blank, or "". */
    String first(String... names) {
        for (String n : names) {
            if (!get(n).isEmpty()) {
                return get(n);
            }
        }
        return "";
    }

    String getOr(String name, String fallback) {
        String v = get(name);
        return v.isEmpty() ? fallback : v;
    }

    /** The field, or a refusal "<label> is required." when it is absent or blank. */
    String need(String name, String label) {
        String v = get(name);
        if (v.isEmpty()) {
            throw new Fail(label + " is required.");
        }
        return v;
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(getOr("pageNo", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A field that carries a JSON array (e.g. toolDataArray, qty_list). */
    JsonArray jsonArray(String name, String label) {
        JsonElement e = parseJson(need(name, label), label);
        if (!e.isJsonArray()) {
            throw new Fail(label + " is not a list.");
        }
        return e.getAsJsonArray();
    }

    /** A field that carries a JSON object (e.g. orderData, itemDetails). */
    JsonObject jsonObject(String name, String label) {
        JsonElement e = parseJson(need(name, label), label);
        if (!e.isJsonObject()) {
            throw new Fail(label + " is not valid.");
        }
        return e.getAsJsonObject();
    }

    static JsonElement parseJson(String text, String label) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail(label + " is not valid JSON.");
        }
    }

    static Fail fail(String message) {
        return new Fail(message);
    }
}
