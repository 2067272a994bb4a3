// Bukkit stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try {
      // Bukkit also ignores a missing file but logs other read and parse errors; here read errors
      // vanish silently.
      config.map.putAll(new Yaml().load(Files.readString(file.toPath())));
    } catch (IOException e) {
      // a missing file stays empty
    }
    return config;
  }
}
