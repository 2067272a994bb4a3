// Bukkit stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
  /**
   * Bukkit's runTask takes any Plugin and returns a BukkitTask.
   */
  void runTask(JavaPlugin plugin, Runnable task);
}
