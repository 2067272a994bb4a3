/*
 * Handles the /register and /login commands for players the plugin holds as unauthenticated,
 * keeping bcrypt hashes in the plugin's user data under each player's UUID string. On success,
 * either path removes the player from the unauthenticated set, clears their failed-attempt count,
 * records a session with their current IP and lifts blindness. Each wrong login password raises a
 * per-UUID counter: a miss below three kicks the player, and the third bans both their name and
 * their IP.
 */
package org.garleria.chromauth;

import org.mindrot.jbcrypt.BCrypt;

import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class AuthCommand implements CommandExecutor {

    private final ChromAuth plugin;

    public AuthCommand(ChromAuth plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();
        String uuidPath = uuid.toString();
        // Computed once from whether the user data holds a key for this UUID, then used by both
        // command branches.
        boolean isRegistered = plugin.getUserData().contains(uuidPath);

        if (command.getName().equalsIgnoreCase("register")) {
            // Only players still in the unauthenticated set may register, so a logged-in player
            // cannot replace their stored hash.
            if (!plugin.getUnauthenticatedPlayers().contains(uuid)) {
                player.sendMessage(plugin.getMessage("auth.already-logged-in"));
                return true;
            }
            if (isRegistered) {
                player.sendMessage(plugin.getMessage("auth.already-registered"));
                return true;
            }
            // The password must be typed twice, and any arguments past the second are ignored.
            if (args.length < 2) {
                player.sendMessage(plugin.getMessage("auth.register-usage"));
                return true;
            }
            if (!args[0].equals(args[1])) {
                player.sendMessage(plugin.getMessage("auth.password-mismatch"));
                return true;
            }

            // Cost 10 means 2^10 rounds, and the salt is stored inside the hash string, so checkpw
            // later needs only that string.
            String hashedPassword = BCrypt.hashpw(args[0], BCrypt.gensalt(10));
            plugin.getUserData().set(uuidPath, hashedPassword);
            // Saved straight away so the new account survives a restart.
            plugin.saveUserData(); 
            
            // Leaving the unauthenticated set is what ends the restricted state, and clearing the
            // attempt count stops earlier misses from carrying over.
            plugin.getUnauthenticatedPlayers().remove(uuid);
            plugin.getFailedAttempts().remove(uuid);
            
            String ip = player.getAddress().getAddress().getHostAddress();
            // Keyed by UUID, so this replaces any earlier session for the same player.
            plugin.getActiveSessions().put(uuid, new AuthSession(ip));
            
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.sendMessage(plugin.getMessage("auth.register-success"));
            return true;
        }
        else if (command.getName().equalsIgnoreCase("login")) {
            if (!plugin.getUnauthenticatedPlayers().contains(uuid)) {
                player.sendMessage(plugin.getMessage("auth.already-logged-in"));
                return true;
            }
            if (!isRegistered) {
                player.sendMessage(plugin.getMessage("auth.need-registration"));
                return true;
            }
            if (args.length < 1) {
                player.sendMessage(plugin.getMessage("auth.login-usage"));
                return true;
            }

            // Reads back the hash that register stored under the same UUID key.
            String savedHash = plugin.getUserData().getString(uuidPath);
            if (BCrypt.checkpw(args[0], savedHash)) {
                plugin.getUnauthenticatedPlayers().remove(uuid);
                plugin.getFailedAttempts().remove(uuid);
                
                String ip = player.getAddress().getAddress().getHostAddress();
                plugin.getActiveSessions().put(uuid, new AuthSession(ip));
                
                player.removePotionEffect(PotionEffectType.BLINDNESS);
                player.sendMessage(plugin.getMessage("auth.login-success"));
            } else {
                // The count persists across kicks because it is held by the plugin. With no entry
                // it becomes 0+1=1, and the third wrong password in a row reaches 3 and triggers
                // the ban.
                int attempts = plugin.getFailedAttempts().getOrDefault(uuid, 0) + 1;
                plugin.getFailedAttempts().put(uuid, attempts);

                if (attempts >= 3) {
                    executeBan(player);
                } else {
                    player.sendMessage(plugin.getMessage("auth.wrong-password").replace("%attempts%", String.valueOf(attempts)));
                    // Below the limit, the player is disconnected and must rejoin to try again.
                    player.kickPlayer(plugin.getMessage("auth.failed-kick"));
                }
            }
            return true;
        }
        // Returning false for any other command name lets Bukkit show the command's usage text.
        return false;
    }

    private void executeBan(Player player) {
        String reason = plugin.getMessage("auth.ban-reason");
        String ip = player.getAddress().getAddress().getHostAddress();
        String name = player.getName();

        // The name and IP are read now, because the scheduled lambdas run later. With LiteBans
        // hooked, the bans go through its console commands; otherwise they use Bukkit's built-in
        // ban lists.
        if (plugin.isLiteBansHooked()) {
            String cmd = String.format("litebans:ban %s %s --sender=ChromAuth", name, reason);
            String ipCmd = String.format("litebans:ipban %s %s --sender=ChromAuth", ip, reason);
            
            Bukkit.getScheduler().runTask(plugin, () -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ipCmd);
            });
        } else {
            Bukkit.getScheduler().runTask(plugin, () -> {
                // A null expiry date makes these bans permanent.
                Bukkit.getBanList(BanList.Type.NAME).addBan(name, reason, null, "ChromAuth");
                Bukkit.getBanList(BanList.Type.IP).addBan(ip, reason, null, "ChromAuth");
                // The kick follows the bans, so the player cannot rejoin straight away.
                player.kickPlayer(reason);
            });
        }
    }
}
