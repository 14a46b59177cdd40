/*
 * Part of the stand-in for the company's backend: session and time clock actions (login,
 * password, jobs, pings, project selector, version, gatekeeper, punches, benefit hours, log).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class TimeActions {

    private TimeActions() {
    }

    /** The keys of the login reply's "data" (JsonResponseParser reads them all). */
    private static final String[] USER_KEYS = {"user_id", "name", "companyId", "scheduler_minute", "ping_minute",
            "is_shift", "is_project_selector_on", "deprtment_type", "is_break_infra", "edit_perm", "view_perm",
            "view_tool_perm", "is_time_app_perm", "is_dashboard_app_perm", "is_producation_app_perm",
            "is_material_app_perm", "is_tool_app_perm"};

    private static JsonObject userByEmail(State s, String email) {
        for (JsonObject u : Json.objects(s.list("users"))) {
            if (Json.str(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject login(State s, Req r) {
        String email = r.need("username", "E-mail address");
        String password = r.need("password", "Password");
        JsonObject u = userByEmail(s, email);
        if (u == null || !Json.str(u, "password").equals(password)) {
            return Json.fail("Invalid e-mail address or password.");
        }
        u.addProperty("last_login", State.now());
        return Json.ok("Login successful.", Json.pick(u, USER_KEYS));
    }

    static JsonObject forgotPassword(State s, Req r) {
        String email = r.first("email", "username", "user_email");
        if (email.isEmpty()) {
            return Json.fail("Please enter your e-mail address.");
        }
        JsonObject u = userByEmail(s, email);
        if (u == null) {
            return Json.fail("No account is registered with " + email + ".");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("email", Json.str(u, "email"));
        reset.addProperty("requested_on", State.now());
        s.list("password_resets").add(reset);
        return Json.ok("Password reset instructions have been sent to " + Json.str(u, "email") + ".");
    }

    static JsonObject jobData(JsonObject job) {
        return Json.pick(job, "job_id", "job_name", "job_number", "is_shift");
    }

    static JsonObject jobList(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        JsonArray jobs = new JsonArray();
        for (JsonElement id : Json.arr(u, "jobs")) {
            JsonObject job = Json.find(s.list("jobs"), "job_id", id.getAsString());
            if (job != null) {
                jobs.add(jobData(job));
            }
        }
        return Json.ok(jobs.size() == 0 ? "No jobs are assigned to you." : "Job list.", jobs);
    }

    static JsonObject userConnect(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        String jobId = r.first("job_id", "jobId");
        if (jobId.isEmpty()) {
            return Json.fail("Job is required.");
        }
        JsonObject job = s.job(jobId);
        if (!s.userOnJob(u, jobId)) {
            return Json.fail("You are not assigned to job " + Json.str(job, "job_number") + ".");
        }
        u.addProperty("connected_job", jobId);
        u.addProperty("last_ping", State.now());
        return Json.ok("Connected to " + Json.str(job, "job_name") + ".");
    }

    static JsonObject userDisConnect(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        u.remove("connected_job");
        u.addProperty("last_ping", State.now());
        return Json.ok("Disconnected.");
    }

    static JsonObject updateProjectSelector(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        String on = r.need("project_selector", "Project selector");
        if (!on.equals("0") && !on.equals("1")) {
            return Json.fail("Project selector must be 0 or 1.");
        }
        u.addProperty("is_project_selector_on", on);
        return Json.ok(on.equals("1") ? "Project selector turned on." : "Project selector turned off.");
    }

    static JsonObject checkVersion(State s, Req r) {
        JsonObject data = new JsonObject();
        data.add("version_data", s.object("version_data").deepCopy());
        return Json.ok("Version data.", data);
    }

    /** A badge is let through unless the data flags the employee or limits them to other jobs. */
    static JsonObject checkGateKeeper(State s, Req r) {
        s.user(r, "user_id");
        JsonObject job = s.job(r, "job_id");
        String number = r.need("emp_num", "Employee number");
        JsonObject e = s.employeeByNumber(number);
        JsonObject data = new JsonObject();
        String allowed = "true";
        String msg = "";
        boolean jobOnly = false;
        if (e != null) {
            JsonArray only = Json.arr(e, "job_only");
            jobOnly = only.size() > 0;
            if (e.has("gate_keeper_blocked") && e.get("gate_keeper_blocked").getAsBoolean()) {
                allowed = "false";
                msg = Json.str(e, "gate_keeper_msg");
            } else if (jobOnly && !Json.contains(only, Json.str(job, "job_id"))) {
                List<String> numbers = new ArrayList<>();
                for (JsonElement id : only) {
                    numbers.add(Json.str(Json.find(s.list("jobs"), "job_id", id.getAsString()), "job_number"));
                }
                allowed = "false";
                msg = Json.str(e, "employeeName") + " may only clock in on job " + String.join(", ", numbers) + ".";
            } else {
                msg = Json.str(e, "notice");
            }
        }
        data.addProperty("is_gate_keeper_status", allowed);
        data.addProperty("msg", msg);
        data.addProperty("is_job_only", jobOnly ? "1" : "0");
        JsonObject check = new JsonObject();
        check.addProperty("emp_num", number);
        check.addProperty("job_id", Json.str(job, "job_id"));
        check.addProperty("date_time", r.get("date_time"));
        check.addProperty("allowed", allowed);
        s.list("gate_checks").add(check);
        return Json.ok("Gatekeeper check done.", data);
    }

    static JsonObject getAvailableBT(State s, Req r) {
        s.user(r, "user_id");
        String number = r.need("employee_number", "Employee number");
        JsonObject e = s.employeeByNumber(number);
        if (e == null) {
            return Json.fail("Employee " + number + " was not found.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("employee_data", Json.num(e, "available_bt"));
        return Json.ok("Available benefit hours.", data);
    }

    /**
     * Stores punches. The payload (field "data") is the JSON array that
     * MySQLiteHelper.getUnsyncedRecords builds:
     * [{IsAuto, DeviceName, EmpList:[{job_id, user_id, EmpNumber, EmpName, date, inOut, time,
     * is_illness, isInjured, break_survey, benefit, modified_date}]}].
     */
    static JsonObject sendCsv(State s, Req r) {
        JsonArray payload = r.jsonArray("data", "Time clock data");
        JsonArray punches = s.list("punches");
        String now = State.now();
        int added = 0;
        int received = 0;
        String userId = r.get("user_id");
        for (JsonObject batch : Json.objects(payload)) {
            for (JsonObject p : Json.objects(Json.arr(batch, "EmpList"))) {
                received++;
                String number = Json.str(p, "EmpNumber");
                if (number.isEmpty() || Json.str(p, "date").isEmpty() || Json.str(p, "time").isEmpty()
                        || Json.str(p, "inOut").isEmpty()) {
                    return Json.fail("A record without employee number, date, time or IN/OUT was refused.");
                }
                if (userId.isEmpty()) {
                    userId = Json.str(p, "user_id");
                }
                if (isDuplicate(punches, p)) {
                    continue;
                }
                JsonObject stored = Json.pick(p, "job_id", "user_id", "EmpNumber", "EmpName", "date", "inOut", "time",
                        "is_illness", "isInjured", "break_survey", "benefit", "modified_date");
                stored.addProperty("device", Json.str(batch, "DeviceName"));
                stored.addProperty("is_auto", Json.str(batch, "IsAuto"));
                stored.addProperty("synced_on", now);
                punches.add(stored);
                added++;
                // Benefit hours entered at clock-out are taken from the employee's balance.
                double benefit = Json.dec(Json.str(p, "benefit"), 0);
                JsonObject e = s.employeeByNumber(number);
                if (benefit > 0 && e != null) {
                    e.addProperty("available_bt", Math.max(0, Json.num(e, "available_bt") - (int) benefit));
                }
            }
        }
        if (received == 0) {
            return Json.fail("No time clock records were received.");
        }
        JsonObject flags = new JsonObject();
        JsonObject u = userId.isEmpty() ? null : Json.find(s.list("users"), "user_id", userId);
        flags.addProperty("is_break_infra", u == null ? "0" : Json.str(u, "is_break_infra"));
        JsonArray data = new JsonArray();
        data.add(flags);
        return Json.ok(added + " of " + received + " time clock record(s) saved.", data);
    }

    private static boolean isDuplicate(JsonArray punches, JsonObject p) {
        for (JsonObject q : Json.objects(punches)) {
            if (Json.str(q, "EmpNumber").equals(Json.str(p, "EmpNumber")) && Json.str(q, "date").equals(Json.str(p, "date"))
                    && Json.str(q, "time").equals(Json.str(p, "time")) && Json.str(q, "inOut").equals(Json.str(p, "inOut"))
                    && Json.str(q, "job_id").equals(Json.str(p, "job_id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The company's punches that reached the server at or after last_sync_date
     * ("yyyy-MM-dd HH:mm:ss"); with no (or an unreadable) date, those of the last 2 days.
     */
    static JsonObject getTimeSheetData(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        String since = r.get("last_sync_date");
        try {
            LocalDateTime.parse(since, State.STAMP);
        } catch (DateTimeParseException e) {
            since = LocalDateTime.now().minusDays(2).format(State.STAMP);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : Json.objects(s.list("punches"))) {
            if (Json.str(p, "synced_on").compareTo(since) < 0) {
                continue;
            }
            JsonObject row = Json.pick(p, "job_id", "user_id", "EmpNumber", "EmpName", "inOut", "modified_date",
                    "isInjured", "is_illness", "date", "time");
            row.addProperty("actual_datetime", Json.str(p, "date") + " " + Json.str(p, "time"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_break_infra", Json.str(u, "is_break_infra"));
        data.add("timesheet_data", rows);
        return Json.ok(rows.size() + " timesheet record(s).", data);
    }

    /** Keeps a log line sent by the app (log_text) and answers the user's log so far. */
    static JsonObject userTimeClockLog(State s, Req r) {
        JsonObject u = s.user(r, "user_id");
        JsonArray logs = s.list("clock_logs");
        if (!r.get("log_text").isEmpty()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", Json.str(u, "user_id"));
            entry.addProperty("company_id", r.get("company_id"));
            entry.addProperty("date_time", r.getOr("date_time", State.now()));
            entry.addProperty("log_text", r.get("log_text"));
            logs.add(entry);
        }
        JsonArray mine = new JsonArray();
        for (JsonObject e : Json.objects(logs)) {
            if (Json.str(e, "user_id").equals(Json.str(u, "user_id"))) {
                mine.add(Json.pick(e, "date_time", "log_text"));
            }
        }
        return Json.ok(r.get("log_text").isEmpty() ? "Log entries." : "Log saved.", mine);
    }
}
