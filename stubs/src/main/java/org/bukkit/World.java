// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit;

public interface World {
    String getName();
}
