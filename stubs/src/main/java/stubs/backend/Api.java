// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Session;

/**
 * What the route groups share: the store, and the shapes rows leave the server in (the app's
 * local columns, with related rows nested where the app's loader files them into their tables).
 */
abstract class Api {
    final BackendServer server;
    final Store store;

    Api(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    abstract void register();

    void on(String method, String regex, Handler handler) {
        server.route(method, regex, false, handler);
    }

    Reply ok(JsonElement data) {
        return Reply.ok(data, store.now());
    }

    JsonObject data() {
        return new JsonObject();
    }

    /** The row, or 410 Gone, which makes the app drop its copy. */
    JsonObject need(String table, String id) {
        JsonObject row = store.get(table, id);
        if (row == null) throw new Fail(410, table + " " + id + " not found");
        return row;
    }

    /**
     * A copy of the row as the app loads it: each x_rate_id gets its rate nested as x_rate, a task
     * gets its boundary, shape and crop type, a work order its task's dates.
     */
    JsonObject out(String table, JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String key : row.keySet()) {
            if (key.endsWith("_rate_id")) {
                String nested = key.substring(0, key.length() - 3);
                JsonObject rate = store.get("rates", Store.str(row, key));
                if (rate != null && !o.has(nested)) o.add(nested, rate.deepCopy());
            }
        }
        if (table.equals("tasks")) {
            JsonObject boundary = store.get("boundaries", Store.str(row, "boundary_id"));
            if (boundary != null) o.add("boundary", boundary.deepCopy());
            JsonObject shape = store.get("boundary_shapes", Store.str(row, "boundary_shape_id"));
            if (shape != null) o.add("boundary_shape", shape.deepCopy());
            JsonObject crop = store.get("crop_types", Store.str(row, "crop_type_id"));
            if (crop != null) o.add("crop_type", crop.deepCopy());
        } else if (table.equals("work_orders")) {
            // The app reads these with getString, which fails on a missing key but not on null.
            for (String k : List.of("name", "type", "work_order_type", "assignee_organization_user_id", "task_id",
                    "planned_equipment_id")) {
                if (!o.has(k)) o.add(k, JsonNull.INSTANCE);
            }
            JsonObject task = store.get("tasks", Store.str(row, "task_id"));
            if (task != null) {
                for (String k : List.of("start_date", "end_date", "planned_start_date", "planned_end_date")) {
                    o.add("task_" + k, task.get(k) == null ? null : task.get(k).deepCopy());
                }
            }
        }
        return o;
    }

    JsonArray outAll(String table, Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(out(table, row));
        return out;
    }

    /** The given rows under their table key, for an upload's echo. */
    JsonObject echo(String table, JsonObject... rows) {
        JsonObject d = data();
        d.add(table, outAll(table, List.of(rows)));
        return d;
    }

