/*
 * Keeps each joining player blinded, with movement, chat and all commands but /login and /register
 * cancelled, while their UUID is in the held set, unless they rejoin from the address of an
 * unexpired session. onEnable must run first: it writes the default config, loads users.yml, sends
 * both commands to one AuthCommand and registers this plugin as its own listener. The held set,
 * attempt counts, sessions and user data are shared with the command code through the getters.
 */
package org.garleria.chromauth;

import java.io.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;

public class ChromAuth extends JavaPlugin implements Listener {
    /**
     * Players held since join; the move, chat and command handlers cancel events for any UUID in
     * it.
     */
    private final Set<UUID> unauthenticatedPlayers = new HashSet<>();
    private final Map<UUID, Integer> failedAttempts = new HashMap<>();
    private final Map<UUID, AuthSession> activeSessions = new HashMap<>();
    private File userFile;
    private FileConfiguration userData;
    private boolean liteBansHooked;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        userFile = new File(getDataFolder(), "users.yml");
        // A missing users.yml loads as empty; a player's UUID string as a key marks them
        // registered, and onJoin uses it to choose the login or register prompt.
        userData = YamlConfiguration.loadConfiguration(userFile);
        liteBansHooked = Bukkit.getPluginManager().getPlugin("LiteBans") != null;

        AuthCommand authCommand = new AuthCommand(this);
        getCommand("register").setExecutor(authCommand);
        getCommand("login").setExecutor(authCommand);
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        AuthSession session = activeSessions.get(uuid);
        if (session != null && session.getIpAddress().equals(player.getAddress().getAddress().getHostAddress())
                && !session.isExpired(getConfig().getInt("session-timeout"))) {
            player.sendMessage(getMessage("auth.login-success"));
            return;
        }
        activeSessions.remove(uuid);
        unauthenticatedPlayers.add(uuid);
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 1));
        player.sendMessage(getMessage(userData.contains(uuid.toString()) ? "auth.login-usage" : "auth.register-usage"));
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (unauthenticatedPlayers.contains(event.getPlayer().getUniqueId())) event.setCancelled(true);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (unauthenticatedPlayers.contains(event.getPlayer().getUniqueId())) event.setCancelled(true);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Case-insensitive; allows /login or /register alone or followed by a space, so /loginx is
        // still blocked.
        if (!event.getMessage().matches("(?i)/(login|register)( .*)?")
                && unauthenticatedPlayers.contains(event.getPlayer().getUniqueId())) event.setCancelled(true);
    }

    public String getMessage(String key) { return getConfig().getString("messages." + key); }
    public FileConfiguration getUserData() { return userData; }
    public Set<UUID> getUnauthenticatedPlayers() { return unauthenticatedPlayers; }
    public Map<UUID, Integer> getFailedAttempts() { return failedAttempts; }
    public Map<UUID, AuthSession> getActiveSessions() { return activeSessions; }
    public boolean isLiteBansHooked() { return liteBansHooked; }

    public void saveUserData() {
        try {
            userData.save(userFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
