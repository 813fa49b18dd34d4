/*
 * Sends a teleport request from the calling player to a friend named in args[2]. Once the name is
 * found in the database, the friendship is confirmed and the target is online, it messages both
 * players and stores the request that TpAcceptFriend later checks and deletes.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

public class TpAskFriend extends MyCommandExecutor {
    public TpAskFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try {
            if (args.length < 3) {
                Msg.send(player, "&cUsage: /friends tp ask <player>");
                return true;
            }
            
            // For /friends tp ask <name>, args[0] is tp and args[1] is ask, so the target is the
            // third entry.
            String targetName = args[2];
            PlayerClass receiverPlayer = plugin.getDatabaseManager().getPlayerByName(targetName);
            if (receiverPlayer == null) {
                Msg.send(player, "&cPlayer not found!");
                return true;
            }
            
            String senderUuid = player.getUniqueId().toString();
            String receiverUuid = receiverPlayer.getUuid();
            
            // Check if they're friends
            ResultSet checkFriend = plugin.getDatabaseManager().checkFriends(senderUuid, receiverUuid);
            
            if (checkFriend != null && checkFriend.next()) {
                // getPlayerExact matches the whole name only, so an online target is found only by
                // its full name.
                Player receiver = Bukkit.getPlayerExact(targetName);
                if (receiver != null && receiver.isOnline()) {
                    // Both messages go out before the request is stored, so an SQLException from
                    // addTpRequest reaches the catch after both players have already been told.
                    Msg.send(receiver, "&e" + player.getName() + " is requesting to teleport to you. Type &a/friends tp accept " + player.getName() + " &eto accept.");
                    Msg.send(player, "&aTeleport request sent to " + receiver.getName() + ".");
                    
                    // Add the teleport request
                    plugin.getDatabaseManager().addTpRequest(senderUuid, receiverUuid);
                } else {
                    Msg.send(player, "&c" + receiverPlayer.getName() + " is not online!");
                }
            } else {
                Msg.send(player, "&cYou are not friends with " + receiverPlayer.getName() + "!");
            }
            
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while sending teleport request.");
            return true;
        }
    }
}
