// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.scheduler;

public interface BukkitTask {
}
