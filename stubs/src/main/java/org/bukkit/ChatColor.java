package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the translation of alternate colour codes and their removal.
 */
public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(c[i + 1]) > -1) {
                c[i] = '§';
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
