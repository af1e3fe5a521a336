// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
