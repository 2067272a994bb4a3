// Bukkit stand-in.
package org.bukkit;

import java.util.Arrays;
import org.bukkit.command.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  public static Host host;

  /**
   * Runs the task at once; Bukkit runs it on the next server tick.
   */
  public static BukkitScheduler getScheduler() { return (plugin, task) -> task.run(); }
  public static PluginManager getPluginManager() { return host; }
  public static CommandSender getConsoleSender() { return message -> host.out.accept("[console] " + message); }
  public static BanList getBanList(BanList.Type type) { return type == BanList.Type.NAME ? host.names : host.ips; }

  public static void dispatchCommand(CommandSender sender, String line) {
    String[] words = line.split(" ");
    String label = words[0].replaceFirst(".*:", "");
    Command command = host.commands.get(label);
    if (command != null) command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
  }
}
