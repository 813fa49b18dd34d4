package org.talrovio.sociallife.commands;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.gui.InventoryManager;
import org.talrovio.sociallife.models.PlayerClass;

/**
 * Handles /sl status. Messages go to the player given at construction, and the sender argument is
 * not used.
 */
public class SetStatus extends MyCommandExecutor {
    public SetStatus(Player player, SocialLife plugin){
        super(player, plugin);
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try {
            // args[0] is always "status", so fewer than two args means there is no message text.
            if(args.length < 2){
                Msg.send(player, "&cUsage: /sl status <message>");
                return true;
            }
            
            // Handle both /sl status <message> and /sl status set <message>
            String message;
            // A bare "set" with nothing after it fails this test and is saved as the message
            // itself. For "status set hi there", the offset is 6+3+2 = 11, which leaves "hi
            // there".
            if (args[1].equalsIgnoreCase("set") && args.length >= 3) {
                // If it's /sl status set <message>, take everything after "set"
                message = String.join(" ", args).substring(args[0].length() + args[1].length() + 2);
            } else {
                // If it's /sl status <message>, take everything after "status"
                message = String.join(" ", args).substring(args[0].length() + 1);
            }
            
            String senderUuid = player.getUniqueId().toString();
            
            // Validate status length (100 characters max)
            if(message.length() > 100){
                // The limit counts raw characters, including any & colour codes the player typed.
                Msg.send(player, "&cStatus message too long! Maximum length is 100 characters.");
                return true;
            }
            
            // Update status in database
            plugin.getDatabaseManager().setStatus(senderUuid, message);
            
            // Keep the loaded player data in sync
            PlayerClass playerData = plugin.getDatabaseManager().getPlayerByUUID(senderUuid);
            // The database row is already updated, so a missing loaded entry only skips the
            // in-memory copy.
            if (playerData != null) {
                playerData.setStatus(message);
            }
            
            Msg.send(player, "&aYour status has been updated to: &r" + message);
            
            // Get all friends and show the new status to online ones
            List<PlayerClass> friends = plugin.getDatabaseManager().getFriends(senderUuid);
            for(PlayerClass friend : friends){
                Player onlineFriend = Bukkit.getPlayer(UUID.fromString(friend.getUuid()));
                if(onlineFriend != null && onlineFriend.isOnline()){
                    Msg.send(onlineFriend, "&e" + player.getName() + "'s status has been updated to: &r" + message);
                    
                    // If friend has friends menu open, update it
                    // Any tracked open inventory counts here. Reopening replaces it with a freshly
                    // built friends menu that shows the new status.
                    if(InventoryManager.getOpenInventories().containsKey(onlineFriend.getUniqueId())){
                        plugin.getInventoryManager().openFriendsMenu(onlineFriend);
                    }
                }
            }
            
            return true;
        } catch(SQLException e){
            plugin.getLogger().log(Level.SEVERE, "Error updating status for player " + player.getName(), e);
            Msg.send(player, "&cAn error occurred while updating your status.");
            // Returning true stops Bukkit from printing the plugin.yml usage text.
            return true;
        }
    }
}
