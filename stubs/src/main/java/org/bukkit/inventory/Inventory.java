// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int slot, ItemStack item);

    ItemStack getItem(int slot);
}
