// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
    /**
     * Only five of Bukkit's colours.
     */
    RED('c'), GREEN('a'), GOLD('6'), WHITE('f'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