    /** A copy of the JSON without the named members. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    /** Copies each member of from into to. */
    static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue());
    }

    /** The org user's display name, "First Last". */
    String displayName(String orgUserId) {
        JsonObject ou = store.get("organization_users", orgUserId);
        return ou == null ? null : Store.str(ou, "user_first_name") + " " + Store.str(ou, "user_last_name");
    }

    /** Appends a feed row for a change the session made to a work order or a hauling load. */
    void activity(Session s, String type, String objectType, String objectId, JsonObject workOrder, JsonObject data) {
        List<JsonObject> all = store.all("activities");
        int next = 1;
        for (JsonObject a : all) next = Math.max(next, (int) Store.num(a, "activity_id") + 1);
        JsonObject a = new JsonObject();
        String now = store.now();
        a.addProperty("id", "act-" + next);
        a.addProperty("modify_date", now);
        a.addProperty("activity_id", next);
        a.addProperty("actor_type", "organization_user");
        a.addProperty("actor_id", s.orgUserId());
        a.addProperty("type", type);
        a.addProperty("object_type", objectType);
        a.addProperty("object_id", objectId);
        a.addProperty("timestamp", now);
        JsonObject task = workOrder == null ? null : store.get("tasks", Store.str(workOrder, "task_id"));
        if (workOrder != null) data.addProperty("work_order_name", Store.str(workOrder, "name"));
        if (task != null) {
            a.addProperty("target_type", "task");
            a.addProperty("target_id", Store.str(task, "id"));
            a.addProperty("boundary_id", Store.str(task, "boundary_id"));
            JsonObject boundary = store.get("boundaries", Store.str(task, "boundary_id"));
            a.addProperty("boundary_name", Store.str(boundary, "name"));
            a.addProperty("crop_type_id", Store.str(task, "crop_type_id"));
            a.addProperty("task_type", Store.str(task, "task_type"));
        }
        a.add("data", data);
        store.put("activities", a);
    }

    /** A transfer's side ("from"/"to") field, from the nested shape the app uploads. */
    static String side(JsonObject transfer, String side, String field) {
        return Store.str(Store.obj(transfer, side), field);
    }

    /** A side's metric, e.g. to.metrics.account_quantity, falling back to the side's quantity. */
    static double metric(JsonObject transfer, String side, String name) {
        JsonObject metrics = Store.obj(Store.obj(transfer, side), "metrics");
        if (metrics != null && Store.str(metrics, name) != null) return Store.num(metrics, name);
        return Store.num(Store.obj(transfer, side), "quantity");
    }

    static String loadId(JsonObject transfer) {
        return Store.str(Store.obj(Store.obj(transfer, "to"), "group_metrics"), "load_id");
    }

    List<JsonObject> groupTransfers(String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("transfer_group_members", m -> groupId.equals(Store.str(m, "transfer_group_id")))) {
            JsonObject t = store.get("transfers", Store.str(m, "transfer_id"));
            if (t != null) out.add(t);
        }
        return out;
    }

    /** Hauling load summaries of the groups whose group or transfers changed after since. */
    JsonArray summaries(Collection<JsonObject> groups, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups) {
            String gid = Store.str(g, "id");
            List<JsonObject> transfers = groupTransfers(gid);
            boolean changed = store.changedSince("transfer_groups", gid, since)
                    || transfers.stream().anyMatch(t -> store.changedSince("transfers", Store.str(t, "id"), since));
            if (!changed || transfers.isEmpty() || !"crop_product.hauling".equals(Store.str(transfers.get(0), "context"))) continue;
            JsonObject first = transfers.get(0);
            JsonObject metrics = Store.obj(Store.obj(first, "to"), "metrics");
            double transferQuantity = 0, accountQuantity = 0;
            String lastDate = null;
            for (JsonObject t : transfers) {
                transferQuantity += metric(t, "to", "transfer_quantity");
                accountQuantity += metric(t, "to", "account_quantity");
                String date = Store.str(t, "transfer_date");
                if (date != null && (lastDate == null || date.compareTo(lastDate) > 0)) lastDate = date;
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", gid);
            s.addProperty("modify_date", Store.str(g, "modify_date"));
            s.addProperty("context", Store.str(first, "context"));
            s.addProperty("operator_id", Store.str(first, "operator_id"));
            s.addProperty("from_node_id", side(first, "from", "node_id"));
            s.addProperty("to_node_id", side(first, "to", "node_id"));
            s.addProperty("crop_product_id", Store.str(first, "crop_product_id"));
            s.addProperty("transfer_quantity", transferQuantity);
            s.addProperty("transfer_quantity_unit_id", metrics != null && Store.str(metrics, "transfer_quantity_unit_id") != null
                    ? Store.str(metrics, "transfer_quantity_unit_id") : side(first, "to", "quantity_unit_id"));
            s.addProperty("account_quantity", accountQuantity);
            s.addProperty("account_quantity_unit_id", metrics != null && Store.str(metrics, "account_quantity_unit_id") != null
                    ? Store.str(metrics, "account_quantity_unit_id") : side(first, "to", "quantity_unit_id"));
            s.addProperty("transfer_date", lastDate);
            s.addProperty("transfer_group_id", gid);
            s.addProperty("transfer_group_create_date", Store.str(g, "create_date"));
            s.addProperty("transfer_count", transfers.size());
            s.addProperty("load_id", loadId(first));
            out.add(s);
        }
        return out;
    }

    /** One part of a multipart/form-data body. */
    record Part(String name, String filename, String type, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body on the boundary its content type names. */
    static Map<String, Part> multipart(Call c) {
        String type = c.header("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !m.find()) throw new Fail(400, "multipart body expected");
        byte[] delimiter = ("--" + (m.group(1) != null ? m.group(1) : m.group(2))).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] body = c.body;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            Matcher ct = PART_TYPE.matcher(headers);
            parts.put(name, new Part(name, headerParam(headers, "filename"), ct.find() ? ct.group(1).trim() : null, data));
            at = next;
        }
        return parts;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:([^\r\n]+)");

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) if (data[i + j] != target[j]) continue outer;
            return i;
        }
        return -1;
    }
}
