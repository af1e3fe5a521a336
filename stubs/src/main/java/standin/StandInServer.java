// Stand-in for a Bukkit server: loads plug-ins, runs their commands, events and tasks, and prints what players see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = message -> print("[CONSOLE] " + message);

    /** folder is the server's working folder; plug-ins keep their data in its plugins/NAME. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            world(name);
        }
    }

    /** Loads plugins/*.jar, then does a console line at a time from standard input, 20 ticks a second. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URL url = jar.toURI().toURL();
            ClassLoader loader = new URLClassLoader(new URL[] {url}, StandInServer.class.getClassLoader());
            server.loadPlugin(loader, new URL("jar:" + url + "!/plugin.yml"));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace(out);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            try {
                for (String line = lines.poll(); line != null; line = lines.poll()) {
                    if (line.trim().equals("stop")) {
                        server.stop();
                        return;
                    }
                    server.handle(line);
                }
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    /** Creates the main class named in the plug-in's plugin.yml, hands it its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void loadPlugin(ClassLoader loader, URL descriptionFile) throws Exception {
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        Map<String, PluginCommand> own = new HashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, settings) -> {
            Object usage = settings == null ? null : settings.get("usage");
            own.put(command, new PluginCommand(command, usage == null ? "/<command>" : usage.toString()));
        });
        commands.putAll(own);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), own, logger(name));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** One console line, as the README lists them. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        StandInPlayer player = players.get(words[0]);
        if (words[0].startsWith("/")) {
            dispatch(console, line.trim().substring(1));
        } else if (words[0].equals("join") && words.length > 1) {
            StandInPlayer joined = new StandInPlayer(this, words[1], new Location(world(words.length > 2 ? words[2] : "world"), 0, 64, 0, 0, 0));
            players.put(words[1], joined);
            print(words[1] + " joined " + joined.getWorld().getName());
        } else if (player != null && words.length > 1 && words[1].startsWith("/")) {
            dispatch(player, line.trim().substring(words[0].length()).trim().substring(1));
        } else if (player != null && words.length > 4 && words[1].equals("move")) {
            Location from = player.getLocation();
            Location to = new Location(words.length > 5 ? world(words[5]) : from.getWorld(), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
            callEvent(new PlayerMoveEvent(player, from, to));
            player.location = to;
        } else if (player != null && words.length > 2 && words[1].equals("click")) {
            click(player, Integer.parseInt(words[2]));
        } else if (player != null && words.length > 1 && words[1].equals("quit")) {
            player.online = false;
            players.remove(player.name);
            print(player.name + " left");
        } else if (!words[0].isEmpty()) {
            print("Unknown line: " + line);
        }
    }

    public void tick() {
        scheduler.tick();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and the size is not checked, whereas Bukkit rejects a size that is
        // not a multiple of 9.
        return new StandInInventory(size, title);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so a listener is accepted even for a plug-in that is not
        // enabled, where Bukkit throws, and listeners are not tied to their plug-in.
        listeners.add(listener);
    }

    /** Prints a line with its colour codes stripped. */
    void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /** An unknown name makes a new world, which is only its name here. */
    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    /** When the executor returns false, the sender gets the usage from plugin.yml. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** The item leaves the slot unless a listener cancels the click. */
    private void click(StandInPlayer player, int slot) {
        StandInInventory inventory = player.openInventory;
        if (inventory == null) {
            print(player.name + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(inventory, player, slot);
        callEvent(event);
        ItemStack item = inventory.getItem(slot);
        if (!event.isCancelled() && item != null) {
            inventory.setItem(slot, null);
            print(player.name + " takes " + StandInPlayer.describe(item));
        }
    }

    private void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Unlike Bukkit, handlers run in listener and getMethods order, and EventPriority and
            // ignoreCancelled are disregarded. Non-public handler methods are skipped. An
            // exception from a handler aborts the event as an IllegalStateException instead of
            // being logged.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
                    }
                }
            }
        }
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
