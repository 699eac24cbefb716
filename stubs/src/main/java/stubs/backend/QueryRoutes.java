// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Reply;

/**
 * What the app asks for on demand: task, plan and template searches (filtered by the request's
 * criteria and paged by its limit and offset), task details, the activity feed, storage
 * balances, a hauling load, crop bins and their transfers, files and photos, and the map's
 * directions.
 */
final class QueryRoutes extends Api {
    QueryRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("POST", "/api/v1/task-search", c -> search(c, "tasks", taskFilter(c.json(), false), "task_name"));
        on("POST", "/api/v1/plan_search", c -> search(c, "plans", planFilter(c.json()), "plan_name"));
        on("POST", "/api/v1/plan-tasks", c -> search(c, "tasks", taskFilter(c.json(), false), null));
        on("POST", "/api/v1/task-templates-search", c -> search(c, "tasks", taskFilter(c.json(), true), null));
        on("GET", "/api/v1/task/([^/]+)", this::taskDetails);
        on("POST", "/api/v1/activity_feed", this::activityFeed);
        on("POST", "/api/v1/storage-containers/balances", this::balances);
        on("GET", "/api/v1/transfer_group/([^/]+)", this::load);
        on("GET", "/api/v1/inventory-balances/crop-bins", this::cropBins);
        on("GET", "/api/v1/inventory-balances/crop-transfers", this::cropTransfers);
        on("GET", "/api/v1/task-file/([^/]+)/content", c -> file("task-file/" + c.arg(1)));
        on("GET", "/api/v1/boundary-shape/([^/]+)/thumbnail", this::thumbnail);
        on("GET", "/api/v1/photos/transfers", this::transferPhotos);
        on("POST", "/api/v1/photos", this::uploadPhoto);
        // a copy of the app's database sent for support, kept per user (the latest one)
        on("POST", "/api/v1/mobile/errors/db", c -> {
            Part file = multipart(c).get("file");
            if (file == null) throw new Fail(400, "file part is required");
            store.files.put("database/" + c.session.userId(), file.data());
            store.fileTypes.put("database/" + c.session.userId(), file.type() != null ? file.type() : "application/zip");
            return ok(data());
        });
        on("DELETE", "/api/v1/photos/([^/]+)", c -> {
            if (!store.remove("photos", c.arg(1))) throw new Fail(404, "no such photo");
            store.files.remove("photo/" + c.arg(1));
            return ok(data());
        });
        // Picasso loads download_url without headers: the random key in the URL stands in for them.
        server.route("GET", "/api/v1/photos/([^/]+)/content", true, c -> {
            JsonObject photo = store.get("photos", c.arg(1));
            if (photo == null || !Store.str(photo, "download_key").equals(c.q("key"))) throw new Fail(404, "no such photo");
            return file("photo/" + c.arg(1));
        });
        // Google's directions, for the map's route to a field (the host sends the app's requests
        // for maps.googleapis.com here): one route, a straight line from origin to destination.
        server.route("GET", "/maps/api/directions/json", true, this::directions);
    }

    /** {"routes":[{"legs":[{"steps":[{"polyline":{"points":...}}]}]}],"status":"OK"}. */
    private Reply directions(Call c) {
        // Google's directions reply also gives each route an overview_polyline and bounds, each
        // leg a distance, duration and start and end locations, and each step its instructions.
        // This stub sends only the step polylines and the status. Code that reads any other field
        // gets nothing from here.
        JsonObject polyline = new JsonObject();
        // This stub never reads the key parameter, where Google answers a request without a valid
        // key with REQUEST_DENIED. It also ignores options such as mode, waypoints and
        // alternatives, so the same single straight line comes back for any travel mode.
        polyline.addProperty("points", encodePolyline(latLng(c, "origin"), latLng(c, "destination")));
        JsonObject step = new JsonObject();
        step.add("polyline", polyline);
        JsonObject leg = new JsonObject();
        leg.add("steps", array(step));
        JsonObject route = new JsonObject();
        route.add("legs", array(leg));
        JsonObject body = new JsonObject();
        body.add("routes", array(route));
        // The status is OK for every pair of coordinates that parses. Google returns ZERO_RESULTS
        // when it finds no route between the points.
        body.addProperty("status", "OK");
        return Reply.json(200, body);
    }

    private static JsonArray array(JsonElement element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }

    /** The query parameter "lat,lng" as {lat, lng}. */
    private static double[] latLng(Call c, String name) {
        // Google takes an address, a place ID or coordinates as origin and destination. When it
        // cannot use a request, it still answers with HTTP 200 and a status such as
        // INVALID_REQUEST or NOT_FOUND in the body. In this stub only "lat,lng" parses, and
        // anything else, including a missing parameter, ends in an HTTP 400 Fail without a
        // directions status field.
        String[] parts = c.q(name) == null ? new String[0] : c.q(name).split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            throw new Fail(400, name + " must be lat,lng");
        }
    }

    /**
     * The encoded polyline of the points: each coordinate in 1e-5 degrees as the difference from
     * the point before, its sign in the lowest bit, in 5-bit chunks from the lowest, each plus 63,
     * 0x20 marking that another chunk follows.
     */
    private static String encodePolyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        int lastLat = 0;
        int lastLng = 0;
        for (double[] p : points) {
            int lat = (int) Math.round(p[0] * 1e5);
            int lng = (int) Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(int value, StringBuilder out) {
        int v = value < 0 ? ~(value << 1) : value << 1;
        for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
        out.append((char) (v + 63));
    }

    /** The rows the filter keeps, sorted as asked, one page of them, with the total count. */
    private Reply search(Call c, String table, Predicate<JsonObject> filter, String nameSort) {
        JsonObject body = c.json();
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 25;
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        Double lat = body.has("latitude") ? body.get("latitude").getAsDouble() : null;
        Double lon = body.has("longitude") ? body.get("longitude").getAsDouble() : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where(table, filter)) {
            JsonObject o = out(table, row);
            JsonObject boundary = store.get("boundaries", boundaryId(row));
            if (lat != null && lon != null && boundary != null) {
                o.addProperty("distance", inDistanceUnit(c, meters(lat, lon, Store.num(boundary, "latitude"), Store.num(boundary, "longitude"))));
            }
            if (table.equals("plans") && boundary != null) o.add("boundary", planBoundary(boundary));
            // the field list shows a plan once its boundary shape is stored
            JsonObject shape = table.equals("plans") ? store.get("boundary_shapes", Store.str(row, "boundary_shape_id")) : null;
            if (shape != null) o.add("boundary_shape", shape.deepCopy());
            rows.add(o);
        }
        JsonObject sort = Store.obj(body, "sort");
        if (nameSort != null && sort != null) {
            Comparator<JsonObject> order = "distance".equals(Store.str(sort, "field"))
                    ? Comparator.comparingDouble(r -> r.has("distance") ? Store.num(r, "distance") : Double.MAX_VALUE)
                    : Comparator.comparing(r -> String.valueOf(Store.str(r, "name")).toLowerCase(Locale.ROOT));
            rows.sort("descending".equals(Store.str(sort, "order")) ? order.reversed() : order);
        }
        JsonObject d = data();
        d.add(table, Store.array(rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))));
        JsonObject page = new JsonObject();
        page.addProperty("count", rows.size());
        page.addProperty("offset", offset);
        JsonObject top = new JsonObject();
        top.addProperty("status", "success");
        d.addProperty("last_check", store.now());
        top.add("data", d);
        top.add("pagination", page);
        return Reply.json(200, top);
    }

    private String boundaryId(JsonObject row) {
        if (Store.str(row, "boundary_id") != null) return Store.str(row, "boundary_id");
        JsonObject shape = store.get("boundary_shapes", Store.str(row, "boundary_shape_id"));
        return Store.str(shape, "boundary_id");
    }

    private static JsonObject planBoundary(JsonObject boundary) {
        JsonObject b = new JsonObject();
        b.add("id", boundary.get("id"));
        b.add("display_name", boundary.get("name"));
        b.addProperty("resource", "/boundary/" + Store.str(boundary, "id"));
        return b;
    }

    /** The app shows search distances as given, in the organization's default distance unit. */
    private double inDistanceUnit(Call c, double meters) {
        JsonObject org = store.get("organizations", c.session.orgId());
        String symbol = Store.str(store.get("units", Store.str(org, "default_distance_unit_id")), "symbol");
        return "mi".equals(symbol) ? meters / 1609.344 : "km".equals(symbol) ? meters / 1000 : meters;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The criteria of the task list, a plan's tasks, and the template search. */
    private Predicate<JsonObject> taskFilter(JsonObject b, boolean templates) {
        String text = Store.str(b, "search_string");
        Set<String> types = lower(Store.strings(b, "task_types"));
        types.addAll(lower(Store.strings(b, "task_subtypes")));
        if (Store.str(b, "task_type_name") != null) types.add(Store.str(b, "task_type_name").toLowerCase(Locale.ROOT));
        Set<String> typeIds = Store.strings(b, "task_type_ids");
        typeIds.remove("");
        Set<String> cycles = Store.strings(b, "production_cycle_ids");
        cycles.remove("");
        Set<String> statuses = lower(Store.strings(b, "task_statuses"));
        Set<String> crops = Store.strings(b, "crop_subspecies_ids");
        crops.addAll(Store.strings(b, "crop_type_ids"));
        Set<String> plans = Store.strings(b, "plan_ids");
        Set<String> assignees = Store.strings(b, "assignee_ids");
        Set<String> boundaries = fieldGroupBoundaries(Store.strings(b, "field_group_ids"));
        String from = Store.str(b, "start_date"), to = Store.str(b, "end_date");
        return t -> {
            if (templates != "true".equals(Store.str(t, "is_template"))) return false;
            if (text != null && !text.isEmpty()
                    && !String.valueOf(Store.str(t, "name")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) return false;
            if (!types.isEmpty() && !types.contains(String.valueOf(Store.str(t, "task_type")).replace('_', ' ').toLowerCase(Locale.ROOT))
                    && !types.contains(String.valueOf(Store.str(t, "task_type")).toLowerCase(Locale.ROOT))) return false;
            if (!typeIds.isEmpty() && !typeIds.contains(Store.str(t, "task_type_id"))) return false;
            if (!cycles.isEmpty() && !cycles.contains(Store.str(t, "production_cycle_id"))) return false;
            if (!statuses.isEmpty() && !statuses.contains(String.valueOf(Store.str(t, "current_status")).toLowerCase(Locale.ROOT))) return false;
            // A template without a crop type suits every crop.
            if (!crops.isEmpty() && !crops.contains(Store.str(t, "crop_type_id")) && !(templates && Store.str(t, "crop_type_id") == null)) return false;
            if (!plans.isEmpty() && !plans.contains(Store.str(t, "plan_id"))) return false;
            if (boundaries != null && !boundaries.contains(Store.str(t, "boundary_id"))) return false;
            if (!assignees.isEmpty() && store.where("work_orders", w -> Store.str(t, "id").equals(Store.str(w, "task_id"))
                    && assignees.contains(Store.str(w, "assignee_organization_user_id"))).isEmpty()) return false;
            String start = first(t, "start_date", "planned_start_date"), end = first(t, "end_date", "planned_end_date");
            if (to != null && start != null && start.compareTo(to + "T23:59:59.999999") > 0) return false;
            return from == null || end == null || end.compareTo(from) >= 0;
        };
    }

    private Predicate<JsonObject> planFilter(JsonObject b) {
        String text = Store.str(b, "search_string");
        Set<String> cycles = Store.strings(b, "production_cycle_ids");
        Set<String> crops = Store.strings(b, "crop_type_ids");
        Set<String> boundaries = fieldGroupBoundaries(Store.strings(b, "field_group_ids"));
        return p -> (text == null || String.valueOf(Store.str(p, "name")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                && (cycles.isEmpty() || cycles.contains(Store.str(p, "production_cycle_id")))
                && (crops.isEmpty() || crops.contains(Store.str(p, "crop_type_id")))
                && (boundaries == null || boundaries.contains(boundaryId(p)));
    }

    /** The fields in the named field groups; null when no group was named. */
    private Set<String> fieldGroupBoundaries(Set<String> groups) {
        if (groups.isEmpty()) return null;
        Set<String> out = new HashSet<>();
        JsonObject members = store.extra.getAsJsonObject("field_group_members");
        for (String g : groups) if (members.has(g)) members.getAsJsonArray(g).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static Set<String> lower(Set<String> values) {
        Set<String> out = new HashSet<>();
        for (String v : values) out.add(v.toLowerCase(Locale.ROOT));
        return out;
    }

    private static String first(JsonObject o, String a, String b) {
        return Store.str(o, a) != null ? Store.str(o, a) : Store.str(o, b);
    }

    /** A task with its seeds, mixtures and products, and the mixtures with their products. */
    private Reply taskDetails(Call c) {
        JsonObject task = need("tasks", c.arg(1));
        JsonObject t = out("tasks", task);
        JsonArray mixtures = new JsonArray();
        for (String list : List.of("task_seeds", "task_mixtures", "task_products")) {
            List<JsonObject> rows = store.where(list, r -> c.arg(1).equals(Store.str(r, "task_id")));
            t.add(list, outAll(list, rows));
            if (list.equals("task_mixtures")) {
                for (JsonObject tm : rows) {
                    JsonObject mixture = store.get("mixtures", Store.str(tm, "mixture_id"));
                    if (mixture == null) continue;
                    JsonObject m = out("mixtures", mixture);
                    m.add("mixture_products", outAll("mixture_products",
                            store.where("mixture_products", p -> Store.str(mixture, "id").equals(Store.str(p, "mixture_id")))));
                    mixtures.add(m);
                }
            }
        }
        JsonObject d = data();
        d.add("task", t);
        d.add("mixtures", mixtures);
        return ok(d);
    }

    /** The organization's feed, newest first, a page as asked; the page also sits at the top level. */
    private Reply activityFeed(Call c) {
        JsonObject body = c.json();
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 100;
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        List<JsonObject> all = store.all("activities");
        all.sort(Comparator.comparingDouble((JsonObject a) -> Store.num(a, "activity_id")).reversed());
        JsonArray page = Store.array(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        JsonObject d = data();
        d.add("activities", page);
        d.addProperty("last_check", store.now());
        JsonObject top = new JsonObject();
        top.addProperty("status", "success");
        top.add("data", d);
        // A first page that could not hold the whole feed replaces what the app had.
        top.addProperty("rows_limited", offset == 0 && all.size() > limit);
        top.add("activities", page.deepCopy());
        return Reply.json(200, top);
    }

    /** A container's balance: its opening balance plus hauling into it, less hauling out of it. */
    private double balance(String containerId, String cycleId) {
        double total = 0;
        for (JsonObject b : store.where("storage_balances", b -> containerId.equals(Store.str(b, "storage_container_id")))) {
            if (cycleId == null || cycleId.equals(Store.str(b, "production_cycle_id"))) total += Store.num(b, "balance");
        }
        for (JsonObject t : store.all("transfers")) {
            if (cycleId != null && !cycleId.equals(Store.str(t, "production_cycle_id"))) continue;
            if (isBin(t, "to", containerId)) total += metric(t, "to", "account_quantity");
            if (isBin(t, "from", containerId)) total -= metric(t, "from", "account_quantity");
        }
        return total;
    }

    private static boolean isBin(JsonObject t, String side, String containerId) {
        return "storage_container".equals(side(t, side, "business_object_class")) && containerId.equals(side(t, side, "business_object_id"));
    }

    private Reply balances(Call c) {
        JsonObject body = c.json();
        String cycle = Store.str(body, "production_cycle_id");
        JsonArray list = new JsonArray();
        for (String id : Store.strings(body, "storage_container_ids")) {
            JsonObject container = store.get("storage_containers", id);
            if (container == null) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            b.addProperty("balance", balance(id, cycle));
            b.add("storage_unit_id", container.get("storage_capacity_units_id"));
            b.addProperty("last_updated", store.now());
            list.add(b);
        }
        JsonObject d = data();
        d.add("storage_container_balances", list);
        return ok(d);
    }

    /** One hauling load with its transfers, memberships and summary. */
    private Reply load(Call c) {
        JsonObject group = need("transfer_groups", c.arg(1));
        JsonObject d = data();
        d.add("transfer_groups", outAll("transfer_groups", List.of(group)));
        if ("true".equalsIgnoreCase(c.q("include_dependencies"))) {
            d.add("transfers", outAll("transfers", groupTransfers(c.arg(1))));
            d.add("transfer_group_members", outAll("transfer_group_members",
                    store.where("transfer_group_members", m -> c.arg(1).equals(Store.str(m, "transfer_group_id")))));
            d.add("transfer_group_summary", summaries(List.of(group), 0));
        }
        return ok(d);
    }

    /** The production cycles named by the filter query ({"production_cycle":[ids]}); null = all. */
    private static Set<String> cycles(Call c) {
        String filter = c.q("filter");
        if (filter == null) return null;
        JsonElement e = JsonParser.parseString(filter);
        return e.isJsonObject() ? Store.strings(e.getAsJsonObject(), "production_cycle") : null;
    }

    /** One row per bin and production cycle, grouped by location. */
    private Reply cropBins(Call c) {
        Set<String> cycles = cycles(c);
        List<String> cycleIds = new ArrayList<>();
        for (JsonObject pc : store.all("production_cycles")) {
            if (cycles == null || cycles.contains(Store.str(pc, "id"))) cycleIds.add(Store.str(pc, "id"));
        }
        List<JsonObject> containers = store.all("storage_containers");
        containers.sort(Comparator.comparing(s -> String.valueOf(Store.str(s, "location_id"))));
        JsonArray list = new JsonArray();
        for (JsonObject s : containers) {
            String id = Store.str(s, "id");
            for (String cycle : cycleIds) {
                double balance = balance(id, cycle);
                double capacity = Store.num(s, "storage_capacity");
                JsonObject bin = new JsonObject();
                bin.addProperty("bin_id", id);
                bin.addProperty("last_updated", store.now());
                bin.addProperty("proportion_in_use", capacity > 0 ? (float) (balance / capacity) : 0f);
                bin.addProperty("remaining_capacity", String.valueOf(capacity - balance));
                bin.addProperty("total_capacity", String.valueOf(capacity));
                bin.addProperty("current_balance", String.valueOf(balance));
                bin.add("location_id", s.get("location_id"));
                bin.addProperty("crop_product_id", cropProduct(s));
                JsonObject details = new JsonObject();
                details.addProperty("production_cycle_id", cycle);
                bin.add("details", details);
                list.add(bin);
            }
        }
        return ok(list);
    }

    private String cropProduct(JsonObject container) {
        for (JsonObject b : store.where("storage_balances", b -> Store.str(container, "id").equals(Store.str(b, "storage_container_id")))) {
            return Store.str(b, "crop_product_id");
        }
        return store.where("crop_products", p -> String.valueOf(Store.str(p, "crop_type_id")).equals(Store.str(container, "crop_type_id")))
                .stream().map(p -> Store.str(p, "id")).findFirst().orElse(null);
    }

    /** The hauling transfers into or out of a bin, newest first, paged, with their mean moisture. */
    private Reply cropTransfers(Call c) {
        String bin = c.q("bin_id");
        if (bin == null) throw new Fail(400, "bin_id is required");
        Set<String> cycles = cycles(c);
        int limit = c.q("limit") != null ? Integer.parseInt(c.q("limit")) : 25;
        int offset = c.q("offset") != null ? Integer.parseInt(c.q("offset")) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.all("transfers")) {
            if ((isBin(t, "to", bin) || isBin(t, "from", bin))
                    && (cycles == null || cycles.contains(Store.str(t, "production_cycle_id")))) rows.add(t);
        }
        rows.sort(Comparator.comparing((JsonObject t) -> String.valueOf(Store.str(t, "transfer_date"))).reversed());
        double moisture = 0;
        int withMoisture = 0;
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject t = rows.get(i);
            JsonObject toMetrics = Store.obj(Store.obj(t, "to"), "metrics");
            String m = Store.str(toMetrics, "percent_moisture");
            if (m != null) {
                moisture += Store.num(toMetrics, "percent_moisture");
                withMoisture++;
            }
            if (i < offset || i >= offset + limit) continue;
            JsonObject r = new JsonObject();
            r.add("transfer_id", t.get("id"));
            r.addProperty("origin_storage_container_id", isBin(t, "from", bin) || "storage_container".equals(side(t, "from", "business_object_class"))
                    ? side(t, "from", "business_object_id") : null);
            r.addProperty("destination_storage_container_id", "storage_container".equals(side(t, "to", "business_object_class"))
                    ? side(t, "to", "business_object_id") : null);
            r.addProperty("displayable_load_name", loadId(t) == null ? null : "Load " + loadId(t));
            r.add("production_cycle_id", t.get("production_cycle_id"));
            r.add("crop_product_id", t.get("crop_product_id"));
            r.add("transfer_date", t.get("transfer_date"));
            r.addProperty("origin_name", nodeName(t, "from"));
            r.addProperty("destination_name", nodeName(t, "to"));
            r.addProperty("operator_name", displayName(Store.str(t, "operator_id")));
            r.addProperty("equipment_name", Store.str(store.get("equipment", Store.str(t, "equipment_id")), "name"));
            r.addProperty("net_quantity", String.valueOf(metric(t, "to", "transfer_quantity")));
            r.addProperty("final_quantity", String.valueOf(metric(t, "to", "account_quantity")));
            r.addProperty("destination_moisture", m == null ? null : percent(Store.num(toMetrics, "percent_moisture")));
            r.add("contract_id", t.get("contract_id"));
            list.add(r);
        }
        JsonObject aggregate = new JsonObject();
        aggregate.addProperty("moisture", withMoisture == 0 ? null : percent(moisture / withMoisture));
        JsonObject d = new JsonObject();
        d.add("aggregate_metrics", aggregate);
        d.add("crop_transfers", list);
        return ok(d);
    }

    /** The app keeps moisture as a fraction (0.175) and shows the server's text (17.5%). */
    private static String percent(double fraction) {
        return String.format(Locale.ROOT, "%.1f%%", fraction * 100);
    }

    private String nodeName(JsonObject t, String sideName) {
        String cls = side(t, sideName, "business_object_class");
        String table = "storage_container".equals(cls) ? "storage_containers" : "equipment".equals(cls) ? "equipment" : null;
        return table == null ? null : Store.str(store.get(table, side(t, sideName, "business_object_id")), "name");
    }

    private Reply file(String key) {
        byte[] bytes = store.files.get(key);
        if (bytes == null) throw new Fail(404, "no such file");
        return new Reply(200, store.fileTypes.getOrDefault(key, "application/octet-stream"), bytes);
    }

    /** The field's outline drawn as a PNG of the asked size. */
    private Reply thumbnail(Call c) throws IOException {
        JsonObject shape = need("boundary_shapes", c.arg(1));
        int width = Math.min(1024, Math.max(16, c.q("width") != null ? Integer.parseInt(c.q("width")) : 200));
        int height = Math.min(1024, Math.max(16, c.q("height") != null ? Integer.parseInt(c.q("height")) : 200));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF3E8));
        g.fillRect(0, 0, width, height);
        List<double[]> points = new ArrayList<>();
        Path2D.Double path = new Path2D.Double();
        String polygon = Store.str(shape, "shape_polygon");
        JsonArray polygons = polygon == null ? new JsonArray() : JsonParser.parseString(polygon).getAsJsonObject().getAsJsonArray("coordinates");
        polygons.forEach(p -> p.getAsJsonArray().forEach(ring -> ring.getAsJsonArray().forEach(pt ->
                points.add(new double[]{pt.getAsJsonArray().get(0).getAsDouble(), pt.getAsJsonArray().get(1).getAsDouble()}))));
        if (!points.isEmpty()) {
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (double[] p : points) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
            double scale = Math.min((width - 20) / Math.max(maxX - minX, 1e-9), (height - 20) / Math.max(maxY - minY, 1e-9));
            double left = (width - (maxX - minX) * scale) / 2, bottom = (height - (maxY - minY) * scale) / 2;
            for (JsonElement p : polygons) {
                for (JsonElement ring : p.getAsJsonArray()) {
                    boolean firstPoint = true;
                    for (JsonElement pt : ring.getAsJsonArray()) {
                        double x = left + (pt.getAsJsonArray().get(0).getAsDouble() - minX) * scale;
                        double y = height - bottom - (pt.getAsJsonArray().get(1).getAsDouble() - minY) * scale;
                        if (firstPoint) path.moveTo(x, y);
                        else path.lineTo(x, y);
                        firstPoint = false;
                    }
                    path.closePath();
                }
            }
            g.setColor(new Color(0x7CB342));
            g.fill(path);
            g.setColor(new Color(0x33691E));
            g.setStroke(new BasicStroke(2f));
            g.draw(path);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Reply transferPhotos(Call c) {
        Map<String, JsonArray> byTransfer = new LinkedHashMap<>();
        for (String id : c.qAll("transfer_ids")) byTransfer.put(id, new JsonArray());
        for (JsonObject photo : store.all("photos")) {
            JsonArray list = byTransfer.get(Store.str(photo, "parent_id"));
            if (list != null) list.add(without(photo, "download_key"));
        }
        JsonObject map = new JsonObject();
        byTransfer.forEach(map::add);
        JsonObject d = data();
        d.add("transfers_with_photos", map);
        return ok(d);
    }

    /** A scale-ticket photo: kept, and served back at an absolute download_url. */
    private Reply uploadPhoto(Call c) {
        Map<String, Part> parts = multipart(c);
        Part file = parts.get("file");
        if (file == null) throw new Fail(400, "file part is required");
        String id = "photo-" + store.tick();
        String key = BackendServer.randomToken();
        String now = store.now();
        JsonObject photo = new JsonObject();
        photo.addProperty("id", id);
        photo.addProperty("organization_id", c.session.orgId());
        photo.addProperty("user_id", c.session.userId());
        Part transfer = parts.get("transfer_id");
        photo.addProperty("parent_id", transfer == null || transfer.text().isEmpty() ? null : transfer.text());
        photo.addProperty("aws_bucket", "local");
        Part folder = parts.get("folder");
        photo.addProperty("aws_file_key", (folder == null ? "photos" : folder.text()) + "/" + id);
        photo.addProperty("modify_date", now);
        photo.addProperty("create_date", now);
        photo.addProperty("download_url", c.base() + "/api/v1/photos/" + id + "/content?key=" + key);
        photo.addProperty("photo_size", String.valueOf(file.data().length));
        JsonObject metadata = new JsonObject();
        parts.forEach((name, part) -> {
            if (part.filename() == null && !name.equals("transfer_id") && !name.equals("folder")) metadata.addProperty(name, part.text());
        });
        photo.add("metadata", metadata);
        photo.addProperty("download_key", key);
        store.put("photos", photo);
        store.files.put("photo/" + id, file.data());
        store.fileTypes.put("photo/" + id, "image/jpeg");
        JsonObject d = data();
        d.add("photo", without(photo, "download_key"));
        return ok(d);
    }
}
