/*
 * Lets a player withdraw a home invite they gave. It rejects the console and wrong argument
 * counts, then finds the invited player by name in the database. It checks that an invite row
 * exists for that player's UUID, the home name and this sender's name, deletes that row, and tells
 * both sides. The lookup, the delete and the notice run in that order, so the invited player is
 * told only after the row is gone. Any SQLException from either database call is reported to the
 * sender as one general error.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

/**
 * Handles "/sl home uninvite <player> <home name>": withdraws an invite this player gave, which
 * is found by this player's name as its sender.
 */
public class HomeUninvite implements CommandExecutor {
    private final SocialLife plugin;

    public HomeUninvite(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        // The count must be exactly four: args[0] and args[1] hold the subcommand words, args[2]
        // is the invited player and args[3] the home name. A home name with a space therefore
        // splits into a fifth argument and gets the usage line.
        if (args.length != 4) {
            Msg.send(commandSender, "&cUsage: /sl home uninvite <player> <home name>");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String targetName = args[2];
            String homeName = args[3];
            PlayerClass targetPlayer = plugin.getDatabaseManager().getPlayerByName(targetName);
            if(targetPlayer == null){
                Msg.send(commandSender, "&cPlayer '" + targetName + "' not found!");
                return true;
            }
            // Invites are matched on their sender by name, not by UUID. The ResultSet is only
            // tested with next() to see whether at least one matching row exists.
            ResultSet invite = plugin.getDatabaseManager().getHomeInvite(targetPlayer.getUuid(), homeName, sender.getName());
            if(!invite.next()){
                Msg.send(commandSender, "&cYou have not invited " + targetName + " to your home '" + homeName + "'!");
                return true;
            }
            // The delete uses the same three keys as the lookup, so it removes the row just
            // confirmed to exist.
            plugin.getDatabaseManager().removeHomeInvite(targetPlayer.getUuid(), homeName, sender.getName());
            Msg.send(commandSender, "&aWithdrew " + targetName + "'s invite to your home '" + homeName + "'!");

            // The notice goes only to a player online under that exact name. The deletion above
            // stands whether or not anyone is told.
            Player targetPlayerObj = plugin.getServer().getPlayerExact(targetName);
            if(targetPlayerObj != null && targetPlayerObj.isOnline()){
                Msg.send(targetPlayerObj, "&c" + sender.getName() + " has withdrawn your invite to their home '" + homeName + "'!");
            }
        }catch(SQLException e){
            // A failure in the lookup or the delete ends here with one general message and a stack
            // trace on the server output. The method still returns true below.
            Msg.send(commandSender, "&cAn error occurred while withdrawing the home invite.");
            e.printStackTrace();
        }
        return true;
    }
}
