// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.inventory;

public interface InventoryView {
    String getTitle();
}
