/*
 * Lets a player accept a pending teleport request from a friend named in args[2], then moves that
 * friend to them after a three-second countdown. The requester is looked up by name in the
 * database, and the friendship and a stored request are confirmed. Only if the requester is online
 * is a delayed task scheduled, which teleports them if neither player has moved or changed world.
 * The request is deleted as soon as the task is scheduled, not when it runs.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

public class TpAcceptFriend extends MyCommandExecutor {
    public TpAcceptFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try {
            if (args.length < 3) {
                Msg.send(player, "&cUsage: /friends tp accept <player>");
                return true;
            }
            
            // For /friends tp accept <name>, args[0] is tp and args[1] is accept, so the
            // requester's name is the third entry.
            String senderName = args[2];
            PlayerClass senderPlayer = plugin.getDatabaseManager().getPlayerByName(senderName);
            if (senderPlayer == null) {
                Msg.send(player, "&cPlayer not found!");
                return true;
            }
            
            String receiverUuid = player.getUniqueId().toString();
            String senderUuid = senderPlayer.getUuid();
            
            // Check if they're friends
            ResultSet checkFriend = plugin.getDatabaseManager().checkFriends(senderUuid, receiverUuid);
            
            // A non-null result with at least one row counts as being friends.
            if (checkFriend != null && checkFriend.next()) {
                // The local sender is the online requester, found by full name. Java does not let
                // a local share a parameter's name, so the CommandSender parameter is called
                // commandSender.
                Player sender = Bukkit.getPlayerExact(senderName);
                if (sender != null && sender.isOnline()) {
                    // Check if there's a pending teleport request
                    boolean hasRequest = plugin.getDatabaseManager().checkTpRequest(senderUuid, receiverUuid);
                    
                    // checkTpRequest takes the requester first, in the same order TpAskFriend
                    // stores it. Because the request is removed right after scheduling, a second
                    // accept during the countdown finds none, and a cancelled teleport needs a
                    // fresh ask.
                    if (hasRequest) {
                        // Start countdown
                        Msg.send(sender, "&eTeleporting to " + player.getName() + " in 3 seconds. Please do not move!");
                        Msg.send(player, "&e" + sender.getName() + " is teleporting to you in 3 seconds. Please do not move!");
                        
                        // Store initial locations
                        Location senderInitialLocation = sender.getLocation().clone();
                        // The clones fix both starting points, so later movement cannot change
                        // what the task compares against.
                        Location receiverInitialLocation = player.getLocation().clone();
                        
                        // Schedule teleport after 3 seconds
                        Bukkit.getScheduler().runTaskLater(plugin, () -> {
                            // Check if both players are still in their initial positions. A change of
                            // world counts as moving; it is checked first, as distanceSquared throws
                            // across worlds.
                            if (sender.getWorld().equals(senderInitialLocation.getWorld()) &&
                                player.getWorld().equals(receiverInitialLocation.getWorld()) &&
                                sender.getLocation().distanceSquared(senderInitialLocation) < 0.1 && 
                                player.getLocation().distanceSquared(receiverInitialLocation) < 0.1) {
                                
                                // Reached only if each player moved less than sqrt(0.1), about
                                // 0.32 blocks.
                                sender.teleport(player.getLocation());
                                // The destination is read when the task runs, so the requester
                                // lands where the accepting player stands after the countdown.
                                Msg.send(sender, "&aTeleported to " + player.getName() + "!");
                                Msg.send(player, "&a" + sender.getName() + " has teleported to you!");
                            } else {
                                Msg.send(sender, "&cTeleport cancelled - someone moved!");
                                Msg.send(player, "&cTeleport cancelled - someone moved!");
                            }
                        }, 60L); // 3 seconds = 60 ticks
                        
                        // Remove request
                        plugin.getDatabaseManager().removeTpRequest(senderUuid, receiverUuid);
                    } else {
                        // The name comes from the database record, because these branches have no
                        // online Player to ask.
                        Msg.send(player, "&cNo teleport request found from " + senderPlayer.getName() + "!");
                    }
                } else {
                    Msg.send(player, "&c" + senderPlayer.getName() + " is not online!");
                }
            } else {
                Msg.send(player, "&cYou are not friends with " + senderPlayer.getName() + "!");
            }
            
            return true;
        } catch (SQLException e) {
            // If removeTpRequest throws, the countdown has already been scheduled and both players
            // told by the time this runs.
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while processing teleport request.");
            return true;
        }
    }
}
