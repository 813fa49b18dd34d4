/*
 * Saves the calling player's current location as a named home, either creating a new home or
 * overwriting an existing one. The homes are read once to find a case-insensitive name match and
 * to count them, and the count enforces the limit only for new names.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class HomeSet implements CommandExecutor {
    private final SocialLife plugin;
    /**
     * This cap limits distinct homes; overwriting an existing home never counts against it.
     */
    private static final int MAX_HOMES = 5;
    public HomeSet(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        if (args.length != 3){
            Msg.send(commandSender, "&cUsage: /sl home set <name>");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String senderUuid = sender.getUniqueId().toString();
            String homeName = args[2];
            ResultSet homeList = plugin.getDatabaseManager().getHomes(senderUuid);
            int homeCount = 0;
            boolean homeExists = false;
            // Counting stops at the first match. That early stop is harmless, because the limit
            // check below is skipped when the home already exists.
            while(homeList.next()){
                homeCount++;
                String existingHome = homeList.getString("home_name");
                // Case-insensitive: "Base" updates the existing "base", under its stored name.
                if(existingHome.equalsIgnoreCase(homeName)){
                    homeName = existingHome;
                    homeExists = true;
                    break;
                }
            }
            // With 5 stored homes, "/sl home set newbase" is refused, while "/sl home set base"
            // still overwrites an existing "base".
            if(!homeExists && homeCount >= MAX_HOMES){
                Msg.send(commandSender, "&cYou have reached the maximum number of homes (" + MAX_HOMES + ")!");
                return true;
            }
            // The location carries the world and facing direction along with the coordinates.
            Location location = sender.getLocation();
            // New and existing names use the same call; homeName already holds the stored spelling
            // when a match was found.
            plugin.getDatabaseManager().setHome(senderUuid, homeName, location);
            Msg.send(commandSender, homeExists ? "&aHome '" + homeName + "' updated!" : "&aHome '" + homeName + "' set!");
            return true;
        } catch (SQLException e) {
            Msg.send(commandSender, "&cAn error occurred while setting your home.");
            e.printStackTrace();
        }
        return true;
    }
}
