/*
 * Handles the home-invite subcommand. A player names another player and one of their own homes,
 * and three database checks run in order: the home exists, the target is a known player, and the
 * two are friends. If all pass, an invite is stored and the target is told if they are online. A
 * failed check ends the command with a red message, and every path returns true, so Bukkit never
 * prints the registered usage.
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

public class HomeInvite implements CommandExecutor {
    private final SocialLife plugin;

    public HomeInvite(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        // Per the usage text, args also holds the words "home invite", so exactly four entries are
        // needed: "/sl home invite Alex base" gives args[2]="Alex" and args[3]="base".
        if (args.length != 4) {
            Msg.send(commandSender, "&cUsage: /sl home invite <player> <home name>");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String senderUuid = sender.getUniqueId().toString();
            String targetName = args[2];
            String homeName = args[3];
            ResultSet home = plugin.getDatabaseManager().getHome(senderUuid, homeName);
            // The home is only tested for existence; moving to the first row is enough, and no
            // column is read.
            if(!home.next()){
                Msg.send(commandSender, "&cYou don't have a home named '" + homeName + "'!");
                return true;
            }
            PlayerClass targetPlayer = plugin.getDatabaseManager().getPlayerByName(targetName);
            if(targetPlayer == null){
                Msg.send(commandSender, "&cPlayer '" + targetName + "' not found!");
                return true;    
            }
            // The two UUIDs are passed sender first, and any returned row counts as being friends.
            ResultSet friends = plugin.getDatabaseManager().checkFriends(senderUuid, targetPlayer.getUuid());
            if(friends.next() == false){
                Msg.send(commandSender, "&cYou must be friends with " + targetName + " to invite them to your home!");
                return true;
            }
            // The invite is stored before anyone is notified, so it exists even when the target is
            // offline.
            plugin.getDatabaseManager().addHomeInvite(senderUuid, targetPlayer.getUuid(), homeName);
            Msg.send(commandSender, "&aInvited " + targetName + " to your home '" + homeName + "'!");

            // The online lookup uses the name as typed, which must match the player's exact name.
            Player targetPlayerObj = plugin.getServer().getPlayerExact(targetName);
            if(targetPlayerObj != null && targetPlayerObj.isOnline()){
                Msg.send(targetPlayerObj, "&a" + sender.getName() + " has invited you to their home '" + homeName + "'!");
                Msg.send(targetPlayerObj, "&aUse &e/sl home accept " + sender.getName() + " " + homeName + "&a to accept!");
            }

        }catch(SQLException e){
            // A database error at any step ends up here, so nothing after the failing call runs.
            Msg.send(commandSender, "&cAn error occurred while inviting player to your home.");
            e.printStackTrace();
        }
        return true;
    }
}
