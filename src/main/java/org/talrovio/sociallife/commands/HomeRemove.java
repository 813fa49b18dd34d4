/*
 * Deletes one of the calling player's homes by name, after first checking that a home with that
 * name exists.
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

public class HomeRemove implements CommandExecutor {
    private final SocialLife plugin;
    private static final int MAX_HOMES = 5;
    public HomeRemove(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        // Exactly three arguments are needed: the two subcommand words and the home name.
        if (args.length != 3){
            Msg.send(commandSender, "&cUsage: /sl home remove <name>");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String senderUuid = sender.getUniqueId().toString();
            String homeName = args[2];
            ResultSet home = plugin.getDatabaseManager().getHome(senderUuid, homeName);
            // The lookup comes first so that a missing name gets its own message instead of a
            // delete that matches nothing.
            if (home.next()) {
                plugin.getDatabaseManager().removeHome(senderUuid, homeName);
                Msg.send(commandSender, "&aHome '" + homeName + "' removed!");
            } else {
                Msg.send(commandSender, "&cHome '" + homeName + "' not found!");
            }
        }catch(SQLException e){
            Msg.send(commandSender, "&cAn error occurred while removing your home.");
            e.printStackTrace();
        }
        return true;
    }
}
