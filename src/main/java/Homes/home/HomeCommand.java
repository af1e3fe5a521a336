/*
 * Handles /home, /sethome, /delhome, /listhomes and /homes, for players only. /home opens the
 * menu, /sethome and /delhome pass a single name to HomeManager, and the two list commands print
 * the player's home names with a count.
 */
package Homes.home;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {
    private final HomeGUI homeGUI;
    private final HomeManager homeManager;

    public HomeCommand(HomeGUI homeGUI, HomeManager homeManager) {
        this.homeGUI = homeGUI;
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        Player player = (Player) sender;
        // Switching on the registered command name rather than the typed label means aliases reach
        // the same case.
        String cmd = command.getName().toLowerCase();

        switch (cmd) {
            case "home":
                if (args.length == 0) {
                    homeGUI.openHomeGUI(player);
                    return true;
                }
                // /home with arguments falls out of the switch and returns false, which Bukkit
                // treats as wrong usage.
                break;

            case "sethome":
                if (args.length == 1) {
                    homeManager.setHome(player, args[0]);
                    return true;
                } else {
                    player.sendMessage("§cUsage: /sethome <name>");
                    return true;
                }

            case "delhome":
                if (args.length == 1) {
                    // deleteHome sends its own success message, so only the failure is reported
                    // here.
                    if (!homeManager.deleteHome(player, args[0])) {
                        player.sendMessage("§cYou don't have a home with that name!");
                    }
                    return true;
                } else {
                    player.sendMessage("§cUsage: /delhome <name>");
                    return true;
                }

            case "listhomes":
            case "homes":
                List<String> homes = homeManager.getHomeNames(player);
                if (homes.isEmpty()) {
                    player.sendMessage("§cYou don't have any homes set!");
                } else {
                    player.sendMessage("§aYour homes:");
                    for (String home : homes) {
                        player.sendMessage("§7- §e" + home);
                    }
                    // The 5 is fixed text matching the cap enforced in HomeManager.setHome.
                    player.sendMessage("§7(§a" + homes.size() + "/5§7 homes)");
                }
                return true;
        }

        // Reached only by /home with arguments or by a command name that no case handles.
        return false;
    }
}
