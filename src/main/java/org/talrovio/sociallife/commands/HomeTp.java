/*
 * Teleports the calling player to one of their saved homes. It rebuilds a Bukkit Location from the
 * stored coordinates, facing and world name, and refuses when that world is no longer loaded on
 * the server.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class HomeTp implements CommandExecutor {
    private final SocialLife plugin;


    public HomeTp(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }
        // Only a minimum is checked, so words after the home name are ignored.
        if (args.length < 3){
            Msg.send(commandSender, "&cUsage: /sl home tp <name>");
            return true;
        }
        try{
            Player sender = (Player) commandSender;
            String senderUuid = sender.getUniqueId().toString();
            String homeName = args[2];
            // The name is passed as typed; unlike setting a home, no case-insensitive match is
            // tried here.
            ResultSet home = plugin.getDatabaseManager().getHome(senderUuid, homeName);
            if (home.next()) {
                double x = home.getDouble("x");
                double y = home.getDouble("y");
                double z = home.getDouble("z");
                float yaw = home.getFloat("yaw");
                float pitch = home.getFloat("pitch");
                String worldName = home.getString("world");
                // Bukkit.getWorld returns null when no loaded world has this name, and a Location
                // built with a null world cannot be used for teleporting.
                if(Bukkit.getWorld(worldName) == null){
                    Msg.send(commandSender, "&cCannot teleport: World no longer exists!");
                    return true;
                }
                Location location = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
                // The boolean result of teleport is not checked, so the success message is sent
                // either way.
                sender.teleport(location);
                Msg.send(commandSender, "&aTeleported to home '" + homeName + "'!");
            } else {
                Msg.send(commandSender, "&cHome '" + homeName + "' not found!");
                return true;
            }
        }catch(SQLException e){
            Msg.send(commandSender, "&cAn error occurred while teleporting to your home.");
            e.printStackTrace();
        }
        return true;
    }
}
