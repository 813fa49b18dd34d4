/*
 * Lets the receiving player refuse a pending teleport request. The requester is named in args[2]
 * and resolved through the database. The request is checked and removed by requester UUID and
 * receiver UUID, and then both players are told, the requester only when online. Messages go to
 * the player stored by MyCommandExecutor, not to commandSender.
 */
package org.talrovio.sociallife.commands;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

/**
 * Reject side of a teleport request. The player running the command is the receiver, and args[2]
 * names the requester, whose pending request is removed.
 */
public class TpRejectFriend extends MyCommandExecutor {
    public TpRejectFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try {
            // Only a minimum count is checked, so words after the requester's name are ignored.
            if (args.length < 3) {
                Msg.send(player, "&cUsage: /friends tp reject <player>");
                return true;
            }

            String senderName = args[2];
            PlayerClass senderPlayer = plugin.getDatabaseManager().getPlayerByName(senderName);
            if (senderPlayer == null) {
                Msg.send(player, "&cPlayer not found!");
                return true;
            }

            // Requests are keyed as (requester, receiver). Swapping the two UUIDs would look up a
            // request the receiver had sent instead.
            String receiverUuid = player.getUniqueId().toString();
            String senderUuid = senderPlayer.getUuid();

            if (plugin.getDatabaseManager().checkTpRequest(senderUuid, receiverUuid)) {
                plugin.getDatabaseManager().removeTpRequest(senderUuid, receiverUuid);
                Msg.send(player, "&cYou rejected " + senderPlayer.getName() + "'s teleport request!");

                // The typed name is reused for the lookup, so the requester hears of the rejection
                // only if an online player has that name.
                Player sender = Bukkit.getPlayerExact(senderName);
                if (sender != null && sender.isOnline()) {
                    Msg.send(sender, "&c" + player.getName() + " rejected your teleport request!");
                }
            } else {
                Msg.send(player, "&cNo teleport request found from " + senderPlayer.getName() + "!");
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while rejecting teleport request.");
            return true;
        }
    }
}
