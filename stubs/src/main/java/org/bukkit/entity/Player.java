// Bukkit stand-in.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.*;
import org.bukkit.Host;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.*;

public record Player(Host host, String name, String ip, Set<PotionEffectType> effects) implements CommandSender {
  public String getName() { return name; }
  /**
   * Always the offline-mode UUID of the name; online-mode servers give account UUIDs.
   */
  public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
  public InetSocketAddress getAddress() { return new InetSocketAddress(ip, 0); }
  public void sendMessage(String message) { host.out.accept("[" + name + "] " + message); }
  public void addPotionEffect(PotionEffect effect) { effects.add(effect.type()); }
  public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
  public void kickPlayer(String message) { host.players.remove(name); host.out.accept(name + " kicked: " + message); }
}
