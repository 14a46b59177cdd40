/*
 * Part of the stand-in for the company's backend: the backend's data, held in memory. It is
 * seeded from stubs/server/data.json at each start and changed by the actions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class State {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    final JsonObject root;

    private State(JsonObject root) {
        this.root = root;
    }

    static State load(Path file) {
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            State s = new State(JsonParser.parseString(text).getAsJsonObject());
            // Everything seeded is stamped a minute before the start: a device with no sync date
            // (or an older one) receives it, and one that synced in the start's own second does
            // not take it all as changed again.
            String now = LocalDateTime.now().minusMinutes(1).format(STAMP);
            for (JsonObject o : Json.objects(s.list("tools"))) {
                o.addProperty("modifiedOn", now);
            }
            for (JsonObject o : Json.objects(s.list("employees"))) {
                o.addProperty("modifiedOn", now);
            }
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in server's data file " + file.toAbsolutePath(), e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String today() {
        return LocalDateTime.now().format(DAY);
    }

    /** A top-level list of the state (created empty when the data file has none). */
    JsonArray list(String key) {
        return Json.arr(root, key);
    }

    JsonObject object(String key) {
        return root.has(key) ? root.getAsJsonObject(key) : new JsonObject();
    }

    String companyId() {
        return Json.str(object("company"), "id");
    }

    // ------------------------------------------------------------------ look-ups that refuse

    JsonObject user(String userId) {
        JsonObject u = Json.find(list("users"), "user_id", userId);
        if (u == null) {
            throw Req.fail("User not found.");
        }
        return u;
    }

    JsonObject user(Req r, String field) {
        return user(r.need(field, "User"));
    }

    JsonObject job(String jobId) {
        JsonObject j = Json.find(list("jobs"), "job_id", jobId);
        if (j == null) {
            throw Req.fail("Job not found.");
        }
        return j;
    }

    JsonObject job(Req r, String field) {
        return job(r.need(field, "Job"));
    }

    boolean userOnJob(JsonObject user, String jobId) {
        return Json.contains(Json.arr(user, "jobs"), jobId);
    }

    JsonObject tool(String toolId) {
        JsonObject t = Json.find(list("tools"), "toolId", toolId);
        if (t == null) {
            throw Req.fail("Tool not found.");
        }
        return t;
    }

    JsonObject employeeByNumber(String number) {
        return Json.find(list("employees"), "employeeNumber", number);
    }

    JsonObject employee(String employeeId) {
        JsonObject e = Json.find(list("employees"), "employeeId", employeeId);
        if (e == null) {
            throw Req.fail("Employee not found.");
        }
        return e;
    }
}
