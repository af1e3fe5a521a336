// Stand-in for the Bukkit API, with only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
