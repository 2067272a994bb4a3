// Bukkit stand-in.
package org.bukkit.event.player;

/**
 * Bukkit's constructor also takes an async flag and a recipient set.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
  public AsyncPlayerChatEvent(org.bukkit.entity.Player player, String message) { super(player, message); }
}
