/*
 * Builds a four-row chest menu of a player's five home slots and turns clicks on its slots into
 * actions through HomeManager. openHomeGUI places a bed per slot in the second row (slots 11–15)
 * and a dye directly below each (20–24), keyed to the fixed names home1 to home5, then fills the
 * frame and the empty cells. handleClick receives a clicked slot number and maps it back with the
 * same arithmetic, so slot positions in the two methods must change together. Homes stored under
 * other names, such as ones made with /sethome, are not drawn but still count toward the cap of
 * five.
 */
package Homes.home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HomeGUI {
    private final Home plugin;
    private final HomeManager homeManager;

    public HomeGUI(Home plugin, HomeManager homeManager) {
        this.plugin = plugin;
        this.homeManager = homeManager;
    }

    public void openHomeGUI(Player player) {
        // 36 slots make four rows of nine; the null holder means the inventory has no owning block
        // or entity.
        Inventory gui = Bukkit.createInventory(null, 36, "HOMES");

        List<String> homeNames = homeManager.getHomeNames(player);

        // Добавляем кровати (вторая строка) - красные если есть дом, серые если нет
        for (int i = 0; i < 5; i++) {
            // Slot and name come from the same index: i = 0 gives slot 11 and home1, and i = 4
            // gives slot 15 and home5.
            int slot = 11 + i;
            String homeName = "home" + (i + 1);

            // contains is an exact, case-sensitive match, so a home named Home1 does not mark this
            // slot as set.
            if (homeNames.contains(homeName)) {
                // Красная кровать - дом установлен
                ItemStack bed = createBedItem(player, homeName, true);
                gui.setItem(slot, bed);
            } else {
                // Серая кровать - дома нет
                ItemStack bed = createBedItem(player, homeName, false);
                gui.setItem(slot, bed);
            }
        }

        // Добавляем глину (третья строка) - серая если дом установлен, зеленая если нет
        for (int i = 0; i < 5; i++) {
            // Each dye sits nine slots below its bed; for example, home2 is bed 12 and dye 21.
            int slot = 20 + i;
            String homeName = "home" + (i + 1);

            if (homeNames.contains(homeName)) {
                // Серая глина с надписью - дом установлен
                ItemStack clay = createClayItem(homeName, true);
                gui.setItem(slot, clay);
            } else {
                // Зеленая глина для установки нового дома
                ItemStack clay = createClayItem(homeName, false);
                gui.setItem(slot, clay);
            }
        }

        // Декоративные элементы
        addDecoration(gui);

        // addDecoration only fills slots that are still empty, and no border slot overlaps 11–15
        // or 20–24, so the home items survive it.
        player.openInventory(gui);
    }

    private ItemStack createBedItem(Player player, String homeName, boolean isSet) {
        Material bedType = isSet ? Material.RED_BED : Material.GRAY_BED;
        ItemStack bed = new ItemStack(bedType);
        ItemMeta meta = bed.getItemMeta();

        if (isSet) {
            meta.setDisplayName(ChatColor.GREEN + "Home: " + homeName);
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Click to teleport to this home");
            lore.add(ChatColor.YELLOW + "You will wait 5 seconds");
            lore.add(ChatColor.YELLOW + "Don't move during teleport!");

            // Добавляем информацию о локации
            Location homeLoc = homeManager.getHome(player, homeName);
            // The location is looked up again for the lore, and the error lines show only if that
            // lookup returns null.
            if (homeLoc != null) {
                String worldName = getWorldDisplayName(homeLoc.getWorld());
                lore.add(ChatColor.GRAY + "World: " + ChatColor.AQUA + worldName);
                // The int casts truncate toward zero, so x = -12.7 shows as -12 and 45.9 shows as
                // 45.
                lore.add(ChatColor.GRAY + "Location: " + ChatColor.AQUA +
                        (int)homeLoc.getX() + ", " + (int)homeLoc.getY() + ", " + (int)homeLoc.getZ());
            } else {
                lore.add(ChatColor.GRAY + "World: " + ChatColor.RED + "Error");
                lore.add(ChatColor.GRAY + "Location: " + ChatColor.RED + "Not found");
            }

            meta.setLore(lore);
        } else {
            meta.setDisplayName(ChatColor.GRAY + "Home: " + homeName + " (Not Set)");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Not set yet");
            lore.add(ChatColor.YELLOW + "Click the clay below to set");
            lore.add(ChatColor.GRAY + "World: " + ChatColor.GRAY + "Not set");
            lore.add(ChatColor.GRAY + "Location: " + ChatColor.GRAY + "Not set");
            meta.setLore(lore);
        }

        bed.setItemMeta(meta);
        return bed;
    }

    private String getWorldDisplayName(World world) {
        // Maps the three default world folder names to friendly labels; any other world shows its
        // own name, and a null world shows Unknown.
        if (world == null) return "Unknown";

        String name = world.getName();
        switch (name) {
            case "world": return "Overworld";
            case "world_nether": return "Nether";
            case "world_the_end": return "End";
            default: return name;
        }
    }

    private ItemStack createClayItem(String homeName, boolean isSet) {
        // isSet swaps both the item and its hint: set slots point to /delhome, and free ones
        // invite a click to set the current location.
        Material clayType = isSet ? Material.GRAY_DYE : Material.LIME_DYE;
        ItemStack clay = new ItemStack(clayType);
        ItemMeta meta = clay.getItemMeta();

        if (isSet) {
            meta.setDisplayName(ChatColor.RED + homeName + " (Already Set)");
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "This home slot is already taken",
                    ChatColor.GRAY + "Delete it first to set a new one",
                    ChatColor.YELLOW + "Use /delhome " + homeName
            ));
        } else {
            meta.setDisplayName(ChatColor.GREEN + "Set " + homeName);
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Click to set your current location",
                    ChatColor.GRAY + "as " + homeName,
                    ChatColor.YELLOW + "Will become a red bed above"
            ));
        }

        clay.setItemMeta(meta);
        return clay;
    }

    private void addDecoration(Inventory gui) {
        // Верхняя рамка
        ItemStack topBorder = createBorderItem(Material.BLACK_STAINED_GLASS_PANE, "§8Home System");
        // The whole top row, 0–8, gets black panes; its two ends are replaced by white corners
        // further down.
        for (int i = 0; i < 9; i++) {
            gui.setItem(i, topBorder);
        }

        // Левая и правая рамки
        ItemStack leftBorder = createBorderItem(Material.GRAY_STAINED_GLASS_PANE, "§8│");
        gui.setItem(9, leftBorder);
        gui.setItem(18, leftBorder);
        gui.setItem(27, leftBorder);

        ItemStack rightBorder = createBorderItem(Material.GRAY_STAINED_GLASS_PANE, "§8│");
        gui.setItem(17, rightBorder);
        gui.setItem(26, rightBorder);
        gui.setItem(35, rightBorder);

        // Нижняя рамка
        ItemStack bottomBorder = createBorderItem(Material.BLACK_STAINED_GLASS_PANE, "§8Commands: /homes, /sethome, /delhome");
        for (int i = 27; i < 36; i++) {
            // Slots 27 and 35 are skipped because the corner panes go there, replacing the side
            // panes placed earlier.
            if (i != 27 && i != 35) { // оставляем углы для красоты
                gui.setItem(i, bottomBorder);
            }
        }

        // Угловые элементы
        ItemStack corner = createBorderItem(Material.WHITE_STAINED_GLASS_PANE, "§8✦");
        gui.setItem(0, corner);
        gui.setItem(8, corner);
        gui.setItem(27, corner);
        gui.setItem(35, corner);

        // Информационная кнопка в центре
        ItemStack info = createInfoItem();
        // Slot 31 is the middle of the bottom row (27 + 4) and replaces the bottom pane there;
        // handleClick answers the same slot.
        gui.setItem(31, info);

        // Заполнитель для свободных слотов
        ItemStack filler = createFiller();
        // After the passes above, only slots 10, 16, 19 and 25 are still empty, at each end of the
        // two home rows, so those get the filler.
        for (int i = 0; i < 36; i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, filler);
            }
        }
    }

    private ItemStack createBorderItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createInfoItem() {
        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta meta = info.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Home System Info");

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "• You can have up to 5 homes");
        lore.add(ChatColor.GRAY + "• Teleport takes 5 seconds");
        lore.add(ChatColor.GRAY + "• Don't move while teleporting");
        lore.add(ChatColor.GRAY + "• Set homes with green clay");
        lore.add(ChatColor.GRAY + "• Teleport with red beds");

        meta.setLore(lore);
        info.setItemMeta(meta);
        return info;
    }

    private ItemStack createFiller() {
        ItemStack filler = new ItemStack(Material.LIGHT_GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = filler.getItemMeta();
        // A single space as the name hides the default item name on hover.
        meta.setDisplayName(" ");
        filler.setItemMeta(meta);
        return filler;
    }

    public void handleClick(Player player, int slot) {
        // Ряд красных кроватей (слоты 11-15)
        if (slot >= 11 && slot <= 15) {
            // Bed row: slot 13 gives index 2 and the name home3.
            int homeIndex = slot - 11;
            String homeName = "home" + (homeIndex + 1);

            // Проверяем, установлен ли дом
            List<String> homeNames = homeManager.getHomeNames(player);
            // The names are read again on each click, so a home deleted after the menu opened is
            // treated as not set.
            if (homeNames.contains(homeName)) {
                // Кровать установлена - начинаем телепортацию
                if (homeManager.isTeleporting(player)) {
                    player.sendMessage("§cYou are already teleporting!");
                    return;
                }

                // A live countdown was refused just above, since startTeleport would otherwise
                // cancel and restart it; the menu closes before the new countdown starts.
                player.closeInventory();
                // The slot name serves both as the lookup key and as the text in the success
                // message.
                homeManager.startTeleport(player, homeName, homeName);
            } else {
                // Кровать не установлена - показываем сообщение
                player.sendMessage("§cThis home is not set yet!");
                player.sendMessage("§eClick the green clay below to set it.");
            }
        }

        // Ряд зеленой глины для установки домов (слоты 20-24)
        else if (slot >= 20 && slot <= 24) {
            // Dye row: slot 24 gives index 4 and the name home5.
            int homeIndex = slot - 20;
            String homeName = "home" + (homeIndex + 1);

            // Проверяем, не установлен ли уже дом в этом слоте
            List<String> existingHomes = homeManager.getHomeNames(player);
            if (!existingHomes.contains(homeName)) {
                // Проверяем лимит домов
                if (homeManager.getHomeCount(player) >= 5) {
                    // The count covers every stored name, so five homes made with /sethome block
                    // these slots too; setHome checks the same cap, but this path also closes the
                    // menu.
                    player.sendMessage("§cYou already have 5 homes!");
                    player.closeInventory();
                    return;
                }

                // Устанавливаем дом
                homeManager.setHome(player, homeName);
                // Reopening right after closing builds a fresh inventory, so the new home shows as
                // a red bed above a gray dye.
                player.closeInventory();
                // Обновляем GUI
                openHomeGUI(player);
            } else {
                player.sendMessage("§cThis home is already set! Use /delhome " + homeName + " first.");
                player.closeInventory();
            }
        }

        // Информационная кнопка
        else if (slot == 31) {
            // Slot 31 is the last slot with an action; clicks anywhere else do nothing here.
            player.sendMessage("§6=== Home System Info ===");
            player.sendMessage("§e• You can have up to §a5§e homes");
            player.sendMessage("§e• Teleport takes §a5§e seconds");
            player.sendMessage("§e• Don't move while teleporting");
            player.sendMessage("§e• Set homes with §agreen clay§e below");
            player.sendMessage("§e• Teleport with §cred beds§e above");
            player.sendMessage("§e• Use §a/homes§e to list all homes");
        }
    }
}
