/*
 * Keeps every player's named homes in memory, keyed by player UUID and then by home name, mirrors
 * them to homes.yml, and runs the delayed teleport. The file is read once in the constructor and
 * rewritten in full after each set or delete and on disable. A teleport is tracked by two maps
 * that share a key: teleportingPlayers holds the target name while a countdown is live, and
 * teleportTasks holds that countdown's scheduler id. The countdown task, the timeout guard,
 * completeTeleport and cancelTeleport all check and clear these entries; the countdown and guard
 * run as synchronous scheduler tasks on the server thread.
 */
package Homes.home;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HomeManager {
    private final Home plugin;
    private final Map<UUID, Map<String, Location>> playerHomes;
    /**
     * An entry exists only while a countdown is live; its value is the home name shown in the
     * cancel message.
     */
    private final Map<UUID, String> teleportingPlayers;
    private final Map<UUID, Integer> teleportTasks;
    private final File homesFile;
    private YamlConfiguration homesConfig;
    private HomeGUI homeGUI; // Ссылка на HomeGUI

    public HomeManager(Home plugin) {
        this.plugin = plugin;
        this.playerHomes = new HashMap<>();
        this.teleportingPlayers = new HashMap<>();
        this.teleportTasks = new HashMap<>();
        this.homesFile = new File(plugin.getDataFolder(), "homes.yml");
        // Loading runs inside the constructor, so creating the manager reads the file at once and
        // creates an empty one if it is missing.
        loadHomes();
    }

    // Метод для установки HomeGUI после инициализации
    public void setHomeGUI(HomeGUI homeGUI) {
        this.homeGUI = homeGUI;
    }

    public HomeGUI getHomeGUI() {
        return homeGUI;
    }

    public void setHome(Player player, String homeName) {
        UUID playerId = player.getUniqueId();
        // The default empty map is only stored at the put below, after the cap check passes.
        Map<String, Location> homes = playerHomes.getOrDefault(playerId, new HashMap<>());

        // The cap counts names already stored, so at five homes even reusing an existing name gets
        // this message; for example, /sethome home1 with home1 to home5 set.
        if (homes.size() >= 5) {
            player.sendMessage("§cYou can only have up to 5 homes!");
            return;
        }

        homes.put(homeName, player.getLocation());
        playerHomes.put(playerId, homes);
        player.sendMessage("§aHome '" + homeName + "' has been set!");
        saveHomes();
    }

    public Location getHome(Player player, String homeName) {
        // Returns null when the player has no homes at all or none under that exact name.
        Map<String, Location> homes = playerHomes.get(player.getUniqueId());
        if (homes == null) return null;
        return homes.get(homeName);
    }

    public boolean deleteHome(Player player, String homeName) {
        Map<String, Location> homes = playerHomes.get(player.getUniqueId());
        if (homes == null || !homes.containsKey(homeName)) {
            return false;
        }

        homes.remove(homeName);
        player.sendMessage("§aHome '" + homeName + "' has been deleted!");
        saveHomes();
        return true;
    }

    public List<String> getHomeNames(Player player) {
        Map<String, Location> homes = playerHomes.get(player.getUniqueId());
        if (homes == null) return new ArrayList<>();
        // A new list is returned, so callers cannot change the stored map through it; its order
        // follows the HashMap, not the order in which homes were set.
        return new ArrayList<>(homes.keySet());
    }

    public int getHomeCount(Player player) {
        Map<String, Location> homes = playerHomes.get(player.getUniqueId());
        return homes == null ? 0 : homes.size();
    }

    public void startTeleport(Player player, String homeName, String displayName) {
        UUID playerId = player.getUniqueId();
        // The destination is captured now, so a home changed during the countdown does not move
        // the target.
        Location homeLocation = getHome(player, homeName);

        if (homeLocation == null) {
            player.sendMessage("§cHome '" + homeName + "' doesn't exist!");
            return;
        }

        // Проверяем, находится ли игрок в том же мире, что и дом
        World currentWorld = player.getWorld();
        World homeWorld = homeLocation.getWorld();

        // A null home world also counts as cross-dimension; the flag only adds a warning to the
        // action bar.
        boolean crossDimension = !currentWorld.equals(homeWorld);

        // Сохраняем начальное состояние
        teleportingPlayers.put(playerId, homeName);

        // Отправляем сообщение о начале телепортации с предупреждением
        String warning = crossDimension ? " §6§lCROSS-DIMENSION!" : "";
        sendActionBar(player, "§eTeleporting in: 5" + warning + " §c§lDON'T MOVE!");

        // Останавливаем предыдущую задачу, если она есть
        if (teleportTasks.containsKey(playerId)) {
            Bukkit.getScheduler().cancelTask(teleportTasks.get(playerId));
            teleportTasks.remove(playerId);
        }

        // Создаем задачу обратного отсчета
        final int[] countdown = {5};
        // A one-element array lets the anonymous task change the count, which a captured local
        // cannot. The task first runs after 20 ticks and then every 20: the bar shows 5 now, then
        // 4, 3, 2 and 1 at seconds one to four. At second five the count is 1 and the teleport
        // happens, 100 ticks after the call.
        int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // Проверяем, игрок все еще телепортируется
                if (!teleportingPlayers.containsKey(playerId) || !player.isOnline()) {
                    // The task stops its own schedule when the teleport was cancelled elsewhere or
                    // the player went offline.
                    if (teleportTasks.containsKey(playerId)) {
                        Bukkit.getScheduler().cancelTask(teleportTasks.get(playerId));
                        teleportTasks.remove(playerId);
                    }
                    return;
                }

                if (countdown[0] > 1) {
                    countdown[0]--;
                    String warning = crossDimension ? " §6§lCROSS-DIMENSION!" : "";
                    sendActionBar(player, "§eTeleporting in: " + countdown[0] + warning + " §c§lDON'T MOVE!");
                } else {
                    // Телепортируем игрока
                    completeTeleport(player, homeName, displayName, homeLocation);

                    // Останавливаем задачу
                    if (teleportTasks.containsKey(playerId)) {
                        Bukkit.getScheduler().cancelTask(teleportTasks.get(playerId));
                        teleportTasks.remove(playerId);
                    }
                    teleportingPlayers.remove(playerId);
                }
            }
        }, 20L, 20L); // Каждую секунду

        // The id is stored after scheduling, which puts it in place before the task's first run a
        // second later.
        teleportTasks.put(playerId, taskId);

        // Также запускаем защитную задачу, которая отменит телепортацию по истечении времени
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Only this teleport's countdown: a later one keeps its own guard.
            if (teleportingPlayers.containsKey(playerId) && Integer.valueOf(taskId).equals(teleportTasks.get(playerId))) {
                // Прошло 6 секунд, принудительно останавливаем
                if (teleportTasks.containsKey(playerId)) {
                    // This guard fires at 120 ticks, 20 after the countdown should have finished,
                    // and only clears state the countdown left behind.
                    Bukkit.getScheduler().cancelTask(teleportTasks.get(playerId));
                    teleportTasks.remove(playerId);
                }
                teleportingPlayers.remove(playerId);
                sendActionBar(player, "§c✗ Teleport timeout!");
            }
        }, 120L); // 6 секунд
    }

    private void completeTeleport(Player player, String homeName, String displayName, Location homeLocation) {
        // Returns if the teleport was cancelled between the last tick and now.
        if (!teleportingPlayers.containsKey(player.getUniqueId())) {
            return; // Телепортация была отменена
        }

        // The mark is cleared before teleporting, so isTeleporting is already false if the
        // teleport fails.
        teleportingPlayers.remove(player.getUniqueId());

        // Проверяем, существует ли мир дома
        World homeWorld = homeLocation.getWorld();
        if (homeWorld == null) {
            sendActionBar(player, "§c✗ Home world not loaded!");
            player.sendMessage("§cError: The world where your home is located is not available.");
            return;
        }

        // Телепортируем игрока
        try {
            player.teleport(homeLocation);

            // Отправляем сообщение об успехе
            sendActionBar(player, "§a✓ Teleported to " + displayName + "!");

            // Через 3 секунды убираем сообщение
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // An empty action bar message after 60 ticks (3 s) clears the success text; the
                // chat fallback skips it.
                sendActionBar(player, "");
            }, 60L); // 3 секунды

        } catch (Exception e) {
            player.sendMessage("§cError teleporting to home: " + e.getMessage());
            sendActionBar(player, "§c✗ Teleport failed!");
        }
    }

    private void sendActionBar(Player player, String message) {
        try {
            // Пытаемся отправить action bar через spigot()
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
        } catch (Exception e) {
            // Если не получается, отправляем как обычное сообщение
            if (!message.trim().isEmpty()) {
                // Blank messages are used to clear the action bar, so they are not repeated as
                // empty chat lines.
                player.sendMessage(message);
            }
        }
    }

    public void cancelTeleport(Player player) {
        UUID playerId = player.getUniqueId();
        if (teleportingPlayers.containsKey(playerId)) {
            // The name is read before removal because the cancel message needs it.
            String homeName = teleportingPlayers.get(playerId);
            teleportingPlayers.remove(playerId);

            // Останавливаем задачу обратного отсчета
            if (teleportTasks.containsKey(playerId)) {
                Bukkit.getScheduler().cancelTask(teleportTasks.get(playerId));
                teleportTasks.remove(playerId);
            }

            sendActionBar(player, "§c✗ Teleport to " + homeName + " cancelled!");

            // Через 2 секунды убираем сообщение
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                sendActionBar(player, "");
            }, 40L); // 2 секунды
        }
    }

    public boolean isTeleporting(Player player) {
        return teleportingPlayers.containsKey(player.getUniqueId());
    }

    public String getTeleportingHome(Player player) {
        return teleportingPlayers.get(player.getUniqueId());
    }

    private void loadHomes() {
        if (!homesFile.exists()) {
            try {
                homesFile.getParentFile().mkdirs();
                homesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create homes.yml: " + e.getMessage());
            }
        }

        // An empty or newly created file yields an empty configuration, so no homes are loaded.
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);
        playerHomes.clear();

        if (homesConfig.contains("homes")) {
            for (String playerIdStr : homesConfig.getConfigurationSection("homes").getKeys(false)) {
                try {
                    // Keys under homes must be UUID strings; a key that is not is logged and
                    // skipped, and the other players still load.
                    UUID playerId = UUID.fromString(playerIdStr);
                    Map<String, Location> homes = new HashMap<>();

                    for (String homeName : homesConfig.getConfigurationSection("homes." + playerIdStr).getKeys(false)) {
                        String path = "homes." + playerIdStr + "." + homeName;
                        // Location is configuration-serializable, so the YAML reader rebuilds it
                        // and the cast recovers it.
                        Location loc = (Location) homesConfig.get(path);
                        if (loc != null) {
                            homes.put(homeName, loc);
                        }
                    }

                    playerHomes.put(playerId, homes);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in homes.yml: " + playerIdStr);
                }
            }
        }
    }

    public void saveHomes() {
        try {
            // Очищаем старые данные
            for (String key : homesConfig.getKeys(false)) {
                // Every top-level key is cleared first, so homes and players removed from memory
                // also vanish from the file.
                homesConfig.set(key, null);
            }

            // Сохраняем новые данные
            for (Map.Entry<UUID, Map<String, Location>> entry : playerHomes.entrySet()) {
                for (Map.Entry<String, Location> homeEntry : entry.getValue().entrySet()) {
                    // The path nests by the default dot separator; for example, homes.<uuid>.base
                    // for a home named base.
                    String path = "homes." + entry.getKey().toString() + "." + homeEntry.getKey();
                    homesConfig.set(path, homeEntry.getValue());
                }
            }

            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save homes data: " + e.getMessage());
        }
    }
}
