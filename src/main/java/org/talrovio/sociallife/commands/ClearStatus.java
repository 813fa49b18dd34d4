/*
 * Handles /sl status clear: it reads the player's stored status and, if there is one, clears it in
 * the database and confirms. A null status ends the command with a message instead; SQL errors are
 * logged at SEVERE with the exception and reported to the player.
 */
package org.talrovio.sociallife.commands;

import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class ClearStatus extends MyCommandExecutor {
    public ClearStatus(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        try {
            // Two arguments, as in "status clear", are enough; nothing beyond them is read.
            if (args.length < 2) {
                Msg.send(player, "&cUsage: /sl status clear <message>");
                return true;
            }

            final String senderUuid = player.getUniqueId().toString();
            // Read first only so the player can be told when there is nothing to clear.
            final String statusCheck = plugin.getDatabaseManager().getStatus(senderUuid);
            if(statusCheck == null) {
                Msg.send(player, "&cNo status found for " + player.getName());
                return true;
            }

            plugin.getDatabaseManager().clearStatus(senderUuid);
            Msg.send(player, "&aYour status has cleared!");

        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error updating status for player " + player.getName(), e);
            Msg.send(player, "&cAn error occurred while updating your status.");
        }
        return true;
    }
}
