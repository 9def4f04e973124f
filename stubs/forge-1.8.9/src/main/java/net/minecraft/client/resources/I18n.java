// Stand-in for Minecraft 1.8.9's translations (net.minecraft.client.resources.I18n): the en_US.lang of
// each loaded mod's domain.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class I18n {
    private static final Map<String, String> TRANSLATIONS = new HashMap<String, String>();

    /** Stand-in only: reads assets/DOMAIN/lang/en_US.lang from the class path. */
    public static void load(String domain) {
        InputStream input = I18n.class.getResourceAsStream("/assets/" + domain + "/lang/en_US.lang");
        if (input == null) return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int split = line.indexOf('=');
                if (!line.startsWith("#") && split > 0) TRANSLATIONS.put(line.substring(0, split), line.substring(split + 1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String func_135052_a(String key, Object... args) {
        String text = TRANSLATIONS.get(key);
        // A bad format throws here; Minecraft's locale returns "Format error: " plus the text and
        // formats a missing key too.
        return text == null ? key : String.format(text, args);
    }
}
