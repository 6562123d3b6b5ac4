/* Part of the LightLife replacement server (see StubServer): the one-row XML reply. */
package stubserver;

import java.util.HashSet;
import java.util.Set;

public final class Reply {

    private final String[] parts;
    private final Set<Integer> raw = new HashSet<>();

    private Reply(String[] parts) {
        this.parts = parts;
    }

    /** part1, part2, ... in order; null is sent as "". */
    public static Reply of(String... parts) {
        return new Reply(parts);
    }

    /** OK with a message in part2. */
    public static Reply ok(String message) {
        return of("OK", message);
    }

    /** FAIL with the reason in part2. */
    public static Reply fail(String reason) {
        return of("FAIL", reason);
    }

    /** Sends part n (1-based) as it is, not base64. */
    public Reply raw(int n) {
        raw.add(n);
        return this;
    }

    public String part(int n) {
        return n <= parts.length ? parts[n - 1] : null;
    }

    String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><row>");
        for (int i = 1; i <= parts.length; i++) {
            String value = parts[i - 1] == null ? "" : parts[i - 1];
            value = raw.contains(i) ? value.replace("&", "&amp;").replace("<", "&lt;") : StubServer.b64(value);
            xml.append("<part").append(i).append('>').append(value).append("</part").append(i).append('>');
        }
        return xml.append("</row></data>").toString();
    }
}
