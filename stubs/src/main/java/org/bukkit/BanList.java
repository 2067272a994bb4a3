// Bukkit stand-in.
package org.bukkit;

import java.util.*;

public class BanList extends HashSet<String> {
  public enum Type { NAME, IP }

  /**
   * Keeps only the target; Bukkit also records reason, expiry and source.
   */
  public void addBan(String target, String reason, Date expires, String source) { add(target); }
}
