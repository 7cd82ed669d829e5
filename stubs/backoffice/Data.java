// Stand-in for the operator's back office (see BackOffice): the data folder it serves, read with Gson.
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The data folder: each JSON file is read once and kept in memory, where what the app posts or puts
 * is written and read back by later calls (the files on disk are not changed).
 */
public final class Data {
    private final File folder;
    private final Map<String, JsonElement> cache = new HashMap<>();

    Data(File folder) {
        this.folder = folder;
    }

    /** The JSON file at this path in the data folder (mutable, shared by all calls), or null when it is missing. */
    public synchronized JsonElement read(String relativePath) throws IOException {
        if (!cache.containsKey(relativePath)) {
            File f = file(relativePath);
            JsonElement e = null;
            if (f.isFile()) {
                try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    e = JsonParser.parseReader(r);
                }
            }
            cache.put(relativePath, e);
        }
        return cache.get(relativePath);
    }

    public File file(String relativePath) {
        return new File(folder, relativePath);
    }

    /** The server's clock. */
    public long now() {
        return System.currentTimeMillis();
    }
}
