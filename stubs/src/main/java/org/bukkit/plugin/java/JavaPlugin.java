// Bukkit stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.*;

public class JavaPlugin {
  public File dataFolder;
  private FileConfiguration config;

  public void onEnable() {}
  public File getDataFolder() { return dataFolder; }
  public Command getCommand(String name) { return Bukkit.host.commands.get(name); }

  public FileConfiguration getConfig() {
    // Loads only the file; Bukkit also sets the jar's config.yml as defaults.
    if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    return config;
  }

  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    dataFolder.mkdirs();
    try {
      if (!file.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
