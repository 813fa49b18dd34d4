/*
 * Handles /sl friend add: after resolving the target by name in the database, it refuses
 * self-requests, existing friendships and repeat requests, then stores a request from the
 * command's player to the target. An online target is told who sent it and which accept command to
 * type; an offline target only has the stored request. Every path returns true.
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

public class AddFriend extends MyCommandExecutor {
    public AddFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        try {
            if (args.length < 3) {
                Msg.send(player, "&cUsage: /sl friend add <player>");
                return true;
            }

            // Index 2 follows the "friend add <name>" layout that both /sl and the rebuilt
            // /friends arguments use.
            final String targetName = args[2];
            final PlayerClass targetPlayer = plugin.getDatabaseManager().getPlayerByName(targetName);

            if (targetPlayer == null) {
                Msg.send(player, "&cPlayer not found!");
                return true;
            }

            final String senderUuid = player.getUniqueId().toString();
            final String targetUuid = targetPlayer.getUuid();

            // Both values are strings, one from UUID.toString and one from the database record, so
            // equals compares them as text.
            if (senderUuid.equals(targetUuid)) {
                Msg.send(player, "&cYou cannot send a friend request to yourself!");
                return true;
            }

            // A null result set is treated like an empty one, meaning no friendship.
            final ResultSet checkFriend = plugin.getDatabaseManager().checkFriends(senderUuid, targetUuid);
            if (checkFriend != null && checkFriend.next()) {
                Msg.send(player, "&cYou are already friends with " + targetPlayer.getName() + "!");
                return true;
            }

            // Only a request in the sender-to-target direction is checked here.
            final ResultSet existingRequest = plugin.getDatabaseManager().checkFriendRequest(senderUuid, targetUuid);
            if (existingRequest != null && existingRequest.next()) {
                Msg.send(player, "&cYou have already sent a friend request to " + targetPlayer.getName() + "!");
                return true;
            }

            // Reached only after all four checks above have passed.
            plugin.getDatabaseManager().addFriendRequest(senderUuid, targetUuid);
            Msg.send(player, "&aFriend request sent to " + targetPlayer.getName() + "!");

            // getPlayerExact returns null when the named player is offline, in which case the
            // notice is skipped.
            final Player targetPlayerObj = Bukkit.getPlayerExact(targetName);
            if (targetPlayerObj != null && targetPlayerObj.isOnline()) {
                Msg.send(targetPlayerObj, "&a" + player.getName() + " sent you a friend request!");
                Msg.send(targetPlayerObj, "&aUse /sl friend accept " + player.getName() + " to accept it!");
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while processing your request.");
        }

        return true;
    }
}
