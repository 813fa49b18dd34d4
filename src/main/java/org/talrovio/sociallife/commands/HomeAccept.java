/*
 * Handles /sl home accept: given the inviting player's name and a home name, it looks up a
 * matching home invite for the command's player, teleports them to the stored coordinates and
 * facing, and then deletes the invite, so an invite works once. Unlike the friend commands, it is
 * built with only the plugin and takes the player from the command sender.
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

public class HomeAccept implements CommandExecutor {
    private final SocialLife plugin;

    public HomeAccept(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(commandSender instanceof Player)) {
            Msg.send(commandSender, "&cThis command can only be executed by a player!");
            return true;
        }

        // Exactly four arguments, "home", "accept", the inviter's name and the home name, so a
        // home name containing spaces is refused.
        if (args.length != 4) {
            Msg.send(commandSender, "&cUsage: /sl home accept <player> <home name>");
            return true;
        }

        try {
            final Player sender = (Player) commandSender;
            final String senderUuid = sender.getUniqueId().toString();
            final String friendName = args[2];
            final String homeName = args[3];

            // The row is expected to hold the x, y, z, yaw, pitch and world columns read below.
            final ResultSet home = plugin.getDatabaseManager().getHomeInvite(senderUuid, homeName, friendName);

            if (home.next()) {
                final double x = home.getDouble("x");
                final double y = home.getDouble("y");
                final double z = home.getDouble("z");
                final float yaw = home.getFloat("yaw");
                final float pitch = home.getFloat("pitch");
                final String worldName = home.getString("world");

                // The world is stored by name; if no loaded world has that name, the teleport is
                // skipped and the invite stays in the database.
                if (Bukkit.getWorld(worldName) == null) {
                    Msg.send(commandSender, "&cCannot teleport: World no longer exists!");
                    return true;
                }

                Location location = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
                sender.teleport(location);
                Msg.send(commandSender, "&aTeleported to " + friendName + "'s home '" + homeName + "'!");
                // Deleted only after the teleport, so a missing world or an SQL error before this
                // point leaves the invite usable.
                plugin.getDatabaseManager().removeHomeInvite(senderUuid, homeName, friendName);
            } else {
                Msg.send(commandSender, "&cNo invite found from " + friendName + " for home '" + homeName + "'!");
            }
        } catch (SQLException e) {
            Msg.send(commandSender, "&cAn error occurred while accepting the home invite.");
            e.printStackTrace();
        }

        return true;
    }
}
