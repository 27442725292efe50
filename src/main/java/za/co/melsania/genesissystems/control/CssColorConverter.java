/*
 * Parses a CSS colour string into an Android ARGB int. Functional rgb/rgba text is split and
 * converted by hand. Hex forms are rewritten into a form Color.parseColor accepts. Any other
 * value, such as a colour name, goes straight to Color.parseColor, which throws
 * IllegalArgumentException for names it does not know.
 */
package za.co.melsania.genesissystems.control;

import android.graphics.Color;

/**
 * Turns a CSS colour value ("rgb(…)", "rgba(…)", "#rgb", "#rrggbb", "#rrggbbaa", a colour name or
 * "transparent") into an Android colour int.
 */
public class CssColorConverter {

    public static int cssColorToAndroidColor(String css) {
        if (css == null || css.trim().isEmpty())
            throw new IllegalArgumentException("Empty colour");
        String value = css.trim().toLowerCase();
        if (value.equals("transparent"))
            return Color.TRANSPARENT;
        if (value.startsWith("rgb")) {
            // Keeps the text between the first '(' and the last ')' and splits it on commas,
            // spaces or slashes, so "rgb(255 0 0 / 50%)" and "rgba(255,0,0,0.5)" both give four
            // parts.
            String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).trim().split("[,\\s/]+");
            int r = channel(parts[0]), g = channel(parts[1]), b = channel(parts[2]);
            int a = 255;
            if (parts.length > 3) {
                String alpha = parts[3].trim();
                // A percentage alpha scales 0-100 onto 0-255 and a fraction scales 0-1 onto it, so
                // 0.5 gives 127.5, which rounds to 128.
                a = alpha.endsWith("%")
                        ? Math.round(Float.parseFloat(alpha.substring(0, alpha.length() - 1)) * 2.55f)
                        : Math.round(Float.parseFloat(alpha) * 255f);
            }
            return Color.argb(Math.max(0, Math.min(255, a)), r, g, b);
        }
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            if (hex.length() == 3 || hex.length() == 4) {
                StringBuilder sb = new StringBuilder();
                // Short hex forms double each digit, so "f0a" becomes "ff00aa".
                for (char c : hex.toCharArray()) sb.append(c).append(c);
                hex = sb.toString();
            }
            // For example, "ff00aa88" becomes "88ff00aa".
            if (hex.length() == 8)   // CSS puts alpha last, Android first
                hex = hex.substring(6) + hex.substring(0, 6);
            return Color.parseColor("#" + hex);
        }
        return Color.parseColor(value);
    }

    private static int channel(String part) {
        String p = part.trim();
        // A percentage channel scales by 2.55, so "50%" gives 128 after rounding; the result is
        // clamped to 0-255.
        float v = p.endsWith("%") ? Float.parseFloat(p.substring(0, p.length() - 1)) * 2.55f : Float.parseFloat(p);
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
