// Bukkit stand-in.
package org.bukkit.event.player;

public class PlayerMoveEvent extends PlayerEvent {
  /**
   * Bukkit's PlayerMoveEvent also carries from and to locations; this one has none.
   */
  public PlayerMoveEvent(org.bukkit.entity.Player player) { super(player, null); }
}
