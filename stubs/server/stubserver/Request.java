/* Part of the LightLife replacement server (see StubServer): a parsed form or multipart POST. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    /** An uploaded file part. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    /** The base64-decoded value of a field; "" when absent, empty or undecodable. */
    public String p(String name) {
        return decode(values.get(name));
    }

    /** Whether the field was sent at all. */
    public boolean has(String name) {
        return values.containsKey(name);
    }

    /** The uploaded file of a multipart field, or null. */
    public Upload file(String name) {
        return uploads.get(name);
    }

    static String decode(String value) {
        if (value == null) {
            return "";
        }
        String clean = value.replaceAll("\\s", "").replace('-', '+').replace('_', '/').replace("=", "");
        try {
            return new String(Base64.getDecoder().decode(clean + "==".substring(0, (4 - clean.length() % 4) % 4)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.form(query);
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            request.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            request.form(new String(body, StandardCharsets.ISO_8859_1));
        }
        return request;
    }

    private void form(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                uploads.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                values.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
