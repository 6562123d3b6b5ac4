/*
 * Part of the LightLife replacement server (see StubServer): the catalogue data file.
 * catalogue.txt holds sections "[name]" of rows whose fields are separated by " | ",
 * and a [config] section of "key = value" lines. Lines starting with # are comments.
 * An image field that starts with "/" is served by this server and becomes an absolute URL.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {

    private final Map<String, List<String[]>> sections = new HashMap<>();
    /** The [config] values; tests may change them. */
    public final Map<String, String> config = new HashMap<>();
    private final StubServer server;

    Catalogue(Path file, StubServer server) {
        this.server = server;
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String section = "";
        for (String line : lines) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                section = text.substring(1, text.length() - 1);
            } else if (section.equals("config")) {
                int eq = text.indexOf('=');
                config.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
            } else {
                sections.computeIfAbsent(section, k -> new ArrayList<>()).add(text.split("\\s*\\|\\s*", -1));
            }
        }
    }

    /** The rows of a section (empty when there is none). */
    public List<String[]> section(String name) {
        return sections.getOrDefault(name, new ArrayList<>());
    }

    public String config(String key) {
        return config.getOrDefault(key, "");
    }

    /** "/img/x.png" becomes http://127.0.0.1:PORT/img/x.png; anything else stays. */
    public String url(String value) {
        return value.startsWith("/") ? server.base() + value : value;
    }
}
