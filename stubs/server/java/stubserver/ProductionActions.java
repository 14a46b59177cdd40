/*
 * Part of the stand-in for the company's backend: production tracker actions (floors, budgets,
 * areas, sub-systems, EPC/ETC reports and cost-code quantities).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class ProductionActions {

    private ProductionActions() {
    }

    /** JSON names of the lists in FloorAreaInfo and SubSystemInfo (beside status) and in BudgetInfo's data. */
    static final String FLOORS = "floor_data";
    static final String SUB_SYSTEMS = "sub_system_data";
    static final String BUDGETS = "budget_data";

    private static JsonObject floor(State s, String jobId, String floorId) {
        for (JsonObject f : Json.objects(s.list("floors"))) {
            if (Json.str(f, "job_id").equals(jobId) && Json.str(f, "floor_id").equals(floorId)) {
                return f;
            }
        }
        throw Req.fail("Floor not found.");
    }

    private static JsonObject budget(State s, String jobId, String id) {
        for (JsonObject b : Json.objects(s.list("budgets"))) {
            if (Json.str(b, "job_id").equals(jobId) && Json.str(b, "id").equals(id)) {
                return b;
            }
        }
        throw Req.fail("Budget not found.");
    }

    private static JsonObject area(JsonObject floor, String areaId) {
        JsonObject a = Json.find(Json.arr(floor, "areas"), "area_id", areaId);
        if (a == null) {
            throw Req.fail("Area not found.");
        }
        return a;
    }

    /** A budget is on a floor when its floor list names it, or when the list is empty. */
    private static boolean budgetOnFloor(JsonObject b, String floorName) {
        JsonArray floors = Json.arr(b, "floors");
        if (floors.size() == 0) {
            return true;
        }
        for (int i = 0; i < floors.size(); i++) {
            if (floors.get(i).getAsString().equalsIgnoreCase(floorName)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject budgetReply(State s, String jobId, String floorName) {
        JsonArray list = new JsonArray();
        for (JsonObject b : Json.objects(s.list("budgets"))) {
            if (Json.str(b, "job_id").equals(jobId) && (floorName == null || budgetOnFloor(b, floorName))) {
                list.add(Json.pick(b, "id", "budget_id", "budget_desc"));
            }
        }
        JsonObject data = new JsonObject();
        data.add(BUDGETS, list);
        return Json.ok(list.size() + " budget(s).", data);
    }

    static JsonObject getFloorBudget(State s, Req r) {
        JsonObject job = s.job(r, "job_id");
        String floorName = r.need("floor_name", "Floor");
        return budgetReply(s, Json.str(job, "job_id"), floorName);
    }

    static JsonObject budgetList(State s, Req r) {
        JsonObject job = s.job(r, "job_id");
        return budgetReply(s, Json.str(job, "job_id"), null);
    }

    /** The job's floors with their areas; with a budget, only its floors and areas. */
    static JsonObject getFloorArea(State s, Req r) {
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String budgetId = r.getOr("budget_id", "0");
        JsonObject budget = budgetId.equals("0") ? null : budget(s, jobId, budgetId);
        JsonArray floors = new JsonArray();
        for (JsonObject f : Json.objects(s.list("floors"))) {
            if (!Json.str(f, "job_id").equals(jobId) || (budget != null && !budgetOnFloor(budget, Json.str(f, "floor_name")))) {
                continue;
            }
            JsonArray areas = new JsonArray();
            for (JsonObject a : Json.objects(Json.arr(f, "areas"))) {
                String ab = Json.str(a, "budget_id");
                if (budget == null || ab.equals("0") || ab.isEmpty() || ab.equals(budgetId)) {
                    areas.add(Json.pick(a, "area_id", "area_name"));
                }
            }
            JsonObject out = Json.pick(f, "floor_id", "floor_name");
            out.addProperty("budget_id", budgetId);
            out.add("areas", areas);
            floors.add(out);
        }
        JsonObject reply = Json.ok(floors.size() + " floor(s).");
        reply.add(FLOORS, floors);
        return reply;
    }

    private static boolean matches(String filter, String value) {
        return filter.equals("0") || value.equals("0") || value.isEmpty() || filter.equals(value);
    }

    static JsonObject getSubSystem(State s, Req r) {
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String budgetId = r.getOr("budget_id", "0");
        String floorId = r.getOr("floor_id", "0");
        String areaId = r.getOr("area_id", "0");
        JsonArray list = new JsonArray();
        for (JsonObject ss : Json.objects(s.list("sub_systems"))) {
            if (Json.str(ss, "job_id").equals(jobId) && matches(budgetId, Json.str(ss, "budget_id"))
                    && matches(floorId, Json.str(ss, "floor_id")) && matches(areaId, Json.str(ss, "area_id"))) {
                list.add(Json.pick(ss, "sub_system_id", "sub_system_name"));
            }
        }
        JsonObject reply = Json.ok(list.size() + " sub system(s).");
        reply.add(SUB_SYSTEMS, list);
        return reply;
    }

    private static JsonObject epcRecord(State s, String job, String budget, String floor, String area, String sub) {
        for (JsonObject e : Json.objects(s.list("epc_etc"))) {
            if (Json.str(e, "job_id").equals(job) && Json.str(e, "budget_id").equals(budget) && Json.str(e, "floor_id").equals(floor)
                    && Json.str(e, "area_id").equals(area) && Json.str(e, "sub_system_id").equals(sub)) {
                return e;
            }
        }
        return null;
    }

    /** The last EPC/ETC sent for this job/budget/floor/area/sub-system (zeros when none). */
    static JsonObject getEpcEtc(State s, Req r) {
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String budgetId = r.getOr("budget_id", "0");
        JsonObject rec = epcRecord(s, jobId, budgetId, r.getOr("floor_id", "0"), r.getOr("area_id", "0"),
                r.getOr("sub_system_id", "0"));
        JsonObject data = new JsonObject();
        data.addProperty("epc", rec == null ? "0" : Json.str(rec, "epc"));
        data.addProperty("etc", rec == null ? "0" : Json.str(rec, "etc"));
        data.addProperty("number_men", rec == null ? "0" : Json.str(rec, "number_men"));
        data.addProperty("number_days", rec == null ? "0" : Json.str(rec, "number_days"));
        data.addProperty("hours_per_day", rec == null ? "0" : Json.str(rec, "hours_per_day"));
        JsonObject b = budgetId.equals("0") ? null : budget(s, jobId, budgetId);
        data.addProperty("total_qty", b == null ? "0" : plain(Json.dec(Json.str(b, "total_qty"), 0)
                + Json.dec(Json.str(b, "adjustment_qty"), 0)));
        data.addProperty("adjustment_qty", b == null ? "0" : Json.str(b, "adjustment_qty"));
        return Json.ok(rec == null ? "No EPC/ETC has been sent yet." : "EPC/ETC data.", data);
    }

    private static String plain(double d) {
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }

    private static int intIn(Req r, String field, String label, int min, int max) {
        String v = r.need(field, label);
        if (!Json.isInt(v) || Integer.parseInt(v) < min || Integer.parseInt(v) > max) {
            throw Req.fail(label + " must be a whole number from " + min + " to " + max + ".");
        }
        return Integer.parseInt(v);
    }

    static JsonObject sendEpcEtc(State s, Req r) {
        JsonObject user = s.user(r, "user_id");
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String budgetId = r.getOr("budget_id", "0");
        if (budgetId.equals("0")) {
            return Json.fail("Please select a budget.");
        }
        budget(s, jobId, budgetId);
        String floorId = r.getOr("floor_id", "0");
        String areaId = r.getOr("area_id", "0");
        String subId = r.getOr("sub_system_id", "0");
        if (!floorId.equals("0")) {
            JsonObject f = floor(s, jobId, floorId);
            if (!areaId.equals("0")) {
                area(f, areaId);
            }
        }
        if (!subId.equals("0") && Json.find(s.list("sub_systems"), "sub_system_id", subId) == null) {
            return Json.fail("Sub system not found.");
        }
        int epc = intIn(r, "epc_input", "EPC", 0, 100);
        int men = intIn(r, "no_of_men", "Number of men", 0, 1000);
        double days = Json.dec(r.need("no_of_days", "Number of days"), -1);
        if (days < 0) {
            return Json.fail("Number of days must be a number of 0 or more.");
        }
        int hours = intIn(r, "hours_per_day", "Hours per day", 0, 24);
        String[] ratings = {"material", "tools", "information", "access", "manpower"};
        for (String k : ratings) {
            String v = r.get(k);
            if (!v.equals("0") && !v.equals("1") && !v.equals("2")) {
                return Json.fail("Please rate material, tools, information, access and manpower.");
            }
        }
        JsonObject rec = epcRecord(s, jobId, budgetId, floorId, areaId, subId);
        if (rec == null) {
            rec = new JsonObject();
            s.list("epc_etc").add(rec);
        }
        rec.addProperty("job_id", jobId);
        rec.addProperty("budget_id", budgetId);
        rec.addProperty("floor_id", floorId);
        rec.addProperty("area_id", areaId);
        rec.addProperty("sub_system_id", subId);
        rec.addProperty("user_id", Json.str(user, "user_id"));
        rec.addProperty("date", State.today());
        rec.addProperty("epc", String.valueOf(epc));
        rec.addProperty("number_men", String.valueOf(men));
        rec.addProperty("number_days", plain(days));
        rec.addProperty("hours_per_day", String.valueOf(hours));
        rec.addProperty("etc", plain(men * days * hours));
        rec.addProperty("adjustment_qty", r.getOr("adjustment_qty", "0"));
        for (String k : ratings) {
            rec.addProperty(k, r.get(k));
        }
        return Json.ok("EPC/ETC sent successfully.");
    }

    static JsonObject addArea(State s, Req r) {
        s.user(r, "user_id");
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String floorId = r.getOr("floor_id", "0");
        if (floorId.equals("0")) {
            return Json.fail("Please select a floor before adding an area.");
        }
        JsonObject f = floor(s, jobId, floorId);
        String name = r.need("area_name", "Area name");
        for (JsonObject a : Json.objects(Json.arr(f, "areas"))) {
            if (Json.str(a, "area_name").equalsIgnoreCase(name)) {
                return Json.fail("Area \"" + name + "\" already exists on " + Json.str(f, "floor_name") + ".");
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject fl : Json.objects(s.list("floors"))) {
            all.addAll(Json.arr(fl, "areas"));
        }
        JsonObject area = new JsonObject();
        area.addProperty("area_id", Json.nextId(all, "area_id"));
        area.addProperty("area_name", name);
        area.addProperty("budget_id", r.getOr("budget_id", "0"));
        Json.arr(f, "areas").add(area);
        JsonObject data = new JsonObject();
        data.addProperty("area_id", Json.str(area, "area_id"));
        return Json.ok("Area added successfully.", data);
    }

    static JsonObject addSubSystem(State s, Req r) {
        s.user(r, "user_id");
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        String budgetId = r.getOr("budget_id", "0");
        String floorId = r.getOr("floor_id", "0");
        String areaId = r.getOr("area_id", "0");
        if (!budgetId.equals("0")) {
            budget(s, jobId, budgetId);
        }
        if (!floorId.equals("0")) {
            JsonObject f = floor(s, jobId, floorId);
            if (!areaId.equals("0")) {
                area(f, areaId);
            }
        }
        String name = r.need("sub_system_name", "Sub system name");
        for (JsonObject ss : Json.objects(s.list("sub_systems"))) {
            if (Json.str(ss, "job_id").equals(jobId) && Json.str(ss, "budget_id").equals(budgetId)
                    && Json.str(ss, "floor_id").equals(floorId) && Json.str(ss, "area_id").equals(areaId)
                    && Json.str(ss, "sub_system_name").equalsIgnoreCase(name)) {
                return Json.fail("Sub system \"" + name + "\" already exists.");
            }
        }
        JsonObject ss = new JsonObject();
        ss.addProperty("sub_system_id", Json.nextId(s.list("sub_systems"), "sub_system_id"));
        ss.addProperty("sub_system_name", name);
        ss.addProperty("job_id", jobId);
        ss.addProperty("budget_id", budgetId);
        ss.addProperty("floor_id", floorId);
        ss.addProperty("area_id", areaId);
        s.list("sub_systems").add(ss);
        JsonObject data = new JsonObject();
        data.addProperty("sub_system_id", Json.str(ss, "sub_system_id"));
        return Json.ok("Sub system added successfully.", data);
    }

    /** Adds each cost code's adjustment quantity to its budget (qty_list=[{budget_id, adjustment_qty}]). */
    static JsonObject sendQuantityList(State s, Req r) {
        JsonObject user = s.user(r, "user_id");
        String jobId = Json.str(s.job(r, "job_id"), "job_id");
        JsonArray list = r.jsonArray("qty_list", "Quantity list");
        if (list.size() == 0) {
            return Json.fail("Please add at least one cost code quantity.");
        }
        for (JsonObject q : Json.objects(list)) {
            JsonObject b = budget(s, jobId, Json.str(q, "budget_id"));
            if (Double.isNaN(Json.dec(Json.str(q, "adjustment_qty"), Double.NaN))) {
                return Json.fail("Invalid quantity for cost code " + Json.str(b, "budget_id") + ".");
            }
        }
        for (JsonObject q : Json.objects(list)) {
            JsonObject b = budget(s, jobId, Json.str(q, "budget_id"));
            b.addProperty("adjustment_qty", plain(Json.dec(Json.str(b, "adjustment_qty"), 0)
                    + Json.dec(Json.str(q, "adjustment_qty"), 0)));
        }
        JsonObject report = new JsonObject();
        report.addProperty("user_id", Json.str(user, "user_id"));
        report.addProperty("job_id", jobId);
        report.addProperty("sent_on", State.now());
        report.add("qty_list", list);
        s.list("quantity_reports").add(report);
        return Json.ok(list.size() + " cost code quantit" + (list.size() == 1 ? "y" : "ies") + " sent successfully.");
    }
}
