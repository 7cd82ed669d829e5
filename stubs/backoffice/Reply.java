// Stand-in for the operator's back office (see BackOffice): an answer, its status, type, headers and body.
package backoffice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An HTTP answer: status, content type, headers and body. */
public final class Reply {
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON answer: a JsonElement as it is, any other value through Gson. */
    public static Reply json(int status, Object value) {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        return new Reply(status, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** An answer without a body. */
    public static Reply status(int status) {
        return new Reply(status, null, new byte[0]);
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** The OESP error answer: a JSON array of one {code, reason}. */
    public static Reply error(int status, String code, String reason) {
        return json(status, GSON.toJsonTree(new Object[] {java.util.Map.of("code", code, "reason", reason)}));
    }

    /** A call that needs a signed-in customer without one: the app signs in again on this answer. */
    public static Reply noSession() {
        return error(403, "invalidToken", "Invalid: token is not valid");
    }

    public Reply header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }
}
