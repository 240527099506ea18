package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the JSON a stand-in answers from: the file that the system property names, else
 * stubs/data/&lt;file&gt;.
 */
final class StubData {
    private StubData() {
    }

    static <T> T read(String property, String file, Class<T> type) {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty(property, "stubs/data/" + file)))) {
            return new Gson().fromJson(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
