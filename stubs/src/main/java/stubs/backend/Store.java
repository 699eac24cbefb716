// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the stand-in holds: rows by table and id, with the time each row last changed and
 * tombstones for deleted ids, so downloads can answer "what changed since last_check". Times are
 * microseconds since the epoch from a clock that never repeats a value. Callers hold the store's
 * lock (synchronized on the store) while they read or write.
 */
final class Store {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx").withZone(ZoneOffset.UTC);
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(YEAR|DAY)([+-]\\d+)?}");

    private static final class Table {
        final LinkedHashMap<String, JsonObject> rows = new LinkedHashMap<>();
        final HashMap<String, Long> changed = new HashMap<>();
        final HashMap<String, Long> deleted = new HashMap<>();
    }

    private final Map<String, Table> tables = new HashMap<>();
    /** Seed sections that are not tables: accounts, translations, versions, field group members. */
    final JsonObject extra;
    /** Uploaded bytes by key (task files, photos, database dumps) and their content types. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private long lastTick;

    Store(String seedText) {
        JsonObject seed = JsonParser.parseString(fill(seedText)).getAsJsonObject();
        extra = seed.has("server") ? seed.remove("server").getAsJsonObject() : new JsonObject();
        long now = tick();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue; // e.g. the file's _comment
            Table t = table(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject row = el.getAsJsonObject();
                if (!row.has("modify_date")) row.addProperty("modify_date", iso(now));
                t.rows.put(row.get("id").getAsString(), row);
                t.changed.put(row.get("id").getAsString(), now);
            }
        }
    }

    static Store fromClasspath() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/stubs/backend/seed.json")) {
            if (in == null) throw new IOException("stubs/backend/seed.json is not on the classpath");
            return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Seed dates follow the clock: ${YEAR}, ${YEAR-1}, ${DAY}, ${DAY+3} (yyyy-MM-dd, UTC). */
    private static String fill(String text) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int delta = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String value = m.group(1).equals("YEAR") ? String.valueOf(today.getYear() + delta)
                    : today.plusDays(delta).toString();
            m.appendReplacement(sb, value);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    long tick() {
        lastTick = Math.max(lastTick + 1, System.currentTimeMillis() * 1000);
        return lastTick;
    }

    static String iso(long micros) {
        return ISO.format(Instant.EPOCH.plus(micros, ChronoUnit.MICROS));
    }

    String now() {
        return iso(tick());
    }

    /** A client's last_check; anything missing or unreadable counts as the epoch. */
    static long parseTime(String text) {
        if (text == null || text.isEmpty()) return 0;
        try {
            Instant i = OffsetDateTime.parse(text).toInstant();
            return ChronoUnit.MICROS.between(Instant.EPOCH, i);
        } catch (RuntimeException e) {
            try {
                return ChronoUnit.MICROS.between(Instant.EPOCH, LocalDate.parse(text.substring(0, 10))
                        .atStartOfDay().toInstant(ZoneOffset.UTC));
            } catch (RuntimeException e2) {
                return 0;
            }
        }
    }

    private Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    JsonObject get(String table, String id) {
        return id == null ? null : table(table).rows.get(id);
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).rows.values());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table).rows.values()) if (test.test(row)) out.add(row);
        return out;
    }

    /** Rows of table whose column equals one of values. */
    List<JsonObject> whereIn(String table, String column, Collection<String> values) {
        return where(table, r -> values.contains(str(r, column)));
    }

    /** Inserts or replaces by id (creates are idempotent) and stamps the change time. */
    JsonObject put(String table, JsonObject row) {
        String id = str(row, "id");
        Table t = table(table);
        t.rows.put(id, row);
        t.changed.put(id, tick());
        t.deleted.remove(id);
        return row;
    }

    /** Marks a row changed after it was edited in place. */
    void touch(String table, String id) {
        table(table).changed.put(id, tick());
    }

    boolean remove(String table, String id) {
        Table t = table(table);
        if (t.rows.remove(id) == null) return false;
        t.changed.remove(id);
        t.deleted.put(id, tick());
        return true;
    }

    boolean changedSince(String table, String id, long since) {
        Long at = table(table).changed.get(id);
        return at != null && at > since;
    }

    JsonArray deletedSince(String table, long since) {
        JsonArray out = new JsonArray();
        table(table).deleted.forEach((id, at) -> {
            if (at > since) out.add(id);
        });
        return out;
    }

    /** The stored row as a JSON string, or null; lets in-process callers see what was uploaded. */
    String find(String table, String id) {
        JsonObject row = get(table, id);
        return row == null ? null : row.toString();
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** The strings of an array member; empty when it is missing. */
    static Set<String> strings(JsonObject o, String key) {
        Set<String> out = new LinkedHashSet<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) if (!e.isJsonNull()) out.add(e.getAsString());
        }
        return out;
    }

    static JsonArray array(Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}
