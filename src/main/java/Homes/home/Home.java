/*
 * Plugin entry point: on enable it builds one HomeManager, which loads stored homes, and one
 * HomeGUI, and links them in both directions. It then points all five commands at HomeCommand
 * instances that share that pair and registers the event listener. On disable it writes the homes
 * to disk.
 */
package Homes.home;

import org.bukkit.plugin.java.JavaPlugin;

public final class Home extends JavaPlugin {
    private HomeManager homeManager;
    private HomeGUI homeGUI;

    @Override
    public void onEnable() {
        homeManager = new HomeManager(this);
        homeGUI = new HomeGUI(this, homeManager);
        // The manager is built before the GUI exists, so its GUI reference is set here, after
        // construction.
        homeManager.setHomeGUI(homeGUI);

        // Регистрация команд
        getCommand("home").setExecutor(new HomeCommand(homeGUI, homeManager));
        getCommand("sethome").setExecutor(new HomeCommand(homeGUI, homeManager));
        getCommand("delhome").setExecutor(new HomeCommand(homeGUI, homeManager));
        getCommand("listhomes").setExecutor(new HomeCommand(homeGUI, homeManager));
        getCommand("homes").setExecutor(new HomeCommand(homeGUI, homeManager));

        // Регистрация слушателя событий
        getServer().getPluginManager().registerEvents(new HomeListener(homeManager, homeGUI), this);

        // Создание конфигурации по умолчанию
        saveDefaultConfig();

        getLogger().info("HomeSystem has been enabled!");
    }

    @Override
    public void onDisable() {
        // Сохраняем данные перед выключением
        homeManager.saveHomes();
        getLogger().info("HomeSystem has been disabled!");
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }
}
