// Stand-in for a Minecraft server.
package org.bukkit;

import java.io.File;
import java.net.*;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host extends PluginManager {
  public final Map<String, Command> commands = new HashMap<>();
  public final Map<String, Player> players = new HashMap<>();
  public final Consumer<String> out;
  final BanList names = new BanList(), ips = new BanList();

  public Host(File folder, Consumer<String> out, String... args) throws Exception {
    this.out = out;
    Bukkit.host = this;
    for (String arg : args) {
      URL url = arg.equals("--litebans") ? Host.class.getProtectionDomain().getCodeSource().getLocation() : new File(arg).toURI().toURL();
      URLClassLoader loader = new URLClassLoader(new URL[] {url}, Host.class.getClassLoader());
      Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
      String name = (String) yml.get("name");
      JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
      plugin.dataFolder = new File(folder, name);
      plugins.put(name, plugin);
      for (String command : ((Map<String, ?>) yml.get("commands")).keySet()) commands.put(command, new Command(command));
      plugin.onEnable();
    }
  }

  public static void main(String[] args) throws Exception {
    Host host = new Host(new File("plugins"), System.out::println, args);
    for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) host.act(in.nextLine());
  }

  public void act(String line) throws Exception {
    // Joining fires only the join event and quitting fires none, whereas Bukkit also fires login
    // and quit events.
    String[] words = line.split(" ", 3);
    String rest = line.substring(line.indexOf(' ') + 1);
    if (words[0].equals("join")) {
      Player player = new Player(this, words[1], words[2], new HashSet<>());
      if (banned(player)) out.accept("refused: " + line);
      else {
        players.put(words[1], player);
        callEvent(new PlayerJoinEvent(player));
      }
    } else if (words[0].equals("quit")) players.remove(words[1]);
    else if (words[0].equals("console")) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), rest);
    else {
      boolean move = words[0].equals("move"), command = rest.startsWith("/");
      Player player = players.get(words[move ? 1 : 0]);
      PlayerEvent event = move ? new PlayerMoveEvent(player)
          : command ? new PlayerCommandPreprocessEvent(player, rest) : new AsyncPlayerChatEvent(player, rest);
      callEvent(event);
      if (event.isCancelled()) out.accept("cancelled: " + line);
      else if (move) out.accept(rest + " moved");
      else if (command) Bukkit.dispatchCommand(player, rest.substring(1));
      else out.accept("<" + words[0] + "> " + rest);
    }
  }

  public boolean banned(Player player) {
    return names.contains(player.getName()) || ips.contains(player.ip());
  }
}
