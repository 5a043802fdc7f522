/*
 * Stand-in for the app's backend server: its database. Named tables of JSONObject rows (scalars as
 * strings), each with an "id" (decimal digits from one sequence). Requests are handled holding this class's
 * lock, so handlers may change rows in place; other threads use these methods. reset() restores the seed
 * (-Dbackend.seed: {"table": [rows…], …}).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static long sequence;

    private Store() {
    }

    /** The table's rows (the live list; created empty when absent). */
    public static synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the row, giving it the next id unless it has one; returns it. */
    public static synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        if (row.optString("id").isEmpty()) {
            row.put("id", nextId());
        } else if (row.getString("id").matches("\\d{1,18}")) {
            sequence = Math.max(sequence, Long.parseLong(row.getString("id")));
        }
        table(table).add(row);
        return row;
    }

    public static synchronized JSONObject get(String table, String id) {
        return find(table, "id", id);
    }

    /** The first row whose key holds the value, or null. */
    public static synchronized JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key holds the value, in insertion order. */
    public static synchronized List<JSONObject> findAll(String table, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public static synchronized boolean remove(String table, JSONObject row) {
        return table(table).remove(row);
    }

    public static synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    /** Drops everything and loads the seed again. */
    public static synchronized void reset() throws Exception {
        tables.clear();
        sequence = 0;
        String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray rows = seed.getJSONArray(name);
            table(name);
            for (int i = 0; i < rows.length(); i++) {
                insert(name, rows.getJSONObject(i));
            }
        }
    }
}
