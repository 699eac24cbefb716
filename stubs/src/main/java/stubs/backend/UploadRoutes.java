// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Session;

/**
 * What a sync uploads. Each write is an upsert by the client's id (a retried request changes
 * nothing), edits and deletes of unknown ids answer 410, and created or edited rows are echoed
 * under their table key with the same id, which is how the app marks them synced.
 */
final class UploadRoutes extends Api {
    private static final String WO = "/api/v1/work-order/([^/]+)/";

    UploadRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("POST", "/api/v1/plan-task-from-structure", this::taskFromStructure);
        on("POST", WO + "create", this::createWorkOrder);
        on("POST", WO + "set-status", this::setStatus);
        on("POST", WO + "assign", this::assign);
        on("POST", WO + "mark-as-read", c -> {
            JsonObject wo = need("work_orders", c.arg(1));
            JsonObject body = c.json();
            wo.add("read_by_assignee", body.get("read_by_assignee"));
            wo.add("assignee_read_date", body.get("assignee_read_date"));
            store.touch("work_orders", c.arg(1));
            return ok(data());
        });
        on("POST", WO + "add-file", this::addFile);
        on("POST", "/api/v1/organization-user/([^/]+)/set-locations-list", c -> {
            for (JsonElement location : c.json().getAsJsonArray("locations_list")) {
                JsonObject row = location.getAsJsonObject().deepCopy();
                row.addProperty("organization_user_id", c.arg(1));
                store.put("user_locations", row);
            }
            return ok(data());
        });
        on("POST", WO + "add-message", this::addMessage);
        on("POST", "/api/v1/task-file/([^/]+)/edit-file-caption", c -> {
            JsonObject file = need("task_files", c.arg(1));
            file.add("caption", c.json().get("caption"));
            store.touch("task_files", c.arg(1));
            fileActivity(c.session, "work_order_task_file_edited", file);
            return ok(data());
        });
        on("POST", "/api/v1/task-file/([^/]+)/delete", c -> {
            JsonObject file = need("task_files", c.arg(1));
            store.remove("task_files", c.arg(1));
            store.files.remove("task-file/" + c.arg(1));
            fileActivity(c.session, "work_order_task_file_deleted", file);
            return ok(data());
        });
        on("PUT", "/api/v1/work-fact-set/([^/]+)", c -> saveFactSet(c, true));
        on("POST", "/api/v1/work-fact-set/([^/]+)", c -> saveFactSet(c, false));
        on("DELETE", "/api/v1/work-fact-set/([^/]+)", this::deleteFactSet);
        on("PUT", "/api/v1/work-fact/([^/]+)", c -> ok(echo("work_facts", saveFact(c.session, c.json(), c.arg(1)))));
        on("POST", "/api/v1/work-fact/([^/]+)", c -> {
            JsonObject fact = need("work_facts", c.arg(1)).deepCopy();
            merge(fact, c.json());
            return ok(echo("work_facts", saveFact(c.session, fact, c.arg(1))));
        });
        on("DELETE", "/api/v1/work-fact/([^/]+)", c -> {
            JsonObject note = Store.obj(Store.obj(need("work_facts", c.arg(1)), "value"), "work_order_message");
            if (note != null) store.remove("work_order_messages", Store.str(note, "id"));
            store.remove("work_facts", c.arg(1));
            return ok(data());
        });
        on("POST", "/api/v1/work-order-message/([^/]+)/edit", c -> {
            JsonObject message = need("work_order_messages", c.arg(1));
            message.add("message", c.json().get("message"));
            message.addProperty("modify_date", store.now());
            store.touch("work_order_messages", c.arg(1));
            messageActivity(c.session, "work_order_message_edited", message);
            return ok(echo("work_order_messages", message));
        });
        on("POST", "/api/v1/work-order-message/([^/]+)/mark-as-read", c -> {
            JsonObject message = need("work_order_messages", c.arg(1));
            message.add("read_date", c.json().get("read_date"));
            message.addProperty("was_read", true);
            store.touch("work_order_messages", c.arg(1));
            return ok(data());
        });
        on("POST", "/api/v1/work-order-message/([^/]+)/delete", c -> {
            need("work_order_messages", c.arg(1));
            store.remove("work_order_messages", c.arg(1));
            return ok(data());
        });
        on("DELETE", "/api/v1/task-mixture/([^/]+)/delete", c -> {
            need("task_mixtures", c.arg(1));
            store.remove("task_mixtures", c.arg(1));
            for (JsonObject mixture : store.where("mixtures", m -> c.arg(1).equals(Store.str(m, "task_mixture_id")))) {
                removeMixture(Store.str(mixture, "id"));
            }
            return ok(data());
        });
        on("POST", "/api/v1/task-mixture/([^/]+)/update", c -> {
            JsonObject row = need("task_mixtures", c.arg(1));
            merge(row, without(c.json(), "id"));
            store.touch("task_mixtures", c.arg(1));
            return ok(echo("task_mixtures", row));
        });
        on("POST", "/api/v1/mixtures/add_to_task", this::addMixtureToTask);
        on("POST", "/api/v1/mixtures/([^/]+)/update_concrete", c -> {
            JsonObject body = c.json();
            body.addProperty("id", c.arg(1));
            return ok(saveMixture(body, data()));
        });
        on("POST", "/api/v1/task-seed/create", c -> {
            JsonObject seed = c.json();
            if (Store.str(seed, "id") == null) throw new Fail(400, "id is required");
            need("tasks", Store.str(seed, "task_id"));
            return ok(echo("task_seeds", store.put("task_seeds", seed)));
        });
        on("POST", "/api/v1/task-seed/([^/]+)/delete", c -> {
            need("task_seeds", c.arg(1));
            store.remove("task_seeds", c.arg(1));
            return ok(data());
        });
        on("POST", "/api/v1/task-seed/([^/]+)", c -> {
            JsonObject seed = need("task_seeds", c.arg(1));
            merge(seed, without(c.json(), "id"));
            store.touch("task_seeds", c.arg(1));
            return ok(echo("task_seeds", seed));
        });
        on("PUT", "/api/v1/task-product/([^/]+)", c -> {
            JsonObject product = c.json();
            product.addProperty("id", c.arg(1));
            need("tasks", Store.str(product, "task_id"));
            return ok(echo("task_products", store.put("task_products", product)));
        });
        on("POST", "/api/v1/task-product/([^/]+)", c -> {
            JsonObject product = need("task_products", c.arg(1));
            merge(product, without(c.json(), "id"));
            store.touch("task_products", c.arg(1));
            return ok(echo("task_products", product));
        });
        on("DELETE", "/api/v1/task-product/([^/]+)", c -> {
            need("task_products", c.arg(1));
            store.remove("task_products", c.arg(1));
            return ok(data());
        });
        on("DELETE", "/api/v1/transfer_group/([^/]+)", c -> {
            if (store.get("transfer_groups", c.arg(1)) == null) throw new Fail(404, "no such load");
            for (JsonObject t : groupTransfers(c.arg(1))) removeTransfer(c.session, t);
            store.remove("transfer_groups", c.arg(1));
            return ok(data());
        });
        on("PUT", "/api/v1/transfer", c -> saveTransfer(c, null));
        on("POST", "/api/v1/transfer/([^/]+)", c -> saveTransfer(c, need("transfers", c.arg(1))));
        on("DELETE", "/api/v1/transfer/([^/]+)", c -> {
            removeTransfer(c.session, need("transfers", c.arg(1)));
            return ok(data());
        });
    }

    /** A new task with its seeds, products, mixtures and allocations, echoed back whole. */
    private Reply taskFromStructure(Call c) {
        JsonObject body = c.json();
        JsonObject task = Store.obj(body, "task");
        if (task == null || Store.str(task, "id") == null) throw new Fail(400, "task with an id is required");
        String id = Store.str(task, "id");
        List<String> lists = List.of("task_seeds", "task_products", "task_mixtures", "task_allocations");
        JsonObject row = without(task, "task_seeds", "task_products", "task_mixtures", "task_allocations",
                "task_attributes", "crop_type");
        // The app uploads task_attributes and reads the same object back as task_attribute.
        if (task.has("task_attributes")) row.add("task_attribute", task.get("task_attributes"));
        if (Store.str(row, "plan_id") == null && Store.str(body, "plan_id") != null) row.add("plan_id", body.get("plan_id"));
        if (Store.str(row, "crop_type_id") == null && Store.obj(task, "crop_type") != null) {
            row.add("crop_type_id", Store.obj(task, "crop_type").get("id"));
        }
        JsonObject crop = store.get("crop_types", Store.str(row, "crop_type_id"));
        if (crop != null) {
            row.add("crop_type_name", crop.get("name"));
            row.add("crop_type_display_name", crop.get("display_name"));
        }
        JsonObject plan = store.get("plans", Store.str(row, "plan_id"));
        if (plan != null) {
            row.add("plan_display_name", plan.get("name"));
            row.addProperty("plan_resource", "/plan/" + Store.str(plan, "id"));
        }
        if (!row.has("is_template") || row.get("is_template").isJsonNull()) row.addProperty("is_template", false);
        store.put("tasks", row);
        JsonObject d = echo("tasks", row);
        for (String list : lists) {
            JsonArray echoed = new JsonArray();
            JsonElement children = task.has(list) ? task.get(list) : body.get(list);
            if (children != null && children.isJsonArray()) {
                for (JsonElement e : children.getAsJsonArray()) {
                    JsonObject child = e.getAsJsonObject();
                    child.addProperty("task_id", id);
                    echoed.add(out(list, store.put(list, child)));
                }
            }
            d.add(list, echoed);
        }
        return ok(d);
    }

    private Reply createWorkOrder(Call c) {
        String id = c.arg(1);
        JsonObject given = Store.obj(c.json(), "work_order");
        if (given == null) throw new Fail(400, "work_order is required");
        if (Store.str(given, "task_id") != null) need("tasks", Store.str(given, "task_id"));
        JsonObject wo = store.get("work_orders", id);
        boolean created = wo == null;
        if (created) {
            wo = new JsonObject();
            wo.addProperty("id", id);
            wo.addProperty("read_by_assignee", false);
        }
        merge(wo, without(given, "team", "team_member"));
        wo.addProperty("modify_date", store.now());
        saveTeam(given, wo);
        String assignee = Store.str(wo, "assignee_organization_user_id");
        if (created) wo.addProperty("current_status", assignee == null ? "Unassigned" : "Assigned");
        store.put("work_orders", wo);
        if (created) {
            JsonObject status = status(c.session, wo, Store.str(wo, "current_status"), Store.str(wo, "create_date"), null);
            if (assignee != null) activity(c.session, "work_order_assigned", "work_order", id, wo, statusData(status));
        }
        return ok(echo("work_orders", wo));
    }

    private void saveTeam(JsonObject given, JsonObject wo) {
        JsonObject team = Store.obj(given, "team");
        if (team != null) store.put("teams", team.deepCopy());
        JsonObject member = Store.obj(given, "team_member");
        if (member != null) {
            store.put("team_members", member.deepCopy());
            wo.add("team_member_id", member.get("id"));
        }
    }

    /** Stores a status row for the work order and moves the order into that status. */
    private JsonObject status(Session s, JsonObject wo, String typeName, String date, JsonObject given) {
        JsonObject type = store.where("work_order_status_types", t -> typeName.equals(Store.str(t, "name")))
                .stream().findFirst().orElseThrow(() -> new Fail(400, "unknown status " + typeName));
        JsonObject row = given != null ? given.deepCopy() : new JsonObject();
        if (Store.str(row, "id") == null) row.addProperty("id", "wos-" + store.tick());
        row.remove("work_order_status_type_id");
        row.remove("include_status_work_facts");
        row.addProperty("modify_date", store.now());
        row.addProperty("status_date", date);
        row.addProperty("type", typeName);
        row.add("type_id", type.get("id"));
        row.add("work_order_id", wo.get("id"));
        row.addProperty("uploaded_by", s.orgUserId());
        store.put("work_order_statuses", row);
        wo.addProperty("current_status", typeName);
        wo.addProperty("modify_date", store.now());
        switch (typeName) {
            case "In Progress":
                if (Store.str(wo, "started_datetime") == null) wo.addProperty("started_datetime", date);
                break;
            case "Paused":
                wo.addProperty("paused_datetime", date);
                break;
            case "Complete":
                wo.addProperty("completion_datetime", date);
                break;
            default:
        }
        store.touch("work_orders", Store.str(wo, "id"));
        return row;
    }

    private static JsonObject statusData(JsonObject status) {
        JsonObject data = new JsonObject();
        if (Store.obj(status, "status_attribute") != null) data.add("work_order_status_attribute", status.get("status_attribute"));
        return data;
    }

    private Reply setStatus(Call c) {
        JsonObject wo = need("work_orders", c.arg(1));
        JsonObject body = c.json();
        JsonObject type = store.get("work_order_status_types", Store.str(body, "work_order_status_type_id"));
        if (type == null) throw new Fail(400, "unknown work_order_status_type_id");
        String name = Store.str(type, "name");
        String date = Store.str(body, "status_date") != null ? Store.str(body, "status_date") : store.now();
        JsonObject status = status(c.session, wo, name, date, body);
        if (body.has("task_complete") && body.get("task_complete").getAsBoolean()) {
            JsonObject task = store.get("tasks", Store.str(wo, "task_id"));
            if (task != null) {
                task.addProperty("current_status", "Complete");
                store.touch("tasks", Store.str(task, "id"));
            }
        }
        activity(c.session, "work_order_" + name.toLowerCase().replace(' ', '_'), "work_order", c.arg(1), wo, statusData(status));
        return ok(data());
    }

    private Reply assign(Call c) {
        JsonObject wo = need("work_orders", c.arg(1));
        JsonObject body = c.json();
        String previous = Store.str(wo, "assignee_organization_user_id");
        String assignee = Store.str(body, "assignee_organization_user_id");
        wo.add("assignee_organization_user_id", body.get("assignee_organization_user_id"));
        wo.addProperty("read_by_assignee", false);
        saveTeam(body, wo);
        JsonObject attribute = new JsonObject();
        attribute.addProperty("assigned_by_organization_user_id", c.session.orgUserId());
        attribute.addProperty("assignee_organization_user_id", assignee);
        attribute.addProperty("previous_assignee_organization_user_id", previous);
        JsonObject given = new JsonObject();
        given.add("status_attribute", attribute);
        String date = Store.str(body, "status_date") != null ? Store.str(body, "status_date") : store.now();
        JsonObject status = status(c.session, wo, assignee == null ? "Unassigned" : "Assigned", date, given);
        activity(c.session, "work_order_assigned", "work_order", c.arg(1), wo, statusData(status));
        JsonObject d = data();
        d.add("work_order_status", without(status, "uploaded_by"));
        return ok(d);
    }

    /** A photo for a work order: the JPEG is kept and served again at file_content_url. */
    private Reply addFile(Call c) {
        JsonObject wo = need("work_orders", c.arg(1));
        Map<String, Part> parts = multipart(c);
        Part file = parts.get("file_part");
        Part json = parts.get("json_part");
        if (file == null || json == null) throw new Fail(400, "file_part and json_part are required");
        JsonObject given = JsonParser.parseString(json.text()).getAsJsonObject();
        String id = Store.str(given, "id");
        if (id == null) throw new Fail(400, "id is required");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        for (String k : List.of("modify_date", "caption", "notes", "latitude", "longitude", "work_fact_set_id", "work_fact_id")) {
            row.add(k, given.get(k));
        }
        String name = file.filename() != null ? file.filename() : id + ".jpg";
        row.add("task_id", wo.get("task_id"));
        row.addProperty("work_order_id", c.arg(1));
        row.addProperty("file_record_id", "fr-" + id);
        row.addProperty("file_record_name", name);
        row.addProperty("file_record_extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg");
        row.addProperty("file_record_organization_id", c.session.orgId());
        row.addProperty("file_record_file_content_url", "/task-file/" + id + "/content");
        row.addProperty("file_record_versions_create_date", store.now());
        row.addProperty("file_record_versions_uploader_organization_user_id", c.session.orgUserId());
        row.addProperty("file_record_versions_uploader_organization_user_display_name", displayName(c.session.orgUserId()));
        row.addProperty("file_record_versions_uploader_organization_user_resource", "/organization-user/" + c.session.orgUserId());
        store.files.put("task-file/" + id, file.data());
        store.fileTypes.put("task-file/" + id, file.type() != null ? file.type() : "image/jpeg");
        store.put("task_files", row);
        fileActivity(c.session, "work_order_task_file_created", row);
        return ok(echo("task_files", row));
    }

    private void fileActivity(Session s, String type, JsonObject file) {
        JsonObject data = new JsonObject();
        data.add("file_content_url", file.get("file_record_file_content_url"));
        data.add("task_file_caption", file.get("caption"));
        JsonObject wo = store.get("work_orders", Store.str(file, "work_order_id"));
        activity(s, type, "work_order", Store.str(file, "work_order_id"), wo, data);
    }

    private Reply addMessage(Call c) {
        JsonObject wo = need("work_orders", c.arg(1));
        JsonObject body = c.json();
        String id = Store.str(body, "id");
        if (id == null) throw new Fail(400, "id is required");
        JsonObject row = store.get("work_order_messages", id);
        if (row == null) {
            String now = store.now();
            row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("create_date", now);
            row.addProperty("modify_date", now);
            row.addProperty("work_order_id", c.arg(1));
            row.addProperty("sender_organization_user_id", c.session.orgUserId());
            row.addProperty("was_read", false);
            row.add("read_date", null);
        }
        row.add("message", body.get("message"));
        store.put("work_order_messages", row);
        messageActivity(c.session, "work_order_message_created", row);
        return ok(echo("work_order_messages", row));
    }

    private void messageActivity(Session s, String type, JsonObject message) {
        JsonObject data = new JsonObject();
        data.add("work_order_message", message.get("message"));
        JsonObject wo = store.get("work_orders", Store.str(message, "work_order_id"));
        activity(s, type, "work_order", Store.str(message, "work_order_id"), wo, data);
    }

    private Reply saveFactSet(Call c, boolean create) {
        JsonObject body = c.json();
        JsonObject set = create ? new JsonObject() : need("work_fact_sets", c.arg(1)).deepCopy();
        merge(set, without(body, "work_facts", "delete_missing", "only_edit_work_fact_set"));
        set.addProperty("id", c.arg(1));
        store.put("work_fact_sets", set);
        JsonObject d = echo("work_fact_sets", set);
        JsonArray facts = new JsonArray();
        if (body.has("work_facts") && body.get("work_facts").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("work_facts")) {
                JsonObject fact = e.getAsJsonObject();
                fact.addProperty("work_fact_set_id", c.arg(1));
                facts.add(out("work_facts", saveFact(c.session, fact, Store.str(fact, "id"))));
            }
        }
        d.add("work_facts", facts);
        return ok(d);
    }

    private Reply deleteFactSet(Call c) {
        need("work_fact_sets", c.arg(1));
        JsonArray facts = new JsonArray();
        for (JsonObject f : store.where("work_facts", f -> c.arg(1).equals(Store.str(f, "work_fact_set_id")))) {
            store.remove("work_facts", Store.str(f, "id"));
            facts.add(Store.str(f, "id"));
        }
        store.remove("work_fact_sets", c.arg(1));
        JsonObject d = data();
        JsonArray sets = new JsonArray();
        sets.add(c.arg(1));
        d.add("deleted_work_fact_sets", sets);
        d.add("deleted_work_facts", facts);
        return ok(d);
    }

    /** Stores a work fact, and the transfer, load, membership or note its value carries, if any; a new note is in the feed. */
    private JsonObject saveFact(Session s, JsonObject fact, String id) {
        if (id == null) throw new Fail(400, "work fact id is required");
        fact.addProperty("id", id);
        JsonObject value = Store.obj(fact, "value");
        if (value != null) {
            JsonObject transfer = Store.obj(value, "transfer");
            if (transfer != null && Store.str(transfer, "id") != null) {
                JsonObject t = transfer.deepCopy();
                stringAttributes(t);
                store.put("transfers", t);
            }
            JsonObject note = Store.obj(value, "work_order_message");
            if (Store.str(note, "id") != null && store.get("work_order_messages", Store.str(note, "id")) == null) {
                messageActivity(s, "work_order_message_created", note);
            }
            for (String k : List.of("transfer_group", "transfer_group_member", "work_order_message")) {
                JsonObject row = Store.obj(value, k);
                if (row != null && Store.str(row, "id") != null) store.put(k + "s", row.deepCopy());
            }
        }
        return store.put("work_facts", fact);
    }

    private Reply addMixtureToTask(Call c) {
        JsonObject body = c.json();
        String taskMixtureId = Store.str(body, "task_mixture_id");
        JsonObject mixture = Store.obj(body, "mixture");
        if (taskMixtureId == null || mixture == null) throw new Fail(400, "task_mixture_id and mixture are required");
        need("tasks", Store.str(body, "task_id"));
        JsonObject taskMixture = store.get("task_mixtures", taskMixtureId);
        if (taskMixture == null) {
            taskMixture = new JsonObject();
            taskMixture.addProperty("id", taskMixtureId);
        }
        taskMixture.add("task_id", body.get("task_id"));
        taskMixture.add("mixture_id", mixture.get("id"));
        taskMixture.addProperty("modify_date", store.now());
        store.put("task_mixtures", taskMixture);
        mixture.addProperty("task_mixture_id", taskMixtureId);
        return ok(saveMixture(mixture, echo("task_mixtures", taskMixture)));
    }

    /** A task's own copy of a mixture and its products; products it no longer lists are deleted. */
    private JsonObject saveMixture(JsonObject given, JsonObject d) {
        String id = Store.str(given, "id");
        JsonObject mixture = without(given, "mixture_products");
        if (!mixture.has("is_active")) mixture.addProperty("is_active", true);
        store.put("mixtures", mixture);
        List<String> kept = new ArrayList<>();
        JsonArray products = new JsonArray();
        if (given.has("mixture_products") && given.get("mixture_products").isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray("mixture_products")) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("mixture_id", id);
                JsonObject product = store.get("products", Store.str(p, "product_id"));
                if (product != null) p.add("product_name", product.get("name"));
                kept.add(Store.str(p, "id"));
                products.add(out("mixture_products", store.put("mixture_products", p)));
            }
        }
        JsonArray gone = new JsonArray();
        for (JsonObject p : store.where("mixture_products", p -> id.equals(Store.str(p, "mixture_id")))) {
            if (!kept.contains(Store.str(p, "id"))) {
                store.remove("mixture_products", Store.str(p, "id"));
                gone.add(Store.str(p, "id"));
            }
        }
        d.add("mixtures", outAll("mixtures", List.of(mixture)));
        d.add("mixture_products", products);
        d.add("deleted_mixture_products", gone);
        return d;
    }

    private void removeMixture(String id) {
        store.remove("mixtures", id);
        for (JsonObject p : store.where("mixture_products", p -> id.equals(Store.str(p, "mixture_id")))) {
            store.remove("mixture_products", Store.str(p, "id"));
        }
    }

    /**
     * A hauling transfer with its load and membership. A transfer without a load id gets the
     * load's id, or the next free number for a new load.
     */
    private Reply saveTransfer(Call c, JsonObject existing) {
        JsonObject body = c.json();
        JsonObject transfer = Store.obj(body, "transfer");
        JsonObject group = Store.obj(body, "transfer_group");
        JsonObject member = Store.obj(body, "transfer_group_member");
        if (transfer == null || group == null || member == null) {
            throw new Fail(400, "transfer, transfer_group and transfer_group_member are required");
        }
        JsonObject t = transfer.deepCopy();
        if (existing != null) t.add("id", existing.get("id"));
        if (Store.str(t, "id") == null) throw new Fail(400, "transfer id is required");
        stringAttributes(t);
        String groupId = Store.str(group, "id");
        JsonObject to = Store.obj(t, "to");
        if (to == null) t.add("to", to = new JsonObject());
        JsonObject metrics = Store.obj(to, "group_metrics");
        if (metrics == null) to.add("group_metrics", metrics = new JsonObject());
        if (Store.str(metrics, "load_id") == null) {
            String load = null;
            for (JsonObject other : groupTransfers(groupId)) if (load == null) load = loadId(other);
            if (load == null) {
                int next = 1001;
                for (JsonObject other : store.all("transfers")) {
                    try {
                        next = Math.max(next, Integer.parseInt(String.valueOf(loadId(other))) + 1);
                    } catch (NumberFormatException ignored) {
                        // a load id that is not a number leaves the sequence as it is
                    }
                }
                load = String.valueOf(next);
            }
            metrics.addProperty("load_id", load);
        }
        JsonObject g = store.get("transfer_groups", groupId);
        JsonObject groupRow = g != null ? g : new JsonObject();
        merge(groupRow, group);
        if (Store.str(groupRow, "create_date") == null) groupRow.addProperty("create_date", store.now());
        store.put("transfer_groups", groupRow);
        JsonObject memberRow = member.deepCopy();
        memberRow.add("transfer_id", t.get("id"));
        memberRow.addProperty("transfer_group_id", groupId);
        store.put("transfer_group_members", memberRow);
        store.put("transfers", t);
        activity(c.session, existing == null ? "crop_product_hauling_transfer_created" : "crop_product_hauling_transfer_edited",
                "crop_product_hauling_transfer", Store.str(t, "id"), store.get("work_orders", Store.str(t, "work_order_id")),
                transferData(t));
        JsonObject d = data();
        d.add("transfer", out("transfers", t));
        d.add("transfer_groups", outAll("transfer_groups", List.of(groupRow)));
        d.add("transfer_group_members", outAll("transfer_group_members", List.of(memberRow)));
        d.add("transfer_group_summary", summaries(List.of(groupRow), 0));
        return ok(d);
    }

    private void removeTransfer(Session s, JsonObject t) {
        String id = Store.str(t, "id");
        store.remove("transfers", id);
        for (JsonObject m : store.where("transfer_group_members", m -> id.equals(Store.str(m, "transfer_id")))) {
            store.remove("transfer_group_members", Store.str(m, "id"));
            String groupId = Store.str(m, "transfer_group_id");
            if (groupTransfers(groupId).isEmpty()) store.remove("transfer_groups", groupId);
        }
        activity(s, "crop_product_hauling_transfer_deleted", "crop_product_hauling_transfer", id,
                store.get("work_orders", Store.str(t, "work_order_id")), transferData(t));
    }

    private JsonObject transferData(JsonObject t) {
        JsonObject data = new JsonObject();
        data.addProperty("load_id", loadId(t));
        for (String sideName : List.of("from", "to")) {
            JsonObject node = new JsonObject();
            node.addProperty("id", side(t, sideName, "node_id"));
            node.addProperty("business_object_class", side(t, sideName, "business_object_class"));
            node.addProperty("business_object_id", side(t, sideName, "business_object_id"));
            data.add(sideName + "_node", node);
        }
        data.addProperty("to_account_quantity", metric(t, "to", "account_quantity"));
        JsonObject metrics = Store.obj(Store.obj(t, "to"), "metrics");
        data.addProperty("to_account_quantity_unit_id", metrics != null ? Store.str(metrics, "account_quantity_unit_id")
                : side(t, "to", "quantity_unit_id"));
        return data;
    }

    /** The app keeps a transfer's attributes only as a JSON string. */
    private static void stringAttributes(JsonObject t) {
        if (t.has("attributes") && t.get("attributes").isJsonObject()) {
            t.addProperty("attributes", t.get("attributes").toString());
        }
    }
}
