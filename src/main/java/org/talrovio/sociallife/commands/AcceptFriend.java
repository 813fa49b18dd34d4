/*
 * Handles /sl friend accept: it looks up the named player in the database, and if a pending
 * request from that player to the command's player exists, it records the friendship, deletes the
 * request and tells both players. SQL errors are printed and reported to the player, and every
 * path returns true, so Bukkit never prints the command's usage.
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

public class AcceptFriend extends MyCommandExecutor {
    public AcceptFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        try {
            // args holds "friend", "accept" and the name, so the name is at index 2;
            // FriendsCommandManager rebuilds /friends arguments into this same shape.
            if (args.length < 3) {
                Msg.send(player, "&cUsage: /sl friend accept <player>");
                return true;
            }

            final String senderName = args[2];
            // Looked up in the database rather than among online players, so a request from an
            // offline player can still be accepted.
            final PlayerClass senderPlayer = plugin.getDatabaseManager().getPlayerByName(senderName);
            if (senderPlayer == null) {
                Msg.send(player, "&cPlayer not found!");
                return true;
            }

            final String receiverUuid = player.getUniqueId().toString();
            final String senderUuid = senderPlayer.getUuid();

            // Argument order matters: the named player is passed as the sender and the command's
            // player as the receiver, so only a request sent to this player counts.
            final ResultSet checkRequest = plugin.getDatabaseManager().checkFriendRequest(senderUuid, receiverUuid);

            if(checkRequest != null && checkRequest.next()) {
                plugin.getDatabaseManager().addFriend(senderUuid, receiverUuid);
                // The friendship is stored before the request is deleted; if addFriend throws,
                // this line is skipped and the request stays for another try.
                plugin.getDatabaseManager().removeFriendRequest(senderUuid, receiverUuid);
                Msg.send(player, "&aYou are now friends with " + senderPlayer.getName() + "!");

                // Bukkit.getPlayerExact returns null for offline players, so the sender is notified
                // only if online.
                final Player sender = Bukkit.getPlayerExact(senderName);
                if (sender != null && sender.isOnline()) {
                    Msg.send(sender, "&a" + player.getName() + " accepted your friend request!");
                }
            } else {
                Msg.send(player, "&cYou don't have a friend request from " + senderPlayer.getName() + "!");
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while accepting friend request.");
        }

        return true;
    }
}
