// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends HumanEntity {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean isOnline();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    Spigot spigot();

    class Spigot {
        /**
         * This stub always throws UnsupportedOperationException; Spigot instead sends the message
         * to the player.
         */
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
