// Stand-in for the operator's thumbnail service (see BackOffice), at the path that the sample CQ5 names in
// jcr:content.dependencies.thumbnailService (TH1/TH2): seek-preview pictures of an asset from thumbnails.json.
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import static backoffice.Recordings.str;

/**
 * TH1 {@code GET /thumbnails/<asset id>.vtt}: a WebVTT track with a cue every intervalSeconds of the asset (a listing,
 * an on-demand title or a network recording), each naming its picture as a byte range of a bin file; TH2
 * {@code GET /thumbnails/<asset id>/<n>.bin}: bin file n, perBin pictures of thumbnails.json "images" one after the other.
 */
final class Thumbnails {
    static final String PATH = "/thumbnails";

    private Thumbnails() {
    }

    static void register(BackOffice bo) {
        bo.on("GET", PATH + "/([^/]+)\\.vtt", Thumbnails::track);
        bo.on("GET", PATH + "/([^/]+)/(\\d+)\\.bin", Thumbnails::bin);
    }

    private static JsonObject settings(BackOffice bo) throws Exception {
        JsonElement e = bo.data.read("thumbnails.json");
        if (e == null) {
            throw new IllegalStateException("no thumbnails.json in the data folder");
        }
        return e.getAsJsonObject();
    }

    /** The asset's length in seconds: a listing's, a network recording's listing's or an on-demand title's; -1 if unknown. */
    private static long duration(BackOffice bo, String id) throws Exception {
        JsonObject l = Recordings.listing(bo, id);
        if (l == null) {
            for (JsonElement e : Recordings.array(Recordings.file(bo), "recordings")) {
                JsonObject b = e.getAsJsonObject();
                String rec = str(b, "recordingId");
                if (id.equals(rec)) {
                    l = Recordings.listing(bo, Recordings.listingId(bo, b));
                } else if (id.startsWith(rec + "-")) {
                    l = Recordings.listing(bo, id.substring(rec.length() + 1));
                }
            }
        }
        if (l != null) {
            return (l.get("endTime").getAsLong() - l.get("startTime").getAsLong()) / 1000;
        }
        JsonObject title = find(bo.data.read("titles.json"), id);
        return title != null && title.has("duration") ? title.get("duration").getAsLong() : -1;
    }

    private static JsonObject find(JsonElement e, String id) {
        if (e != null && e.isJsonObject()) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
            for (String k : e.getAsJsonObject().keySet()) {
                JsonObject f = find(e.getAsJsonObject().get(k), id);
                if (f != null) {
                    return f;
                }
            }
        } else if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject f = find(x, id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static byte[] picture(BackOffice bo, int cue) throws Exception {
        var images = settings(bo).getAsJsonArray("images");
        return Files.readAllBytes(bo.data.file(images.get(cue % images.size()).getAsString()).toPath());
    }

    private static String time(long seconds) {
        return String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static Reply track(Call c) throws Exception {
        String id = c.group(1);
        long length = duration(c.bo, id);
        if (length < 0) {
            return Reply.error(404, "notFound", "no such asset");
        }
        JsonObject s = settings(c.bo);
        int interval = s.get("intervalSeconds").getAsInt();
        int perBin = s.get("perBin").getAsInt();
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        long offset = 0;
        for (int cue = 0; cue * (long) interval < length; cue++) {
            if (cue % perBin == 0) {
                offset = 0;
            }
            int size = picture(c.bo, cue).length;
            vtt.append('\n').append(time(cue * (long) interval)).append(" --> ")
                    .append(time(Math.min(length, (cue + 1) * (long) interval))).append('\n')
                    .append(id).append('/').append(cue / perBin).append(".bin#bytes=").append(offset).append('-')
                    .append(offset + size - 1).append('\n');
            offset += size;
        }
        return Reply.bytes(200, "text/vtt;charset=utf-8", vtt.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Reply bin(Call c) throws Exception {
        long length = duration(c.bo, c.group(1));
        JsonObject s = settings(c.bo);
        int interval = s.get("intervalSeconds").getAsInt();
        int perBin = s.get("perBin").getAsInt();
        int first = Integer.parseInt(c.group(2)) * perBin;
        if (length < 0 || first * (long) interval >= length) {
            return Reply.error(404, "notFound", "no such bin file");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int cue = first; cue < first + perBin && cue * (long) interval < length; cue++) {
            out.write(picture(c.bo, cue));
        }
        return Reply.bytes(200, "application/octet-stream", out.toByteArray());
    }
}
