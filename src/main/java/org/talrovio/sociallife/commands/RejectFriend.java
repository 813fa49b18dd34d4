/*
 * Rejects a pending friend request. The named player is resolved from the database, the request
 * sent from them to the caller is checked, and only if it exists is it deleted, with the requester
 * notified if online. Every path, including a database error, returns true after messaging the
 * caller.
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

public class RejectFriend extends MyCommandExecutor{
    public RejectFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try{
            // The argument check sits inside the try, but it throws nothing; args[2] is the
            // requester's name.
            if(args.length < 3){
                Msg.send(player, "&cUsage: /sl friend reject <player>");
                return true;
            }
            String senderName = args[2];
            PlayerClass senderPlayer = plugin.getDatabaseManager().getPlayerByName(senderName);
            if(senderPlayer == null){
                Msg.send(player, "&cPlayer not found!");
                return true;
            }
            String receiverUuid = player.getUniqueId().toString();
            String senderUuid = senderPlayer.getUuid();
            // The argument order is the requester first and the caller second, so only requests
            // sent to this player are matched.
            ResultSet checkRequest = plugin.getDatabaseManager().checkFriendRequest(senderUuid, receiverUuid);
            // A null result is treated the same as no pending request.
            if(checkRequest != null && checkRequest.next()){
                plugin.getDatabaseManager().removeFriendRequest(senderUuid, receiverUuid);
                Msg.send(player, "&cYou rejected " + senderPlayer.getName() + "'s friend request!");

                // Notify sender if they are online
                Player sender = Bukkit.getPlayerExact(senderName);
                if(sender != null && sender.isOnline()){
                    Msg.send(sender, "&c" + player.getName() + " rejected your friend request!");
                }
            }else{
                Msg.send(player, "&cYou don't have a friend request from " + senderPlayer.getName() + "!");
            }
            return true;
        }catch(SQLException e){
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while rejecting friend request.");
            return true;
        }
    }
}
