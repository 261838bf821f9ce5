// Stand-in for the app's own backend (not available): the data it keeps in memory, seeded from seed.json.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tables of JSON records by name. Each array at the top of the seed file is a table; every other
 * top-level value is a setting. A seed field named "<x>_in_days" becomes "<x>", the epoch seconds
 * (as a string, as the app reads times) that many days from the start. Areas add tables by adding
 * arrays to the seed file or to a seed-<area>.json beside it (loaded after it, in name order, its
 * rows added to the tables of the same name); a table that is not seeded starts empty.
 */
public class Store {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, List<ObjectNode>> tables = new HashMap<>();
    private final Map<String, JsonNode> settings = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path seed) throws IOException {
        List<Path> files = new ArrayList<>();
        files.add(seed);
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
            areas.forEach(files::add);
        }
        Collections.sort(files.subList(1, files.size()));
        for (Path file : files) load(MAPPER.readTree(Files.readAllBytes(file)));
    }

    private void load(JsonNode root) {
        long now = now();
        root.fields().forEachRemaining(entry -> {
            if (entry.getValue().isArray()) {
                List<ObjectNode> rows = table(entry.getKey());
                for (JsonNode row : entry.getValue()) {
                    rows.add(withDates((ObjectNode) row.deepCopy(), now));
                }
            } else {
                settings.put(entry.getKey(), entry.getValue());
            }
        });
    }

    /**
     * The seed file: the system property stubserver.seed, else stubs/server/seed.json in the
     * working directory or the nearest parent that has one.
     */
    static Path findSeed() {
        String property = System.getProperty("stubserver.seed");
        if (property != null) return Paths.get(property);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(seed)) return seed;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dstubserver.seed=<file>");
    }

    private static ObjectNode withDates(ObjectNode row, long now) {
        List<String> names = new ArrayList<>();
        row.fieldNames().forEachRemaining(names::add);
        for (String name : names) {
            if (name.endsWith("_in_days") && row.get(name).isNumber()) {
                long days = row.remove(name).asLong();
                row.put(name.substring(0, name.length() - "_in_days".length()),
                        String.valueOf(now + days * 86400));
            }
        }
        return row;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public List<ObjectNode> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonNode setting(String name) {
        return settings.getOrDefault(name, MAPPER.missingNode());
    }

    public ObjectNode find(String table, long id) {
        for (ObjectNode row : table(table)) {
            if (row.path("id").asLong() == id) return row;
        }
        return null;
    }

    /** find, or a 404 naming what is missing. */
    public ObjectNode get(String table, long id, String what) {
        ObjectNode row = find(table, id);
        if (row == null) throw new ApiError(404, what + " not found");
        return row;
    }

    /** The rows whose numeric field equals value. */
    public List<ObjectNode> where(String table, String field, long value) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : table(table)) {
            if (row.hasNonNull(field) && row.get(field).asLong() == value) rows.add(row);
        }
        return rows;
    }

    /** Adds the row with the next free id and returns it. */
    public ObjectNode insert(String table, ObjectNode row) {
        long id = 0;
        for (ObjectNode existing : table(table)) id = Math.max(id, existing.path("id").asLong());
        row.put("id", id + 1);
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose numeric field equals value. */
    public void deleteWhere(String table, String field, long value) {
        Iterator<ObjectNode> it = table(table).iterator();
        while (it.hasNext()) {
            ObjectNode row = it.next();
            if (row.hasNonNull(field) && row.get(field).asLong() == value) it.remove();
        }
    }

    /** The user's access token, made on first use; it stays valid until the account is deleted. */
    public String tokenFor(ObjectNode user) {
        String token = user.path("single_access_token").asText(null);
        if (token == null) {
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            token = hex.toString();
            user.put("single_access_token", token);
        }
        tokens.put(token, user.path("id").asLong());
        return token;
    }

    /** The user a token belongs to, or null. */
    public ObjectNode userForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", id);
    }

    public void dropTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** A country row by code (case-insensitive), or null. */
    public ObjectNode country(String code) {
        if (code == null) return null;
        for (ObjectNode row : table("countries")) {
            if (row.path("code").asText().equalsIgnoreCase(code)) return row;
        }
        return null;
    }
}
