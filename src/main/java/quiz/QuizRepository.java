/*
 * Fills one key-to-item map from a UTF-8 asset, parsing each line on its own. An asset that cannot
 * be read is rethrown as UncheckedIOException.
 */
package quiz;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads a quiz data set from the asset "<dataKey>.txt", one entry a line: key;question;answer.
 */
public class QuizRepository {

    /**
     * Loads add to this map and never clear it, so a second data set merges into the first.
     */
    private final HashMap<String, QuizItem> entries = new HashMap<>();

    public void load(Context context, String dataKey) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(dataKey + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(";");
                // Lines without exactly three fields are skipped, such as a blank line or "k;q;",
                // where split drops the trailing empty field.
                if (fields.length == 3) {
                    // A repeated key replaces the earlier item.
                    entries.put(fields[0], new QuizItem(fields[1], fields[2]));
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException("Cannot read quiz data " + dataKey, ex);
        }
    }

    public HashMap<String, QuizItem> entries() {
        return entries;
    }
}
