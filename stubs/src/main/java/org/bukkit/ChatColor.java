// Stand-in of the Bukkit API: chat colours, whose text is the colour code.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GOLD('6'), YELLOW('e'), RED('c'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
