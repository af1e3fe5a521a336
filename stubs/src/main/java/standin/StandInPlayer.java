// Stand-in for a player on a Bukkit server: what the player would see goes to the server's output.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer implements Player {
    final String name;
    Location location;
    StandInInventory openInventory;
    boolean online = true;
    private final StandInServer server;
    private final UUID uniqueId;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        // As on an offline-mode server, so the same name keeps its UUID across restarts.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        // This always succeeds and fires no event; on a Bukkit server a PlayerTeleportEvent fires,
        // which can cancel the teleport and make this return false.
        location = to;
        server.print("[" + name + "] teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
        return true;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Any menu already open is replaced without being closed first; Bukkit closes it, firing
        // InventoryCloseEvent.
        openInventory = (StandInInventory) inventory;
        server.print("[" + name + "] opens " + openInventory.getTitle());
        for (int slot = 0; slot < openInventory.getSize(); slot++) {
            if (openInventory.getItem(slot) != null) {
                server.print("[" + name + "]   " + slot + " " + describe(openInventory.getItem(slot)));
            }
        }
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            server.print("[" + name + "] closes " + openInventory.getTitle());
            openInventory = null;
        }
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                String where = position == ChatMessageType.ACTION_BAR ? " action bar] " : "] ";
                server.print("[" + name + where + component.toPlainText());
            }
        };
    }

    /** Material, display name in quotes, then each lore line after a bar. */
    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType().name());
        if (meta.getDisplayName() != null) {
            text.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta.getLore() != null) {
            for (String line : meta.getLore()) {
                text.append(" | ").append(line);
            }
        }
        return text.toString();
    }
}
