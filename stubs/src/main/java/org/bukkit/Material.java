// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit;

public enum Material {
    BLACK_STAINED_GLASS_PANE, BOOK, GRAY_BED, GRAY_DYE, GRAY_STAINED_GLASS_PANE,
    LIGHT_GRAY_STAINED_GLASS_PANE, LIME_DYE, RED_BED, WHITE_STAINED_GLASS_PANE
}
