/*
 * Part of the stand-in for the company's backend: material tracker actions (buyout and commodity
 * orders, their items and quantity breakdowns, releases, parts, units of measure, e-mail list).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MaterialActions {

    private MaterialActions() {
    }

    static final int ORDERS_PER_PAGE = 10;
    static final int ITEMS_PER_PAGE = 20;

    private static JsonObject order(State s, String jobId, String materialId) {
        JsonObject o = Json.find(s.list("orders"), "materialId", materialId);
        if (o == null || (!jobId.isEmpty() && !Json.str(o, "job_id").equals(jobId))) {
            throw Req.fail("Order not found.");
        }
        return o;
    }

    private static List<JsonObject> ordersOfJob(State s, String jobId, int isBuyout, String keyword, String... fields) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : Json.objects(s.list("orders"))) {
            if (!Json.str(o, "job_id").equals(jobId) || Json.num(o, "isBuyout") != isBuyout) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (String f : fields) {
                text.append(Json.str(o, f)).append(' ');
            }
            if (Json.has(text.toString(), keyword)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Sent buyout orders of a job, searched, sorted (orderNo/description/area, asc/desc) and paged. */
    static JsonObject buyoutOrderList(State s, Req r) {
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        List<JsonObject> list = ordersOfJob(s, jobId, 1, r.get("keyword"), "orderNo", "description", "area", "poNo");
        list.removeIf(o -> Json.num(o, "isTempOrder") == 1);
        String by = r.getOr("orderBy", "orderNo");
        if (!by.equals("orderNo") && !by.equals("description") && !by.equals("area")) {
            by = "orderNo";
        }
        final String key = by;
        Comparator<JsonObject> cmp = Comparator.comparing(o -> Json.str(o, key).toLowerCase());
        list.sort(r.getOr("orderType", "desc").equalsIgnoreCase("asc") ? cmp : cmp.reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject o : Json.page(list, r.page(), ORDERS_PER_PAGE)) {
            rows.add(Json.pick(o, "materialId", "orderNo", "description", "area", "poNo"));
        }
        JsonObject data = new JsonObject();
        data.add("orderData", rows);
        data.addProperty("totNumOfPage", Json.pages(list.size(), ORDERS_PER_PAGE));
        return Json.ok(list.size() + " order(s).", data);
    }

    /** Commodity orders of a job, saved-for-later ones first, then newest first. */
    static JsonObject orderData(State s, Req r) {
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        List<JsonObject> list = ordersOfJob(s, jobId, 0, r.get("keyword"), "orderNo", "description", "poNo", "vendorName");
        list.sort(Comparator.<JsonObject>comparingInt(o -> -Json.num(o, "isTempOrder"))
                .thenComparing(o -> -Long.parseLong(Json.str(o, "materialId"))));
        int temp = 0;
        for (JsonObject o : ordersOfJob(s, jobId, 0, "")) {
            temp += Json.num(o, "isTempOrder");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : Json.page(list, r.page(), ORDERS_PER_PAGE)) {
            rows.add(Json.pick(o, "materialId", "orderNo", "description", "firstOrderDate", "neededBy", "poNo",
                    "vendorName", "isBuyout", "isTempOrder"));
        }
        JsonObject data = new JsonObject();
        data.add("orderData", rows);
        data.addProperty("totNumOfPage", Json.pages(list.size(), ORDERS_PER_PAGE));
        data.addProperty("totalTempOrder", temp);
        return Json.ok(list.size() + " order(s).", data);
    }

    private static JsonObject itemRow(JsonObject it) {
        JsonObject row = Json.pick(it, "id", "item_name", "item_no", "lead_time", "material_item_id", "pid", "notes");
        row.addProperty("quantity", Json.num(it, "quantity"));
        row.addProperty("release_qty", Json.num(it, "release_qty"));
        row.addProperty("new_release_qty", 0);
        if (!row.get("notes").isJsonArray()) {
            row.add("notes", new JsonArray());
        }
        JsonObject wrap = new JsonObject();
        wrap.add("row", row);
        return wrap;
    }

    /** An order's items (paged by pageNo; all of them for the order edit screens). */
    static JsonObject orderItemList(State s, Req r) {
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        JsonObject o = order(s, jobId, r.need("materialId", "Order"));
        List<JsonObject> items = Json.objects(Json.arr(o, "items"));
        if (!r.get("isOrderItemScreen").equals("1")) {
            items = Json.page(items, r.page(), ITEMS_PER_PAGE);
        }
        JsonArray rows = new JsonArray();
        items.forEach(it -> rows.add(itemRow(it)));
        List<String> defaults = new ArrayList<>();
        JsonArray emails = new JsonArray();
        for (JsonObject e : Json.objects(s.list("email_list"))) {
            emails.add(Json.pick(e, "id", "name", "email"));
            if (e.has("default") && e.get("default").getAsBoolean()) {
                defaults.add(Json.str(e, "email"));
            }
        }
        JsonObject def = new JsonObject();
        def.add("email", Json.strings(defaults));
        def.addProperty("message", Json.str(s.root, "release_message"));
        JsonArray defs = new JsonArray();
        defs.add(def);
        JsonObject data = new JsonObject();
        data.add("orderItems", rows);
        data.add("defaultEmails", defs);
        data.add("emailsList", emails);
        return Json.ok(rows.size() + " item(s).", data);
    }

    private static JsonObject orderItem(JsonObject order, String itemId) {
        JsonObject it = Json.find(Json.arr(order, "items"), "id", itemId);
        if (it == null) {
            throw Req.fail("Order item not found.");
        }
        return it;
    }

    private static JsonArray recipients(JsonObject orderData) {
        JsonElement e = orderData.get("send_to");
        JsonArray list = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (list.size() == 0) {
            throw Req.fail("Please select at least one e-mail recipient.");
        }
        for (JsonObject to : Json.objects(list)) {
            if (!Json.str(to, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw Req.fail("\"" + Json.str(to, "email") + "\" is not a valid e-mail address.");
            }
        }
        return list;
    }

    private static JsonArray fileList(Req r) {
        JsonArray files = new JsonArray();
        for (Req.Upload u : r.files) {
            JsonObject f = new JsonObject();
            f.addProperty("field", u.field());
            f.addProperty("name", u.fileName());
            f.addProperty("size", u.size());
            files.add(f);
        }
        return files;
    }

    /** Releases quantities of a buyout order's items and records the e-mail with its files. */
    static JsonObject buyoutReleaseSubmit(State s, Req r) {
        JsonObject user = s.user(r, "userId");
        JsonObject orderData = r.jsonObject("orderData", "Order data");
        JsonObject order = order(s, "", r.first("materialId").isEmpty() ? Json.str(orderData, "order_id") : r.get("materialId"));
        if (Json.num(order, "isBuyout") != 1) {
            return Json.fail("Only buyout orders can be released.");
        }
        List<JsonObject> items = Json.objects(Json.arr(orderData, "items"));
        if (items.isEmpty()) {
            return Json.fail("Please select at least one item to release.");
        }
        for (JsonObject want : items) {
            JsonObject it = orderItem(order, Json.str(want, "id"));
            int qty = Json.num(want, "new_release_qty");
            int left = Json.num(it, "quantity") - Json.num(it, "release_qty");
            if (qty <= 0) {
                return Json.fail("Release quantity for " + Json.str(it, "item_name") + " must be more than 0.");
            }
            if (qty > left) {
                return Json.fail("Release quantity for " + Json.str(it, "item_name") + " is more than the "
                        + left + " left to release.");
            }
        }
        JsonArray to = recipients(orderData);
        JsonArray released = new JsonArray();
        for (JsonObject want : items) {
            JsonObject it = orderItem(order, Json.str(want, "id"));
            it.addProperty("release_qty", Json.num(it, "release_qty") + Json.num(want, "new_release_qty"));
            JsonObject line = new JsonObject();
            line.addProperty("id", Json.str(it, "id"));
            line.addProperty("qty", Json.num(want, "new_release_qty"));
            released.add(line);
        }
        JsonObject release = new JsonObject();
        release.addProperty("id", Json.nextId(s.list("releases"), "id"));
        release.addProperty("materialId", Json.str(order, "materialId"));
        release.addProperty("orderNo", Json.str(order, "orderNo"));
        release.addProperty("userId", Json.str(user, "user_id"));
        release.addProperty("sent_on", State.now());
        release.add("items", released);
        release.add("send_to", to);
        release.addProperty("msg_body", Json.str(orderData, "msg_body"));
        release.add("files", fileList(r));
        s.list("releases").add(release);
        return Json.ok("Release of order " + Json.str(order, "orderNo") + " sent to " + to.size() + " recipient(s).");
    }

    static JsonObject newOrderItem(State s, Req r) {
        String jobId = Json.str(s.job(r, "jobId"), "job_id");
        String keyword = r.get("keyword");
        JsonArray list = new JsonArray();
        for (JsonObject p : Json.objects(s.list("parts"))) {
            if (Json.str(p, "job_id").equals(jobId) && Json.has(Json.str(p, "label") + " " + Json.str(p, "pid"), keyword)) {
                list.add(Json.pick(p, "id", "label", "pid", "unitOfMeasure"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("itemList", list);
        return Json.ok(list.size() + " part(s).", data);
    }

    static JsonObject uomList(State s, Req r) {
        s.job(r, "jobId");
        String keyword = r.get("keyword");
        JsonArray list = new JsonArray();
        for (JsonObject u : Json.objects(s.list("uoms"))) {
            if (Json.has(Json.str(u, "label") + " " + Json.str(u, "unitOfMeasure"), keyword)) {
                list.add(Json.pick(u, "label", "unitOfMeasure"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("uomList", list);
        return Json.ok(list.size() + " unit(s) of measure.", data);
    }

    static JsonObject emailDistributionList(State s, Req r) {
        s.job(r, "jobId");
        JsonArray list = new JsonArray();
        for (JsonObject e : Json.objects(s.list("email_list"))) {
            list.add(Json.pick(e, "id", "name", "email"));
        }
        JsonObject data = new JsonObject();
        data.add("emailList", list);
        return Json.ok(list.size() + " address(es).", data);
    }

    private static String nextOrderNo(State s, String prefix) {
        int max = prefix.equals("BO-") ? 2000 : 1000;
        for (JsonObject o : Json.objects(s.list("orders"))) {
            String no = Json.str(o, "orderNo");
            if (no.startsWith(prefix) && Json.isInt(no.substring(prefix.length()))) {
                max = Math.max(max, Integer.parseInt(no.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    private static String nextItemId(State s) {
        JsonArray all = new JsonArray();
        for (JsonObject o : Json.objects(s.list("orders"))) {
            all.addAll(Json.arr(o, "items"));
        }
        return Json.nextId(all, "id");
    }

    /** The part chosen for an order line: item_id, or the id inside selGetOrderNewItemListData. */
    private static JsonObject part(State s, String jobId, JsonObject line) {
        String partId = Json.str(line, "item_id");
        if (partId.isEmpty() && line.has("selGetOrderNewItemListData") && line.get("selGetOrderNewItemListData").isJsonObject()) {
            partId = Json.str(line.getAsJsonObject("selGetOrderNewItemListData"), "id");
        }
        for (JsonObject p : Json.objects(s.list("parts"))) {
            if (Json.str(p, "id").equals(partId) && Json.str(p, "job_id").equals(jobId)) {
                return p;
            }
        }
        throw Req.fail("Please choose a part from the list for every item.");
    }

    private static String uomOf(JsonObject line, JsonObject part, State s) {
        String uom = Json.str(line, "uom_id");
        if (uom.isEmpty() && line.has("selGetOrderUOMListData") && line.get("selGetOrderUOMListData").isJsonObject()) {
            uom = Json.str(line.getAsJsonObject("selGetOrderUOMListData"), "label");
        }
        if (uom.isEmpty()) {
            JsonObject u = Json.find(s.list("uoms"), "unitOfMeasure", Json.str(part, "unitOfMeasure"));
            uom = Json.str(u, "label");
        }
        return uom;
    }

    /**
     * Saves an order: orderData = {order_id?, job_id, po_number, items:[GetOrderSubmitItem],
     * send_to?, msg_body?} (files in multipart parts). A commodity order without send_to is saved
     * for later; with send_to it is sent, and the e-mail is recorded with its message and files.
     * Lines flagged is_deleted "1" are removed.
     */
    static JsonObject orderSubmit(State s, Req r) {
        JsonObject user = s.user(r, "userId");
        String isBuyout = r.getOr("is_buyout", "0");
        if (!isBuyout.equals("0") && !isBuyout.equals("1")) {
            return Json.fail("is_buyout must be 0 or 1.");
        }
        JsonObject data = r.jsonObject("orderData", "Order data");
        String jobId = Json.str(data, "job_id");
        if (jobId.isEmpty()) {
            return Json.fail("Job is required.");
        }
        s.job(jobId);
        boolean send = data.has("send_to");
        JsonArray to = send ? recipients(data) : null;
        String orderId = Json.str(data, "order_id");
        JsonObject order = orderId.isEmpty() || orderId.equals("0") ? null : order(s, jobId, orderId);
        if (order != null && !Json.str(order, "isBuyout").equals(isBuyout)) {
            return Json.fail("Order " + Json.str(order, "orderNo") + " is not a " + (isBuyout.equals("1") ? "buyout" : "commodity") + " order.");
        }
        if (order != null && isBuyout.equals("0") && Json.num(order, "isTempOrder") == 0) {
            return Json.fail("Order " + Json.str(order, "orderNo") + " has already been sent and can no longer be changed.");
        }
        boolean temp = isBuyout.equals("0") && !send;
        if (order == null && temp) {
            int saved = 0;
            for (JsonObject o : ordersOfJob(s, jobId, 0, "")) {
                saved += Json.num(o, "isTempOrder");
            }
            if (saved >= 3) {
                return Json.fail("Only 3 orders can be saved for later. Send or delete a saved order first.");
            }
        }
        // check every line before changing anything
        List<JsonObject> lines = Json.objects(Json.arr(data, "items"));
        int kept = 0;
        for (JsonObject line : lines) {
            String id = Json.getOr(line, "id", "0");
            if (Json.str(line, "is_deleted").equals("1")) {
                if (order == null || id.equals("0")) {
                    return Json.fail("Order item not found.");
                }
                orderItem(order, id);
                continue;
            }
            JsonObject p = part(s, jobId, line);
            if (!Json.isInt(Json.str(line, "quantity")) || Json.num(line, "quantity") <= 0) {
                return Json.fail("Please enter a quantity for " + Json.str(p, "label") + ".");
            }
            if (!id.equals("0")) {
                if (order == null) {
                    return Json.fail("Order item not found.");
                }
                orderItem(order, id);
            }
            kept++;
        }
        if (order == null && kept == 0) {
            return Json.fail("Please add at least one item to the order.");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("materialId", Json.nextId(s.list("orders"), "materialId"));
            order.addProperty("job_id", jobId);
            order.addProperty("orderNo", nextOrderNo(s, isBuyout.equals("1") ? "BO-" : "CO-"));
            order.addProperty("description", "");
            order.addProperty("area", "");
            order.addProperty("vendorName", "");
            order.addProperty("firstOrderDate", State.today());
            order.addProperty("neededBy", "");
            order.addProperty("isBuyout", Integer.parseInt(isBuyout));
            order.add("items", new JsonArray());
            order.addProperty("created_by", Json.str(user, "user_id"));
            s.list("orders").add(order);
        }
        order.addProperty("poNo", Json.str(data, "po_number"));
        order.addProperty("isTempOrder", temp ? 1 : 0);
        JsonArray items = Json.arr(order, "items");
        int deleted = 0;
        for (JsonObject line : lines) {
            String id = Json.getOr(line, "id", "0");
            if (Json.str(line, "is_deleted").equals("1")) {
                items.remove(orderItem(order, id));
                deleted++;
                continue;
            }
            JsonObject p = part(s, jobId, line);
            JsonObject it = id.equals("0") ? null : orderItem(order, id);
            if (it == null) {
                it = new JsonObject();
                it.addProperty("id", nextItemId(s));
                it.addProperty("release_qty", 0);
                it.add("breakdown", new JsonArray());
                items.add(it);
            }
            int qty = Json.num(line, "quantity");
            it.addProperty("material_item_id", Json.str(p, "id"));
            it.addProperty("pid", Json.str(p, "pid"));
            it.addProperty("item_name", Json.str(p, "label"));
            it.addProperty("item_no", Json.str(p, "pid"));
            it.addProperty("uom", uomOf(line, p, s));
            it.addProperty("quantity", qty);
            if (line.has("leadTime")) {
                it.addProperty("lead_time", Json.str(line, "leadTime"));
            } else if (!it.has("lead_time")) {
                it.addProperty("lead_time", "");
            }
            JsonArray notes = new JsonArray();
            for (JsonObject n : Json.objects(Json.arr(line, "notes"))) {
                if (!Json.str(n, "note").trim().isEmpty()) {
                    notes.add(Json.pick(n, "note"));
                }
            }
            it.add("notes", notes);
            keepBreakdown(it, qty);
        }
        if (Json.str(order, "description").isEmpty() && items.size() > 0) {
            JsonObject firstItem = items.get(0).getAsJsonObject();
            order.addProperty("description", Json.str(firstItem, "item_name")
                    + (items.size() > 1 ? " and " + (items.size() - 1) + " more" : ""));
        }
        if (send) {
            JsonObject mail = new JsonObject();
            mail.addProperty("materialId", Json.str(order, "materialId"));
            mail.addProperty("orderNo", Json.str(order, "orderNo"));
            mail.addProperty("userId", Json.str(user, "user_id"));
            mail.addProperty("sent_on", State.now());
            mail.add("send_to", to);
            mail.addProperty("msg_body", Json.str(data, "msg_body"));
            mail.add("files", fileList(r));
            s.list("sent_orders").add(mail);
            return Json.ok("Order " + Json.str(order, "orderNo") + " sent to " + to.size() + " recipient(s).");
        }
        if (deleted > 0) {
            return Json.ok("Item removed from order " + Json.str(order, "orderNo") + ".");
        }
        return Json.ok("Order " + Json.str(order, "orderNo") + " saved.");
    }

    /** Keeps the quantity breakdown adding up: the "original" row takes what the others leave. */
    private static void keepBreakdown(JsonObject item, int qty) {
        JsonArray rows = Json.arr(item, "breakdown");
        int others = 0;
        JsonObject original = null;
        for (JsonObject row : Json.objects(rows)) {
            if (Json.str(row, "bom").equalsIgnoreCase("original")) {
                original = row;
            } else {
                others += Json.num(row, "quantity");
            }
        }
        if (original == null) {
            original = new JsonObject();
            original.addProperty("id", Json.nextId(rows, "id"));
            original.addProperty("bom", "original");
            rows.add(original);
        }
        original.addProperty("quantity", String.valueOf(Math.max(0, qty - others)));
    }

    private static JsonObject findItem(State s, String itemId) {
        for (JsonObject o : Json.objects(s.list("orders"))) {
            JsonObject it = Json.find(Json.arr(o, "items"), "id", itemId);
            if (it != null) {
                return it;
            }
        }
        throw Req.fail("No quantity breakdown found for this item.");
    }

    static JsonObject qtyBreakdownList(State s, Req r) {
        JsonObject it = findItem(s, r.need("id", "Order item"));
        if (Json.arr(it, "breakdown").size() == 0) {
            keepBreakdown(it, Json.num(it, "quantity"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : Json.objects(Json.arr(it, "breakdown"))) {
            rows.add(Json.pick(row, "id", "bom", "quantity"));
        }
        return Json.ok(rows.size() + " row(s).", rows);
    }

    /**
     * itemDetails = {job_id, order_id, order_item_id, lead_time, release_qty, details:[{id, bom,
     * quantity, is_deleted}]}: rows with id "0" are added, rows flagged is_deleted "1" removed, the
     * rest changed. The item's quantity becomes the rows' total, which is the reply's data.
     */
    static JsonObject updateQtyBreakdown(State s, Req r) {
        JsonObject d = r.jsonObject("itemDetails", "Item details");
        String itemId = Json.str(d, "order_item_id");
        if (itemId.isEmpty()) {
            return Json.fail("Order item is required.");
        }
        JsonObject it = findItem(s, itemId);
        JsonArray rows = Json.arr(it, "breakdown");
        JsonArray next = rows.deepCopy();
        for (JsonObject change : Json.objects(Json.arr(d, "details"))) {
            String id = Json.getOr(change, "id", "0");
            String bom = Json.getOr(change, "bom", Json.str(change, "BOM"));
            String qty = Json.str(change, "quantity");
            JsonObject row = id.equals("0") ? null : Json.find(next, "id", id);
            if (!id.equals("0") && row == null) {
                return Json.fail("Quantity row not found.");
            }
            if (Json.str(change, "is_deleted").equals("1")) {
                if (row != null) {
                    if (Json.str(row, "bom").equalsIgnoreCase("original")) {
                        return Json.fail("The original quantity row cannot be deleted.");
                    }
                    next.remove(row);
                }
                continue;
            }
            if (bom.isEmpty()) {
                return Json.fail("Please enter a BOM for every quantity.");
            }
            if (!Json.isInt(qty) || Integer.parseInt(qty) < 0) {
                return Json.fail("Please enter a whole quantity for " + bom + ".");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", Json.nextId(next, "id"));
                next.add(row);
            }
            if (!Json.str(row, "bom").equalsIgnoreCase("original")) {
                row.addProperty("bom", bom);
            }
            row.addProperty("quantity", qty);
        }
        int total = 0;
        for (JsonObject row : Json.objects(next)) {
            total += Json.num(row, "quantity");
        }
        if (total <= 0) {
            return Json.fail("The total quantity must be more than 0.");
        }
        if (total < Json.num(it, "release_qty")) {
            return Json.fail("The total quantity cannot be less than the " + Json.num(it, "release_qty") + " already released.");
        }
        it.add("breakdown", next);
        it.addProperty("quantity", total);
        if (d.has("lead_time")) {
            it.addProperty("lead_time", Json.str(d, "lead_time"));
        }
        JsonObject reply = Json.ok("Quantity updated.");
        reply.addProperty("data", String.valueOf(total));
        return reply;
    }
}
