// Stand-in for the Bukkit API, with only the members the plug-in calls; SnakeYAML reads and writes the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Dotted paths name nested sections; a Location is kept as a map of its world name and coordinates. */
public class YamlConfiguration implements ConfigurationSection {
    private final Map<String, Object> values;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Malformed YAML throws out of this method here; Bukkit logs the error and returns an
            // empty configuration.
            Object loaded = new Yaml().load(reader);
            if (loaded instanceof Map) {
                config.values.putAll((Map<String, Object>) loaded);
            }
        } catch (IOException e) {
            // a missing or unreadable file gives an empty configuration
        }
        return config;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // deep is ignored: only the top-level keys are returned, whereas Bukkit with deep true
        // also lists the nested paths.
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(path);
        return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : null;
    }

    public Object get(String path) {
        Object value = find(path);
        // Here any map holding x, y, z, yaw and pitch reads back as a Location, and set saves one
        // as such a plain map; Bukkit marks a serialized Location with a == type key instead.
        if (value instanceof Map && ((Map<?, ?>) value).keySet().containsAll(Set.of("x", "y", "z", "yaw", "pitch"))) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object world = map.get("world");
            return new Location(world == null ? null : Bukkit.getWorld(world.toString()), number(map, "x"),
                    number(map, "y"), number(map, "z"), (float) number(map, "yaw"), (float) number(map, "pitch"));
        }
        return value;
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.remove(key);
        } else if (value instanceof Location) {
            Location location = (Location) value;
            Map<String, Object> map = new LinkedHashMap<>();
            if (location.getWorld() != null) {
                map.put("world", location.getWorld().getName());
            }
            map.put("x", location.getX());
            map.put("y", location.getY());
            map.put("z", location.getZ());
            map.put("yaw", (double) location.getYaw());
            map.put("pitch", (double) location.getPitch());
            section.put(key, map);
        } else {
            section.put(key, value);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }

    private Object find(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static double number(Map<?, ?> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }
}
