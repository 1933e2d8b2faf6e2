// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GOLD, YELLOW, RED, GREEN;

    /** The colour code of each, in order. */
    public String toString() {
        return "\u00a7" + "6eca".charAt(ordinal());
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
