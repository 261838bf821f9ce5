// Stand-in for the app's own backend (not available): one request as a handler sees it.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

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
}
