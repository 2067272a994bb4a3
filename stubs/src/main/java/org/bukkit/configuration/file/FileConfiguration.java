// Bukkit stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  final Map<String, Object> map = new HashMap<>();

  private Object get(String path) {
    Object value = map;
    for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
    return value;
  }

  public boolean contains(String path) { return get(path) != null; }
  public String getString(String path) { return Objects.toString(get(path), null); }
  public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
  /**
   * Stores a dotted path as one flat key, where Bukkit nests it in sections.
   */
  public void set(String path, Object value) { map.put(path, value); }

  public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(map)); }
}
