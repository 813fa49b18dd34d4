/*
 * Lists the player's friends on one line, each tagged Online or Offline. The friend records come
 * from the database, and online status comes from the server's current player list.
 */
package org.talrovio.sociallife.commands;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

/**
 * Works on the player given to the constructor, not on the command sender passed at call time.
 */
public class ListFriends extends MyCommandExecutor {
    public ListFriends(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try{
            String senderUuid = player.getUniqueId().toString();
            List<PlayerClass> friends = plugin.getDatabaseManager().getFriends(senderUuid);
            StringBuilder friendList = new StringBuilder();
            
            for (PlayerClass friend : friends) {
                // A separator goes before every entry except the first, so no trailing comma needs
                // trimming.
                if (friendList.length() > 0) {
                    friendList.append(", ");
                }
                // Check if friend is online
                Player onlineFriend = Bukkit.getPlayerExact(friend.getName());
                // A name is shown green when an exact-name lookup finds that friend online, and
                // grey otherwise.
                if (onlineFriend != null && onlineFriend.isOnline()) {
                    friendList.append("&a").append(friend.getName()).append(" (Online)");
                } else {
                    friendList.append("&7").append(friend.getName()).append(" (Offline)");
                }
            }
            
            // An empty builder means the friend list itself was empty, since every friend appends
            // at least their name.
            if (friendList.length() == 0) {
                Msg.send(player, "&cYou have no friends added.");
            } else {
                // "&r" resets formatting so the first friend's own colour code takes effect.
                Msg.send(player, "&aYour friends: &r" + friendList.toString());
            }
            return true;
        }catch(SQLException e){
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while listing your friends.");
            return true;
        }
    }
}
