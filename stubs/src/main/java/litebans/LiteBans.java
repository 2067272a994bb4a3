// Stand-in for the LiteBans plug-in.
package litebans;

import java.util.Arrays;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bans go into Bukkit's own ban list in this stub; the real LiteBans keeps its own ban records.
 */
public class LiteBans extends JavaPlugin implements CommandExecutor {
  public void onEnable() {
    getCommand("ban").setExecutor(this);
    getCommand("ipban").setExecutor(this);
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    String reason = String.join(" ", Arrays.stream(args).skip(1).filter(word -> !word.startsWith("--")).toList());
    Bukkit.getBanList(label.equals("ban") ? BanList.Type.NAME : BanList.Type.IP).addBan(args[0], reason, null, null);
    Bukkit.host.players.values().stream().filter(Bukkit.host::banned).toList().forEach(player -> player.kickPlayer("Banned: " + reason));
    return true;
  }
}
