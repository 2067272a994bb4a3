/*
 * Handles the register and login commands for players the plugin still holds as unauthenticated.
 * Both paths refuse console senders and look up the player's entry in the plugin's user data,
 * keyed by UUID string. On success, either path removes the player from the unauthenticated set,
 * records a session tagged with their current IP address, and lifts blindness. Registration stores
 * a bcrypt hash and saves the data, while login checks the typed password against that hash.
 */
package org.garleria.chromauth;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.mindrot.jbcrypt.BCrypt;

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
        String uuid = player.getUniqueId().toString();
        // Looked up once before branching: register uses it to refuse a second account and login
        // to require one.
        boolean isRegistered = plugin.getUserData().contains(uuid);

        if (command.getName().equalsIgnoreCase("register")) {
            if(!plugin.getUnauthenticatedPlayers().contains(player.getUniqueId())) {
                player.sendMessage(plugin.getMessage("auth.already-logged-in")); return true;
            }
            if (isRegistered) { 
                player.sendMessage(plugin.getMessage("auth.already-registered")); return true; 
            }
            if (args.length < 2) { 
                player.sendMessage(plugin.getMessage("auth.register-usage")); return true; 
            }
            // The two typed copies must match exactly, case included, and any arguments past the
            // second are ignored.
            if (!args[0].equals(args[1])) { 
                player.sendMessage(plugin.getMessage("auth.password-mismatch")); return true; 
            }

            // Cost 10 means 2^10 bcrypt rounds, and the salt is embedded in the hash string, so
            // only that string is stored.
            String hashedPassword = BCrypt.hashpw(args[0], BCrypt.gensalt(10));
            plugin.getUserData().set(uuid, hashedPassword);
            plugin.saveUserData();

            plugin.getUnauthenticatedPlayers().remove(player.getUniqueId());
            
            String ip = player.getAddress().getAddress().getHostAddress();
            plugin.getActiveSessions().put(player.getUniqueId(), new AuthSession(ip));

            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.sendMessage(plugin.getMessage("auth.register-success"));
            return true;

        } else if (command.getName().equalsIgnoreCase("login")) {
            if(!plugin.getUnauthenticatedPlayers().contains(player.getUniqueId())) { 
                player.sendMessage(plugin.getMessage("auth.already-logged-in")); return true;
            }
            if (!isRegistered) { 
                player.sendMessage(plugin.getMessage("auth.need-registration")); return true; 
            }
            if (args.length < 1) { 
                player.sendMessage(plugin.getMessage("auth.login-usage")); return true; 
            }

            String savedHash = plugin.getUserData().getString(uuid);
            // checkpw reads the salt and cost back out of the stored hash.
            if (BCrypt.checkpw(args[0], savedHash)) {
                plugin.getUnauthenticatedPlayers().remove(player.getUniqueId());

                String ip = player.getAddress().getAddress().getHostAddress();
                plugin.getActiveSessions().put(player.getUniqueId(), new AuthSession(ip));

                player.removePotionEffect(PotionEffectType.BLINDNESS);
                player.sendMessage(plugin.getMessage("auth.login-success"));
            } else {
                // The player stays unauthenticated, and nothing counts failed attempts, so they
                // may retry.
                player.sendMessage(plugin.getMessage("auth.wrong-password"));
            }
            return true;
        }
        // Returning false tells Bukkit this executor did not handle the command name.
        return false;
    }
}
