package Homes.home;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Passes clicks in the HOMES menu to HomeGUI, keeping its items in place, and cancels a teleport
 * countdown when the player moves.
 */
public class HomeListener implements Listener {
    private final HomeManager homeManager;
    private final HomeGUI homeGUI;

    public HomeListener(HomeManager homeManager, HomeGUI homeGUI) {
        this.homeManager = homeManager;
        this.homeGUI = homeGUI;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The title is the one HomeGUI.openHomeGUI gives the menu.
        if (!event.getView().getTitle().equals("HOMES")) {
            return;
        }

        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player) {
            homeGUI.handleClick((Player) event.getWhoClicked(), event.getRawSlot());
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();

        // Turning the head is no move.
        boolean moved = from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
        if (moved && homeManager.isTeleporting(player)) {
            homeManager.cancelTeleport(player);
        }
    }
}
