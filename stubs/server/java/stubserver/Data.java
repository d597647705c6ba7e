package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub server's data set: stubs/server/data.json, read once at start and then changed in
 * memory only (a restart gives the shipped data again).
 */
final class Data {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject root;
    /** The old generation's own settings and data: old.json beside the data set, with the lists of each old part's old_*.json (see OldRoutes). */
    final JsonObject old;

    Data(String path) throws IOException {
        root = read(Paths.get(path));
        old = read(Paths.get(path).resolveSibling("old.json"));
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(Paths.get(path).toAbsolutePath().getParent(), "old_*.json")) {
            for (Path part : parts) {
                for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                    old.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private static JsonObject read(Path file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray arr(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first object of list name whose field key reads as value, or null. */
    JsonObject find(String name, String key, Object value) {
        List<JsonObject> all = all(name, o -> String.valueOf(value).equals(str(o, key)));
        return all.isEmpty() ? null : all.get(0);
    }

    List<JsonObject> all(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One past the largest value of field key in list name. */
    long nextId(String name, String key) {
        long max = 0;
        for (JsonElement e : arr(name)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsLong());
        }
        return max + 1;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A JsonObject of the given key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Copies the named fields of from into a new object. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k) : JsonNull.INSTANCE);
        }
        return o;
    }

    /** The page-th (from 1) slice of size items. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
