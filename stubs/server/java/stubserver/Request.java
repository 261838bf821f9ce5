// Stand-in for the app's own backend (not available): one request as a handler sees it.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The verb, path parameters, query, headers and JSON body of a request, the signed-in user (null
 * on open routes), and the status to answer with (200 unless the handler sets another).
 */
public class Request {

    final String method;
    final Map<String, String> params;
    final Map<String, String> query;
    final Map<String, String> headers;
    final JsonNode body;
    final byte[] rawBody;
    ObjectNode user;
    int status = 200;
    private Map<String, Part> parts;
    final Map<String, String> answerHeaders = new HashMap<>();
    byte[] answerBytes;

    Request(String method, Map<String, String> params, Map<String, String> query,
            Map<String, String> headers, JsonNode body, byte[] rawBody) {
        this.method = method;
        this.params = params;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.rawBody = rawBody;
    }

    /** A numeric path parameter; anything else is a 404, as no such record can exist. */
    public long id(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Not found");
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    /** A numeric query parameter, or null when it is absent or blank. */
    public Integer queryInt(String name) {
        String value = query.get(name);
        if (value == null || value.isBlank()) return null;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    /** A request header, by case-insensitive name. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The JSON body (a missing node when there is none); the wrapper key if one is given. */
    public JsonNode body(String wrapper) {
        return wrapper == null ? body : body.path(wrapper);
    }

    public ObjectNode user() {
        return user;
    }

    public long userId() {
        return user.path("id").asLong();
    }

    public void status(int status) {
        this.status = status;
    }

    /** Answers with a header beside the body. */
    public void answerHeader(String name, String value) {
        answerHeaders.put(name, value);
    }

    /** Answers with these bytes of the given type instead of JSON. */
    public void answerBytes(String contentType, byte[] bytes) {
        answerHeader("Content-Type", contentType);
        answerBytes = bytes;
    }

    /** One part of a multipart/form-data body: its bytes, and the file name of a file part. */
    public static final class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A part of a multipart/form-data body by its name, or null. */
    public Part part(String name) {
        if (parts == null) {
            parts = new HashMap<>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) return null;
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blankLine = {'\r', '\n', '\r', '\n'};
            int pos = indexOf(rawBody, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(rawBody, boundary, start);
                int headEnd = indexOf(rawBody, blankLine, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(rawBody, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher partName = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (partName.find()) {
                    parts.put(partName.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                            Arrays.copyOfRange(rawBody, headEnd + 4, next - 2)));
                }
                pos = next;
            }
        }
        return parts.get(name);
    }

    /** The text of a multipart part, or null when there is no such part. */
    public String partText(String name) {
        Part part = part(name);
        return part == null ? null : part.text();
    }

    private static int indexOf(byte[] data, byte[] wanted, int from) {
        for (int i = Math.max(0, from); i <= data.length - wanted.length; i++) {
            int j = 0;
            while (j < wanted.length && data[i + j] == wanted[j]) j++;
            if (j == wanted.length) return i;
        }
        return -1;
    }
}
