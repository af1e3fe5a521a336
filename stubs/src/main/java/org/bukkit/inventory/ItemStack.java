// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy: changes show only once handed back to setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.copyTo(new Meta());
    }

    /**
     * A null argument, or meta not made by this class, fails the cast here; Bukkit's ItemStack
     * clears its meta when given null.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        ((Meta) itemMeta).copyTo(meta);
        return true;
    }

    private static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        Meta copyTo(Meta other) {
            other.displayName = displayName;
            other.lore = lore == null ? null : List.copyOf(lore);
            return other;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore;
        }
    }
}
