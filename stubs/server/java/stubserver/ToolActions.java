/*
 * Part of the stand-in for the company's backend: tool tracker actions (tool lists, scans,
 * check-outs and returns, new tools, categories, assignment, condition, photos and notes).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ToolActions {

    private ToolActions() {
    }

    static final int TOOLS_PER_PAGE = 20;
    static final int LISTING_PER_PAGE = 10;
    /** JSON name of the user id in AssignUserData. */
    static final String ASSIGN_USER_ID = "user_id";

    // ------------------------------------------------------------------ shapes of the replies

    private static JsonObject holder(JsonObject tool) {
        JsonElement h = tool.get("holder");
        return h != null && h.isJsonObject() ? h.getAsJsonObject() : null;
    }

    private static String imageUrl(Req r, JsonObject tool, String name) {
        return r.baseUrl + "/uploads/tools/" + Json.str(tool, "toolId") + "-" + name;
    }

    /** A tool as GetToolAllToolDataItem reads it. */
    static JsonObject toolItem(State s, Req r, JsonObject t) {
        JsonObject o = new JsonObject();
        JsonObject h = holder(t);
        o.addProperty("id", Json.str(t, "toolId"));
        o.addProperty("companyId", s.companyId());
        o.addProperty("toolId", Json.str(t, "toolId"));
        o.addProperty("toolCode", Json.str(t, "toolCode"));
        o.addProperty("toolDescription", Json.str(t, "toolDescription"));
        o.addProperty("toolCondition", Json.str(t, "toolCondition"));
        o.addProperty("toolConditionStatus", Json.str(t, "toolConditionStatus"));
        List<String> urls = new ArrayList<>();
        for (JsonObject img : Json.objects(Json.arr(t, "images"))) {
            urls.add(imageUrl(r, t, Json.str(img, "name")));
        }
        o.addProperty("toolImage", String.join(",", urls));
        o.add("toolImageArr", Json.strings(urls));
        JsonObject user = h == null ? null : Json.find(s.list("users"), "user_id", Json.str(h, "userId"));
        JsonObject emp = h == null ? null : Json.find(s.list("employees"), "employeeId", Json.str(h, "employeeId"));
        o.addProperty("userId", h == null ? "" : Json.str(h, "userId"));
        o.addProperty("userName", Json.str(user, "name"));
        o.addProperty("employeeId", emp == null ? "0" : Json.str(emp, "employeeId"));
        o.addProperty("employeeNumber", Json.str(emp, "employeeNumber"));
        o.addProperty("employeeName", Json.str(emp, "employeeName"));
        o.addProperty("isAssigned", h != null && h.has("confirmed") && h.get("confirmed").getAsBoolean());
        o.addProperty("reScanRequired", Json.str(t, "reScanRequired").equalsIgnoreCase("yes") ? "yes" : "no");
        o.addProperty("createdOn", h == null ? "" : Json.str(h, "createdOn"));
        return o;
    }

    /** An employee as GetEmployeeDataItem reads it. */
    private static JsonObject employeeItem(State s, JsonObject e) {
        JsonObject o = Json.pick(e, "employeeId", "employeeNumber", "employeeName", "employeeImage");
        o.addProperty("id", Json.str(e, "employeeId"));
        o.addProperty("companyId", s.companyId());
        return o;
    }

    private static String since(Req r) {
        String d = r.get("last_sync_date");
        try {
            LocalDateTime.parse(d, State.STAMP);
            return d;
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    private static boolean changedSince(JsonObject o, String since) {
        return since.isEmpty() || Json.str(o, "modifiedOn").compareTo(since) >= 0;
    }

    /**
     * The page shared by toolData and jobToolData: allToolData (tools changed since
     * last_sync_date), allEmployeeData (employees changed since then) and the given list under
     * listKey, all paged by pageNo.
     */
    private static JsonObject toolPage(State s, Req r, String listKey, List<JsonObject> held) {
        String since = since(r);
        int page = r.page();
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject t : Json.objects(s.list("tools"))) {
            if (changedSince(t, since)) {
                changed.add(t);
            }
        }
        List<JsonObject> emps = new ArrayList<>();
        for (JsonObject e : Json.objects(s.list("employees"))) {
            if (changedSince(e, since)) {
                emps.add(e);
            }
        }
        JsonArray added = new JsonArray();
        Json.page(changed, page, TOOLS_PER_PAGE).forEach(t -> added.add(toolItem(s, r, t)));
        JsonObject allTools = new JsonObject();
        allTools.add("added_updated", added);
        allTools.add("deleted", new JsonArray());
        JsonArray addedEmps = new JsonArray();
        Json.page(emps, page, TOOLS_PER_PAGE).forEach(e -> addedEmps.add(employeeItem(s, e)));
        JsonObject allEmps = new JsonObject();
        allEmps.add("added_updated", addedEmps);
        allEmps.add("deleted", new JsonArray());
        JsonArray list = new JsonArray();
        Json.page(held, page, TOOLS_PER_PAGE).forEach(t -> list.add(toolItem(s, r, t)));
        JsonObject data = new JsonObject();
        data.addProperty("totNumOfPage", Math.max(Json.pages(changed.size(), TOOLS_PER_PAGE),
                Math.max(Json.pages(emps.size(), TOOLS_PER_PAGE), Json.pages(held.size(), TOOLS_PER_PAGE))));
        data.add("allToolData", allTools);
        data.add("allEmployeeData", allEmps);
        data.add(listKey, list);
        return Json.ok(held.size() + " tool(s).", data);
    }

    /** userToolData: the tools an employee holds (employeeId), or those the user holds on the job. */
    static JsonObject toolData(State s, Req r) {
        JsonObject user = s.user(r, "userId");
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        String empId = r.getOr("employeeId", "0");
        if (!empId.equals("0")) {
            s.employee(empId);
        }
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject t : Json.objects(s.list("tools"))) {
            JsonObject h = holder(t);
            if (h == null) {
                continue;
            }
            boolean mine = empId.equals("0")
                    ? Json.str(h, "employeeId").equals("0") && Json.str(h, "userId").equals(Json.str(user, "user_id"))
                    && Json.str(h, "jobId").equals(jobId)
                    : Json.str(h, "employeeId").equals(empId);
            if (mine) {
                held.add(t);
            }
        }
        return toolPage(s, r, "userToolData", held);
    }

    /** jobToolData: every tool on the job, whoever holds it. */
    static JsonObject jobToolData(State s, Req r) {
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        List<JsonObject> onJob = new ArrayList<>();
        for (JsonObject t : Json.objects(s.list("tools"))) {
            JsonObject h = holder(t);
            if (h != null && Json.str(h, "jobId").equals(jobId)) {
                onJob.add(t);
            }
        }
        return toolPage(s, r, "jobToolData", onJob);
    }

    // ------------------------------------------------------------------ who holds a tool

    private static void hold(JsonObject tool, String jobId, String userId, String empId, String createdOn,
                             String assignBy, boolean confirmed) {
        JsonObject h = new JsonObject();
        h.addProperty("jobId", jobId);
        h.addProperty("userId", userId);
        h.addProperty("employeeId", empId.isEmpty() ? "0" : empId);
        h.addProperty("createdOn", createdOn.isEmpty() ? State.now() : createdOn);
        h.addProperty("assignBy", assignBy.isEmpty() ? userId : assignBy);
        h.addProperty("confirmed", confirmed);
        tool.add("holder", h);
        tool.addProperty("modifiedOn", State.now());
    }

    /** Checks one scan line {toolId, userId, jobId, employeeId, ...}; refuses the request if wrong. */
    private static JsonObject checkScan(State s, JsonObject line) {
        JsonObject t = s.tool(Json.str(line, "toolId"));
        s.user(Json.str(line, "userId"));
        s.job(Json.str(line, "jobId"));
        String emp = Json.getOr(line, "employeeId", "0");
        if (!emp.equals("0")) {
            s.employee(emp);
        }
        return t;
    }

    private static void applyScan(JsonObject t, JsonObject line) {
        hold(t, Json.str(line, "jobId"), Json.str(line, "userId"), Json.getOr(line, "employeeId", "0"),
                Json.getOr(line, "createdOn", Json.str(line, "scanDate")), Json.str(line, "assignBy"), true);
    }

    /** toolDataArray=[{toolId, userId, createdOn, scanDate, jobId, employeeId, assignBy}]. */
    static JsonObject scanTool(State s, Req r) {
        List<JsonObject> lines = Json.objects(r.jsonArray("toolDataArray", "Scanned tools"));
        if (lines.isEmpty()) {
            return Json.fail("No tools were scanned.");
        }
        List<JsonObject> tools = new ArrayList<>();
        for (JsonObject line : lines) {
            tools.add(checkScan(s, line));
        }
        for (int i = 0; i < lines.size(); i++) {
            applyScan(tools.get(i), lines.get(i));
        }
        return Json.ok(lines.size() + " tool(s) scanned.");
    }

    /**
     * Tool records saved offline: each line is a GetToolAllToolDataItem (or a scan line) whose
     * scanType says what happened: "addTool", "removeTool", otherwise a scan. Lines naming an
     * unknown tool, user or job are skipped so the rest still sync; a removal from an employee who no
     * longer holds the tool changes nothing.
     */
    static JsonObject scanUnSyncTool(State s, Req r) {
        String field = "toolDataArray";
        for (String f : new String[]{"toolDataArray", "toolData", "tool_data", "data"}) {
            if (r.fields.containsKey(f)) {
                field = f;
                break;
            }
        }
        List<JsonObject> lines = Json.objects(r.jsonArray(field, "Offline tool records"));
        int saved = 0;
        for (JsonObject line : lines) {
            try {
                String type = Json.str(line, "scanType");
                if (type.equals("addTool")) {
                    JsonObject t = toolByCode(s, Json.str(line, "toolCode"));
                    if (t == null) {
                        t = newTool(s, Json.str(line, "toolCode"), Json.getOr(line, "description", Json.str(line, "toolDescription")),
                                line);
                    }
                    s.user(Json.str(line, "userId"));
                    s.job(Json.str(line, "jobId"));
                    hold(t, Json.str(line, "jobId"), Json.str(line, "userId"), Json.getOr(line, "employeeId", "0"),
                            Json.str(line, "createdOn"), Json.str(line, "userId"), true);
                } else if (type.equals("removeTool")) {
                    JsonObject t = checkScan(s, line);
                    JsonObject h = holder(t);
                    if (h == null || !Json.str(h, "employeeId").equals(Json.getOr(line, "employeeId", "0"))) {
                        saved++;
                        continue;
                    }
                    hold(t, Json.str(line, "jobId"), Json.str(line, "userId"), "0", Json.str(line, "createdOn"),
                            Json.str(line, "userId"), true);
                } else {
                    applyScan(checkScan(s, line), line);
                }
                saved++;
            } catch (Req.Fail skipped) {
                // an unknown tool, user or job: the line is left out
            }
        }
        return Json.ok(saved + " of " + lines.size() + " offline tool record(s) saved.");
    }

    /** Undoes a check-out: the tool goes back from the employee to the user who scanned it. */
    static JsonObject removeTool(State s, Req r) {
        JsonObject t = s.tool(r.need("toolId", "Tool"));
        JsonObject user = s.user(r, "userId");
        JsonObject job = s.job(r, "jobId");
        JsonObject emp = s.employee(r.need("employeeId", "Employee"));
        JsonObject h = holder(t);
        if (h == null || !Json.str(h, "employeeId").equals(Json.str(emp, "employeeId"))) {
            return Json.fail(Json.str(t, "toolCode") + " is not checked out to " + Json.str(emp, "employeeName") + ".");
        }
        hold(t, Json.str(job, "job_id"), Json.str(user, "user_id"), "0", r.get("createdOn"), Json.str(user, "user_id"), true);
        return Json.ok(Json.str(t, "toolCode") + " removed from " + Json.str(emp, "employeeName") + ".");
    }

    /** Inventory: toolDataArray=[{toolId, userId, scanDate, jobId}] clears each tool's rescan flag. */
    static JsonObject removeRescan(State s, Req r) {
        List<JsonObject> lines = Json.objects(r.jsonArray("toolDataArray", "Inventory"));
        if (lines.isEmpty()) {
            return Json.fail("No tools to inventory.");
        }
        List<JsonObject> tools = new ArrayList<>();
        for (JsonObject line : lines) {
            tools.add(s.tool(Json.str(line, "toolId")));
        }
        for (int i = 0; i < tools.size(); i++) {
            tools.get(i).addProperty("reScanRequired", "no");
            tools.get(i).addProperty("lastInventory", Json.getOr(lines.get(i), "scanDate", State.now()));
            tools.get(i).addProperty("modifiedOn", State.now());
        }
        return Json.ok("Inventory done for " + tools.size() + " tool(s).");
    }

    private static JsonObject toolByCode(State s, String code) {
        for (JsonObject t : Json.objects(s.list("tools"))) {
            if (Json.str(t, "toolCode").equalsIgnoreCase(code)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject newTool(State s, String code, String description, JsonObject from) {
        String category = Json.getOr(from, "categoryId", "0");
        if (!category.equals("0") && Json.find(s.list("tool_categories"), "id", category) == null) {
            throw Req.fail("Category not found.");
        }
        JsonObject t = new JsonObject();
        t.addProperty("toolId", Json.nextId(s.list("tools"), "toolId"));
        t.addProperty("toolCode", code);
        t.addProperty("toolDescription", description);
        t.addProperty("categoryId", category);
        for (String k : new String[]{"srNo", "cost", "eqNumber", "purchaseOrder", "purchaseDate"}) {
            t.addProperty(k, Json.str(from, k));
        }
        t.addProperty("toolCondition", "");
        t.addProperty("toolConditionStatus", "");
        t.add("images", new JsonArray());
        t.add("notes", new JsonArray());
        t.addProperty("reScanRequired", "no");
        t.addProperty("modifiedOn", State.now());
        s.list("tools").add(t);
        return t;
    }

    static JsonObject addTool(State s, Req r) {
        s.user(r, "userId");
        s.job(r, "jobId");
        String company = r.first("companyId", "company_id");
        if (!company.isEmpty() && !company.equals(s.companyId())) {
            return Json.fail("Company not found.");
        }
        String code = r.need("toolCode", "Tool code");
        String description = r.need("description", "Description");
        if (toolByCode(s, code) != null) {
            return Json.fail("Tool code " + code + " already exists.");
        }
        if (!r.get("cost").isEmpty() && Double.isNaN(Json.dec(r.get("cost"), Double.NaN))) {
            return Json.fail("Cost must be a number.");
        }
        JsonObject from = new JsonObject();
        r.fields.forEach(from::addProperty);
        JsonObject t = newTool(s, code, description, from);
        return Json.ok("Tool " + code + " added.", toolItem(s, r, t));
    }

    static JsonObject checkToolAssignment(State s, Req r) {
        JsonObject t = s.tool(r.need("toolId", "Tool"));
        JsonObject user = s.user(r, "userId");
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        JsonObject h = holder(t);
        if (h == null) {
            return Json.fail(Json.str(t, "toolCode") + " is not assigned to anyone. Scan it to take it.");
        }
        if (!Json.str(h, "employeeId").equals("0")) {
            JsonObject e = Json.find(s.list("employees"), "employeeId", Json.str(h, "employeeId"));
            return Json.fail(Json.str(t, "toolCode") + " is checked out to " + Json.str(e, "employeeName") + ".");
        }
        JsonObject job = Json.find(s.list("jobs"), "job_id", Json.str(h, "jobId"));
        if (!Json.str(h, "userId").equals(Json.str(user, "user_id"))) {
            JsonObject other = Json.find(s.list("users"), "user_id", Json.str(h, "userId"));
            return Json.fail(Json.str(t, "toolCode") + " is now assigned to " + Json.str(other, "name") + " on job "
                    + Json.str(job, "job_number") + ".");
        }
        if (!Json.str(h, "jobId").equals(jobId)) {
            return Json.fail(Json.str(t, "toolCode") + " is now on job " + Json.str(job, "job_number") + ".");
        }
        return Json.ok(Json.str(t, "toolCode") + " is assigned to you.");
    }

    static JsonObject toolCategories(State s, Req r) {
        String company = r.first("companyId", "company_id");
        if (!company.isEmpty() && !company.equals(s.companyId())) {
            return Json.fail("Company not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.objects(s.list("tool_categories"))) {
            JsonObject o = Json.pick(c, "id", "categoryName");
            o.addProperty("companyId", s.companyId());
            list.add(o);
        }
        return Json.ok(list.size() + " categories.", list);
    }

    private static List<JsonObject> toolsByIds(State s, Req r) {
        List<JsonObject> tools = new ArrayList<>();
        for (String id : r.need("toolId", "Tool").split(",")) {
            if (!id.trim().isEmpty()) {
                tools.add(s.tool(id.trim()));
            }
        }
        if (tools.isEmpty()) {
            throw Req.fail("Tool is required.");
        }
        return tools;
    }

    static JsonObject assignToolCategory(State s, Req r) {
        s.user(r, "userId");
        JsonObject c = Json.find(s.list("tool_categories"), "id", r.need("categoryId", "Category"));
        if (c == null) {
            return Json.fail("Category not found.");
        }
        List<JsonObject> tools = toolsByIds(s, r);
        for (JsonObject t : tools) {
            t.addProperty("categoryId", Json.str(c, "id"));
            t.addProperty("modifiedOn", State.now());
        }
        return Json.ok(Json.str(c, "categoryName") + " assigned to " + tools.size() + " tool(s).");
    }

    /** The jobs of a user, or every job of the company for userId "0". */
    static JsonObject jobsOfUser(State s, Req r) {
        String userId = r.getOr("userId", "0");
        JsonObject user = userId.equals("0") ? null : s.user(userId);
        JsonArray list = new JsonArray();
        for (JsonObject j : Json.objects(s.list("jobs"))) {
            if (user == null || s.userOnJob(user, Json.str(j, "job_id"))) {
                list.add(TimeActions.jobData(j));
            }
        }
        return Json.ok(list.size() + " job(s).", list);
    }

    /** The users on a job, or every user of the company for jobId "0". */
    static JsonObject usersOfJob(State s, Req r) {
        String jobId = r.getOr("jobId", "0");
        if (!jobId.equals("0")) {
            s.job(jobId);
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : Json.objects(s.list("users"))) {
            if (jobId.equals("0") || s.userOnJob(u, jobId)) {
                JsonObject o = new JsonObject();
                o.addProperty(ASSIGN_USER_ID, Json.str(u, "user_id"));
                o.addProperty("name", Json.str(u, "name"));
                list.add(o);
            }
        }
        return Json.ok(list.size() + " user(s).", list);
    }

    /** Gives the tools to a user on a job; the user confirms them by scanning. */
    static JsonObject assignToolsToJobUser(State s, Req r) {
        JsonObject user = s.user(r, "userId");
        JsonObject job = s.job(r, "jobId");
        if (!s.userOnJob(user, Json.str(job, "job_id"))) {
            return Json.fail(Json.str(user, "name") + " is not on job " + Json.str(job, "job_number") + ".");
        }
        List<JsonObject> tools = toolsByIds(s, r);
        for (JsonObject t : tools) {
            hold(t, Json.str(job, "job_id"), Json.str(user, "user_id"), "0", "", r.get("assignBy"), false);
        }
        return Json.ok(tools.size() + " tool(s) assigned to " + Json.str(user, "name") + " at " + Json.str(job, "job_name") + ".");
    }

    /** The company's tools for the tool manager, searched, sorted and paged. */
    static JsonObject toolListing(State s, Req r) {
        String company = r.first("company_id", "companyId");
        if (!company.isEmpty() && !company.equals(s.companyId())) {
            return Json.fail("Company not found.");
        }
        String search = r.get("search_text");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Json.objects(s.list("tools"))) {
            JsonObject h = holder(t);
            JsonObject emp = h == null || Json.str(h, "employeeId").equals("0") ? null
                    : Json.find(s.list("employees"), "employeeId", Json.str(h, "employeeId"));
            JsonObject user = h == null ? null : Json.find(s.list("users"), "user_id", Json.str(h, "userId"));
            JsonObject job = h == null ? null : Json.find(s.list("jobs"), "job_id", Json.str(h, "jobId"));
            JsonObject o = new JsonObject();
            o.addProperty("toolId", Json.str(t, "toolId"));
            o.addProperty("toolEQNumber", Json.str(t, "eqNumber"));
            o.addProperty("toolCode", Json.str(t, "toolCode"));
            o.addProperty("toolDescription", Json.str(t, "toolDescription"));
            o.addProperty("isEmployee", emp != null ? "1" : "0");
            o.addProperty("employeeId", emp != null ? Json.str(emp, "employeeId") : h == null ? "" : Json.str(h, "userId"));
            o.addProperty("employeeNumber", Json.str(emp, "employeeNumber"));
            o.addProperty("employeeName", emp != null ? Json.str(emp, "employeeName") : Json.str(user, "name"));
            o.addProperty("jobId", h == null ? "" : Json.str(h, "jobId"));
            o.addProperty("jobNumber", Json.str(job, "job_number"));
            o.addProperty("jobName", Json.str(job, "job_name"));
            o.addProperty("invStatus", h != null);
            String text = Json.str(o, "toolCode") + " " + Json.str(o, "toolDescription") + " " + Json.str(o, "toolEQNumber")
                    + " " + Json.str(o, "employeeName") + " " + Json.str(o, "jobNumber") + " " + Json.str(o, "jobName");
            if (Json.has(text, search)) {
                rows.add(o);
            }
        }
        String by = r.getOr("sort_by", "toolDescription").equals("toolCode") ? "toolCode" : "toolDescription";
        Comparator<JsonObject> cmp = Comparator.comparing(o -> Json.str(o, by).toLowerCase());
        rows.sort(r.getOr("sort_order", "asc").equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
        JsonObject data = new JsonObject();
        data.addProperty("totNumOfPage", Json.pages(rows.size(), LISTING_PER_PAGE));
        data.add("toolData", Json.toArray(Json.page(rows, r.page(), LISTING_PER_PAGE)));
        return Json.ok(rows.size() + " tool(s).", data);
    }

    /** Condition (good/poor/broken), its status and new photos (multipart toolPic[i]). */
    static JsonObject submitToolData(State s, Req r) {
        JsonObject t = s.tool(r.need("toolId", "Tool"));
        s.user(r, "userId");
        String condition = r.need("toolCondition", "Tool condition");
        if (!condition.equals("good") && !condition.equals("poor") && !condition.equals("broken")) {
            return Json.fail("Tool condition must be good, poor or broken.");
        }
        JsonArray images = Json.arr(t, "images");
        if (images.size() + r.files.size() > 4) {
            return Json.fail("A tool can have at most 4 photos.");
        }
        t.addProperty("toolCondition", condition);
        t.addProperty("toolConditionStatus", r.get("toolConditionStatus"));
        t.addProperty("conditionOn", r.getOr("createdOn", State.now()));
        for (Req.Upload u : r.files) {
            JsonObject img = new JsonObject();
            img.addProperty("name", u.fileName());
            img.addProperty("size", u.size());
            images.add(img);
        }
        t.addProperty("modifiedOn", State.now());
        return Json.ok("Condition of " + Json.str(t, "toolCode") + " saved"
                + (r.files.isEmpty() ? "." : " with " + r.files.size() + " photo(s)."));
    }

    static JsonObject addNote(State s, Req r) {
        JsonObject t = s.tool(r.need("toolId", "Tool"));
        JsonObject user = s.user(r, "userId");
        String text = r.need("noteText", "Note");
        JsonObject note = new JsonObject();
        note.addProperty("userId", Json.str(user, "user_id"));
        note.addProperty("jobId", r.get("jobId"));
        note.addProperty("noteText", text);
        note.addProperty("createdOn", r.getOr("createdOn", State.now()));
        Json.arr(t, "notes").add(note);
        return Json.ok("Note added to " + Json.str(t, "toolCode") + ".");
    }

    static JsonObject deleteToolImage(State s, Req r) {
        JsonObject t = s.tool(r.need("toolId", "Tool"));
        String name = r.need("toolPic", "Photo");
        JsonObject img = Json.find(Json.arr(t, "images"), "name", name);
        if (img == null) {
            return Json.fail("Photo not found.");
        }
        Json.arr(t, "images").remove(img);
        t.addProperty("modifiedOn", State.now());
        return Json.ok("Photo deleted.");
    }

    /** A new photo of an employee (multipart part employeePic); answers its address. */
    static JsonObject editEmployeePic(State s, Req r) {
        JsonObject e = s.employee(r.need("employeeId", "Employee"));
        s.user(r, "userId");
        Req.Upload pic = null;
        for (Req.Upload u : r.files) {
            if (u.field().equals("employeePic")) {
                pic = u;
            }
        }
        if (pic == null || pic.size() == 0) {
            return Json.fail("Please choose a photo.");
        }
        String url = r.baseUrl + "/uploads/employees/" + Json.str(e, "employeeId") + "-" + pic.fileName();
        JsonObject file = new JsonObject();
        file.addProperty("name", pic.fileName());
        file.addProperty("size", pic.size());
        e.add("picture", file);
        e.addProperty("employeeImage", url);
        e.addProperty("modifiedOn", State.now());
        JsonObject data = new JsonObject();
        data.addProperty("employeePic", url);
        return Json.ok("Photo of " + Json.str(e, "employeeName") + " saved.", data);
    }
}
