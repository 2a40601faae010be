package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's content, read from its data file (data.txt beside this file).
 *
 * Format: a line "[kind]" starts a record of that kind; the lines after it are "key = value"
 * (split at the first '='), up to the next "[kind]". Blank lines and lines starting with '#'
 * are skipped. In a value the two characters "\n" stand for a CRLF line break, which is what
 * the client splits its multi-line fields on. Records keep file order.
 */
final class Data {

    /** One record: a kind and its fields. Missing fields read as "" or 0. */
    static final class Rec {
        final String kind;
        final Map<String, String> fields = new LinkedHashMap<>();

        Rec(String kind) {
            this.kind = kind;
        }

        String s(String key) {
            return fields.getOrDefault(key, "");
        }

        /** The field, or the fallback when the field is missing or empty. */
        String s(String key, String fallback) {
            String v = fields.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int id() {
            return i("id");
        }
    }

    private final Map<String, List<Rec>> kinds = new LinkedHashMap<>();

    List<Rec> all(String kind) {
        return kinds.getOrDefault(kind, Collections.emptyList());
    }

    Rec byId(String kind, int id) {
        for (Rec r : all(kind)) {
            if (r.id() == id) return r;
        }
        return null;
    }

    /** Records of a kind whose integer field equals value, in file order. */
    List<Rec> where(String kind, String key, int value) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : all(kind)) {
            if (r.i(key) == value) out.add(r);
        }
        return out;
    }

    /** The [config] record; an empty one when the file has none. */
    Rec config() {
        List<Rec> c = all("config");
        return c.isEmpty() ? new Rec("config") : c.get(0);
    }

    static Data parse(Reader in) throws IOException {
        Data data = new Data();
        BufferedReader r = new BufferedReader(in);
        Rec current = null;
        String line;
        int n = 0;
        while ((line = r.readLine()) != null) {
            n++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                current = new Rec(t.substring(1, t.length() - 1).trim());
                data.kinds.computeIfAbsent(current.kind, k -> new ArrayList<>()).add(current);
                continue;
            }
            int eq = t.indexOf('=');
            if (current == null || eq < 0) {
                throw new IOException("data line " + n + ": expected [kind] or key = value");
            }
            String value = t.substring(eq + 1).trim().replace("\\n", "\r\n");
            current.fields.put(t.substring(0, eq).trim(), value);
        }
        return data;
    }

    /** Reads stubs/standin/data.txt under the working directory or a parent. */
    static Data load() throws IOException {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/standin/data.txt");
            if (Files.isRegularFile(p)) {
                try (Reader in = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    return parse(in);
                }
            }
        }
        throw new IOException("stand-in data file stubs/standin/data.txt not found");
    }
}
