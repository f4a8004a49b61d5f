package app.contacts;

import java.text.Normalizer;

/**
 * Text for comparisons that ignore accents: "Müller" becomes "Muller".
 */
public final class TextNormalizer {
    private TextNormalizer() {}

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
