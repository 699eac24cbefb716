// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Reply;

/**
 * What a sync downloads: user info, translations, status types, the organization catalog,
 * updated work orders and updated resources, answered from the store with last_check
 * semantics (rows changed after it, tombstones as deleted_type), always complete and unpaged.
 */
final class SyncRoutes extends Api {
    /** Catalog entity types that are a filtered view of another table. */
    private static final Map<String, String> CATALOG_TABLE = Map.of(
            "tank_mixtures", "mixtures", "dry_mixtures", "mixtures",
            "fertilizers", "products", "chemicals", "products");

    /** The entity types the app downloads from the organization catalog. */
    private static final Set<String> CATALOG = Set.of("template_element_definitions", "units", "conversion_contexts",
            "conversion_context_units", "unit_conversion_rates", "seeds", "crop_types", "equipment", "equipment_types",
            "storage_containers", "locations", "crop_shrinkages", "crop_preferences", "tank_mixtures", "dry_mixtures",
            "mixture_products", "fertilizers", "chemicals", "product_categories", "crop_products", "tags", "contracts",
            "field_group_types", "field_groups", "quality_metrics", "crop_product_quality_metrics", "task_definitions",
            "production_cycles", "financial_accounts", "special_nodes", "input_storages");

    SyncRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("GET", "/api/v1/user/([^/]+)", this::user);
        on("POST", "/api/v1/i18n_translations", this::translations);
        on("GET", "/api/v1/work-order-status-types", c -> {
            JsonObject d = data();
            d.add("work_order_status_types", Store.array(store.all("work_order_status_types")));
            return ok(d);
        });
        on("POST", "/api/v1/organization-catalog", this::catalog);
        on("POST", "/api/v1/updated_work_orders", this::workOrders);
        on("POST", "/api/v1/updated_resources", this::resources);
        on("POST", "/api/v1/upload_comm_stats", c -> {
            JsonObject row = c.json();
            row.addProperty("id", "stats-" + store.tick());
            row.addProperty("organization_user_id", c.session.orgUserId());
            store.put("comm_stats", row);
            return ok(data());
        });
        on("POST", "/api/v1/version-summary", this::versions);
        on("GET", "/api/gffo/users", this::orgUsers);
    }

    private Reply user(Call c) {
        JsonObject user = need("users", c.arg(1));
        JsonObject u = user.deepCopy();
        String id = Store.str(user, "id");
        u.addProperty("resource", "/user/" + id);
        u.addProperty("display_name", Store.str(user, "first_name") + " " + Store.str(user, "last_name"));
        List<JsonObject> orgUsers = store.where("organization_users", r -> id.equals(Store.str(r, "user_id")));
        JsonArray orgs = new JsonArray();
        for (JsonObject ou : orgUsers) {
            JsonObject org = store.get("organizations", Store.str(ou, "organization_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(org, "id"));
            o.addProperty("display_name", Store.str(org, "name"));
            o.addProperty("name", Store.str(org, "name"));
            o.addProperty("resource", "/organization/" + Store.str(org, "id"));
            orgs.add(o);
        }
        u.add("organizations", orgs);
        u.add("current_organization", orgs.isEmpty() ? null : orgs.get(0));
        u.add("organization_users", Store.array(orgUsers));
        JsonObject d = data();
        d.add("user", u);
        return ok(d);
    }

    /** The msgid/msgstr pairs for the i18n keys the requested entity types carry. */
    private Reply translations(Call c) {
        JsonObject body = c.json();
        String language = body.has("language") ? body.get("language").getAsString() : "en";
        JsonObject all = store.extra.getAsJsonObject("translations");
        String lang = all.has(language) ? language : "en";
        JsonObject words = all.getAsJsonObject(lang);
        Set<String> keys = new HashSet<>();
        for (String type : Store.strings(body, "entity_types")) {
            for (JsonObject row : store.all(type)) {
                for (String k : List.of("i18n", "i18n_key")) if (Store.str(row, k) != null) keys.add(Store.str(row, k));
                // a task definition's attributes name their own key and their options' keys
                JsonObject attributes = Store.obj(row, "task_attributes");
                if (attributes != null) for (String name : attributes.keySet()) {
                    JsonObject a = Store.obj(attributes, name);
                    if (Store.str(a, "i18n_key") != null) keys.add(Store.str(a, "i18n_key"));
                    keys.addAll(Store.strings(a, "options_i18n"));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String key : keys) {
            if (!words.has(key)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("msgid", key);
            t.add("msgstr", words.get(key));
            list.add(t);
        }
        JsonObject d = data();
        d.addProperty("language", lang);
        d.add("translations", list);
        return ok(d);
    }

    private Reply catalog(Call c) {
        JsonObject body = c.json();
        String type = Store.str(body, "entity_type");
        if (!CATALOG.contains(type)) throw new Fail(400, "unknown entity_type " + type);
        long since = Store.parseTime(Store.str(body, "last_check"));
        String table = CATALOG_TABLE.getOrDefault(type, type);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(table)) {
            if (store.changedSince(table, Store.str(row, "id"), since) && inCatalog(type, row)) rows.add(row);
        }
        JsonObject d = data();
        d.add(type, outAll(table, rows));
        d.add("deleted_" + type, store.deletedSince(table, since));
        return ok(d);
    }

    /** Catalog mixtures are the templates (no task copy); products split by base category. */
    private boolean inCatalog(String type, JsonObject row) {
        switch (type) {
            case "tank_mixtures":
            case "dry_mixtures":
                return Store.str(row, "task_mixture_id") == null
                        && (type.startsWith("tank") == "tank_mixture".equals(Store.str(row, "type")));
            case "mixture_products":
                JsonObject mixture = store.get("mixtures", Store.str(row, "mixture_id"));
                return mixture != null && Store.str(mixture, "task_mixture_id") == null;
            case "fertilizers":
            case "chemicals":
                JsonObject category = store.get("product_categories", Store.str(row, "category_id"));
                return type.equals("fertilizers") == "Fertilizer".equals(Store.str(category, "base_category"));
            default:
                return true;
        }
    }

    /**
     * The assignee's work orders changed since last_check, plus changed ones the client already
     * holds (so it sees a reassignment), status rows it has not got yet, and deleted ids.
     */
    private Reply workOrders(Call c) {
        JsonObject body = c.json();
        String assignee = Store.str(body, "assignee_organization_user_id");
        long since = Store.parseTime(Store.str(body, "last_check"));
        Set<String> known = Store.strings(body, "work_order_ids");
        List<JsonObject> rows = new ArrayList<>();
        Set<String> ids = new HashSet<>(known);
        for (JsonObject wo : store.all("work_orders")) {
            String id = Store.str(wo, "id");
            boolean mine = assignee != null && assignee.equals(Store.str(wo, "assignee_organization_user_id"));
            if (mine) ids.add(id);
            if ((mine || known.contains(id)) && store.changedSince("work_orders", id, since)) rows.add(wo);
        }
        List<JsonObject> statuses = new ArrayList<>();
        for (JsonObject st : store.whereIn("work_order_statuses", "work_order_id", ids)) {
            // The app keeps its own copy of a status it uploaded; it has no unique id to merge on.
            if (store.changedSince("work_order_statuses", Store.str(st, "id"), since)
                    && !c.session.orgUserId().equals(Store.str(st, "uploaded_by"))) {
                statuses.add(without(st, "uploaded_by"));
            }
        }
        JsonObject d = data();
        d.add("work_orders", outAll("work_orders", rows));
        d.add("work_order_statuses", Store.array(statuses));
        d.add("deleted_work_orders", store.deletedSince("work_orders", since));
        return ok(d);
    }

    /**
     * Rows of entity_type tied to a parent in parent_ids (only those changed since last_check) or
     * in parent_ids_new_to_client (all of them). Organization-wide types need no parents.
     */
    private Reply resources(Call c) {
        JsonObject body = c.json();
        String type = Store.str(body, "entity_type");
        if (type == null) throw new Fail(400, "entity_type is required");
        long since = Store.parseTime(Store.str(body, "last_check"));
        Set<String> old = Store.strings(body, "parent_ids");
        Set<String> fresh = Store.strings(body, "parent_ids_new_to_client");
        String orgId = c.session.orgId();
        JsonObject d = data();
        if (type.equals("transfer_group_summary")) {
            d.add(type, summaries(store.all("transfer_groups"), since));
            d.add("deleted_" + type, store.deletedSince("transfer_groups", since));
            return ok(d);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(type)) {
            String id = Store.str(row, "id");
            boolean changed = store.changedSince(type, id, since);
            switch (type) {
                case "organizations":
                    if (changed && orgId.equals(id)) rows.add(row);
                    break;
                case "organization_users":
                    if (changed && orgId.equals(Store.str(row, "organization_id"))) rows.add(row);
                    break;
                case "users":
                    if (changed && !store.where("organization_users", ou -> id.equals(Store.str(ou, "user_id"))
                            && orgId.equals(Store.str(ou, "organization_id"))).isEmpty()) rows.add(row);
                    break;
                default:
                    Collection<String> parents = parents(type, row);
                    if (parents.stream().anyMatch(fresh::contains)
                            || (changed && parents.stream().anyMatch(old::contains))) rows.add(row);
            }
        }
        d.add(type, outAll(type, rows));
        d.add("deleted_" + type, store.deletedSince(type, since));
        return ok(d);
    }

    /** The ids of the parents the app names when it asks for a row of this type. */
    private Collection<String> parents(String type, JsonObject row) {
        String id = Store.str(row, "id");
        List<String> out = new ArrayList<>();
        switch (type) {
            case "tasks":
            case "nearby_tasks":
                out.add(id);
                break;
            case "boundaries":
                store.where("tasks", t -> id.equals(Store.str(t, "boundary_id"))).forEach(t -> out.add(Store.str(t, "id")));
                break;
            case "seeds":
                ids(store.where("task_seeds", t -> id.equals(Store.str(t, "seed_id"))), out);
                break;
            case "products":
                ids(store.where("task_products", t -> id.equals(Store.str(t, "product_id"))), out);
                break;
            case "mixtures":
                out.add(Store.str(row, "task_mixture_id"));
                ids(store.where("task_mixtures", t -> id.equals(Store.str(t, "mixture_id"))), out);
                break;
            case "work_fact_sets":
                for (JsonObject f : store.where("work_facts", f -> id.equals(Store.str(f, "work_fact_set_id")))) {
                    if ("work_order".equals(factValue(f, "type"))) out.add(factValue(f, "id"));
                }
                break;
            case "transfer_groups":
                store.where("transfer_group_members", m -> id.equals(Store.str(m, "transfer_group_id")))
                        .forEach(m -> out.add(Store.str(m, "transfer_id")));
                break;
            case "transfers":
                out.add(id);
                store.where("transfer_group_members", m -> id.equals(Store.str(m, "transfer_id")))
                        .forEach(m -> out.add(Store.str(m, "transfer_group_id")));
                break;
            default:
                String key = FOREIGN_KEY.get(type);
                if (key != null) out.add(Store.str(row, key));
        }
        return out;
    }

    private static final Map<String, String> FOREIGN_KEY = new LinkedHashMap<>();

    static {
        for (String t : List.of("teams", "task_seeds", "task_mixtures", "task_products", "task_allocations")) {
            FOREIGN_KEY.put(t, "task_id");
        }
        FOREIGN_KEY.put("work_orders", "task_id");
        FOREIGN_KEY.put("team_members", "team_id");
        FOREIGN_KEY.put("work_facts", "work_fact_set_id");
        FOREIGN_KEY.put("transfer_group_members", "transfer_group_id");
        FOREIGN_KEY.put("mixture_products", "mixture_id");
        FOREIGN_KEY.put("work_order_messages", "work_order_id");
        FOREIGN_KEY.put("task_files", "work_order_id");
    }

    private static void ids(List<JsonObject> rows, List<String> out) {
        rows.forEach(r -> out.add(Store.str(r, "id")));
    }

    /** A work fact's value field, whether stored as the app uploads it or as its local row. */
    static String factValue(JsonObject fact, String field) {
        JsonObject value = Store.obj(fact, "value");
        return value != null ? Store.str(value, field) : Store.str(fact, "value_" + field);
    }

    private Reply versions(Call c) {
        Set<String> wanted = Store.strings(c.json(), "versions");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.extra.getAsJsonArray("versions")) {
            if (wanted.contains(Store.str(e.getAsJsonObject(), "version"))) list.add(e);
        }
        JsonObject d = data();
        d.add("versions", list);
        return ok(d);
    }

    /** The caller's organization's users with their organization, as the More screen reads them. */
    private Reply orgUsers(Call c) {
        JsonArray list = new JsonArray();
        JsonObject org = store.get("organizations", c.session.orgId());
        for (JsonObject ou : store.where("organization_users", r -> c.session.orgId().equals(Store.str(r, "organization_id")))) {
            JsonObject o = new JsonObject();
            for (String k : List.of("id", "user_id", "contact_email", "contact_phone", "role", "is_active")) o.add(k, ou.get(k));
            o.add("organization", org.deepCopy());
            list.add(o);
        }
        return ok(list);
    }
}
