package game.core;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's text in one language (0 ru, 1 en, 2 es, 3 de, 4 uk), read from text/strings.txt.
 * In that file a line "[id]" starts an entry and each line "lang = text" below it adds one line of
 * text in that language, so an id can hold several lines.
 */
public class Localizer {
    private static final String[] LANGUAGES = {"ru", "en", "es", "de", "uk"};

    private final HashMap<String, List<String>> strings = new HashMap<>();

    public Localizer(byte language) {
        // A language outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        String lang = LANGUAGES[language];
        String id = null;
        // Splitting on LF or CRLF makes files saved either way read the same.
        for (String line : Gdx.files.internal("text/strings.txt").readString("UTF-8").split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A repeated id starts again with an empty list, so only its last entry counts.
            if (line.startsWith("[") && line.endsWith("]")) {
                id = line.substring(1, line.length() - 1);
                strings.put(id, new ArrayList<>());
                continue;
            }
            int eq = line.indexOf('=');
            // These lines are skipped: ones before the first id, ones starting with '=', and ones
            // in other languages. An id with no line in this language maps to an empty list, not
            // null.
            if (id != null && eq > 0 && line.substring(0, eq).trim().equals(lang)) {
                strings.get(id).add(line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * Lines of text for the id, or null when the file has no such id.
     */
    public List<String> lookup(String id) {
        return strings.get(id);
    }
}
