/*
 * Runs the plugin built in target/classes inside the stub Host, feeding scripted player and
 * console lines through check and comparing all printed output. Calling start again builds a new
 * Host and plugin over the same temporary folder, so users.yml and config.yml survive as in a
 * restart while in-memory sessions and attempt counts are lost.
 */
package org.garleria.chromauth;

import static org.bukkit.potion.PotionEffectType.BLINDNESS;
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Host;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ChromAuthTest {
  /**
   * JOIN and AWAY are the same player from two addresses, so AWAY never resumes a session begun by
   * JOIN.
   */
  private static final String PLUGIN = "target/classes", JOIN = "join Bo 127.0.0.2", AWAY = "join Bo 127.0.0.3",
      REGISTER = "[Bo] Usage: /register <password> <password>", LOGIN = "[Bo] Usage: /login <password>";
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final List<String> out = new ArrayList<>();
  private Host host;

  private void start(String... args) throws Exception {
    host = new Host(folder.getRoot(), out::add, args);
  }

  private void check(String expected, String... lines) throws Exception {
    out.clear();
    for (String line : lines) host.act(line);
    assertEquals(expected, String.join("\n", out));
  }

  @Test
  public void registersThenLogsInAfterRestart() throws Exception {
    start(PLUGIN);
    check(REGISTER + "\n[Bo] Not registered.\n" + REGISTER + "\n[Bo] Passwords differ.\n[Bo] Registered.\n[Bo] Already logged in."
        + "\n[Bo] Already logged in.\n[console] Players only.", JOIN, "Bo /login pw", "Bo /register pw",
        "Bo /register pw px", "Bo /register pw pw", "Bo /register pw pw", "Bo /login pw", "console login x");
    // One UUID key mapped to a value shaped like a bcrypt hash with cost 10, not the password
    // itself.
    assertTrue(Files.readString(Path.of(folder.getRoot() + "/ChromAuth/users.yml")).matches("\\{[-0-9a-f]{36}: \\$2a\\$10\\$.{53}}\n"));
    start(PLUGIN);
    check(LOGIN + "\n[Bo] Already registered.\n" + LOGIN + "\n[Bo] Logged in.", JOIN, "Bo /register pw pw", "Bo /login",
        "Bo /login pw");
  }

  @Test
  public void holdsPlayerUntilRegistered() throws Exception {
    start(PLUGIN);
    check(REGISTER + "\ncancelled: move Bo\ncancelled: Bo hi\ncancelled: Bo /spawn", JOIN, "move Bo", "Bo hi", "Bo /spawn");
    assertEquals(Set.of(BLINDNESS), host.players.get("Bo").effects());
    check("[Bo] Registered.\nBo moved\n<Bo> hi", "Bo /register pw pw", "move Bo", "Bo hi", "Bo /spawn");
  }

  @Test
  public void resumesSessionFromSameAddressWithinTimeout() throws Exception {
    start(PLUGIN);
    check(REGISTER + "\n[Bo] Registered.\n[Bo] Logged in.\n" + LOGIN, JOIN, "Bo /register pw pw", "quit Bo", JOIN, AWAY);
    Path config = Path.of(folder.getRoot() + "/ChromAuth/config.yml");
    // Turns every 30 in config.yml into 0; the test relies on this making sessions expire, so
    // after the 2 ms sleep a rejoin needs login again.
    Files.writeString(config, Files.readString(config).replace("30", "0"));
    start(PLUGIN);
    check(LOGIN + "\n[Bo] Logged in.", JOIN, "Bo /login pw");
    Thread.sleep(2);
    check(LOGIN, "quit Bo", JOIN);
  }

  @Test
  public void bansAfterThreeWrongPasswords() throws Exception {
    bans("Bo kicked: Too many wrong passwords.", PLUGIN);
  }

  @Test
  public void bansThroughLiteBans() throws Exception {
    bans("Bo kicked: Banned: Too many wrong passwords.", "--litebans", PLUGIN);
  }

  private void bans(String kick, String... args) throws Exception {
    start(args);
    check(REGISTER + "\n[Bo] Registered.\n" + LOGIN, JOIN, "Bo /register pw pw", AWAY);
    // Attempts 1 and 2 each report n/3 and kick; the third bans, refusing Bo and then Al from the
    // same address, which only an IP ban explains.
    for (int attempt = 1; attempt < 3; attempt++) {
      check("[Bo] Wrong password (" + attempt + "/3).\nBo kicked: Wrong password.\n" + LOGIN, "Bo /login x", AWAY);
    }
    check(kick + "\nrefused: " + AWAY + "\nrefused: join Al 127.0.0.3", "Bo /login x", AWAY, "join Al 127.0.0.3");
  }
}
