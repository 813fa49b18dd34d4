/*
 * Lists the calling player's home names on one line, read from the database in the order the query
 * returns them.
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

public class HomeList implements CommandExecutor {
    private final SocialLife plugin;
    public HomeList(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        // Only a minimum is checked, so extra words after "list" are ignored rather than rejected.
        if (args.length < 2){
            Msg.send(commandSender, "&cUsage: /sl home list");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String senderUuid = sender.getUniqueId().toString();
            ResultSet homeList = plugin.getDatabaseManager().getHomes(senderUuid);
            StringBuilder homes = new StringBuilder("&aYour homes: ");
            boolean hasHomes = false;
            // Each name is followed by ", ", and the flag records whether any row was read.
            while(homeList.next()){
                hasHomes = true;
                String homeName = homeList.getString("home_name");
                homes.append(homeName).append(", ");
            }
            if(hasHomes){
                // Cuts the trailing ", " left by the last name, so homes a and b give "&aYour
                // homes: a, b". This runs only when at least one name was appended, so it never
                // cuts into the prefix.
                homes.setLength(homes.length() - 2);
                Msg.send(commandSender, homes.toString());
            }
            else{
                Msg.send(commandSender, "&cYou have no homes set.");
            }
        }catch(SQLException e){
            Msg.send(commandSender, "&cAn error occurred while listing your homes.");
            e.printStackTrace();
        }
        return true;
    }
}
