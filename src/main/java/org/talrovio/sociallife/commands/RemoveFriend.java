/*
 * Ends a friendship between the caller and a named player. The target is resolved by name, the
 * friendship is confirmed, and the friendship is removed with the target notified if online. A
 * missing player, no friendship and database errors each produce a message, and every path returns
 * true.
 */
package org.talrovio.sociallife.commands;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

public class RemoveFriend extends MyCommandExecutor {
    public RemoveFriend(Player player, SocialLife plugin) {
        super(player, plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        try{
            // args[2] is the friend's name; words after it are ignored.
            if(args.length < 3){
                Msg.send(player, "&cUsage: /sl friend remove <player>");
                return true;
            }
            String targetName = args[2];
            PlayerClass targetPlayer = plugin.getDatabaseManager().getPlayerByName(targetName);
            if(targetPlayer == null){
                Msg.send(player, "&cPlayer not found!");
                return true;
            }
            String playerUuid = player.getUniqueId().toString();
            String targetUuid = targetPlayer.getUuid();
            // A null result is treated as not being friends.
            ResultSet checkFriend = plugin.getDatabaseManager().checkFriends(playerUuid, targetUuid);
            if(checkFriend != null && checkFriend.next()){
                // The same UUID order is used here as in the check above.
                plugin.getDatabaseManager().removeFriends(playerUuid, targetUuid);
                Msg.send(player, "&aYou are no longer friends with &l" + targetPlayer.getName() + "&r&a!");
                // Notify the other player if they are online
                Player targetPlayerObj = Bukkit.getPlayerExact(targetName);
                if(targetPlayerObj != null && targetPlayerObj.isOnline()){
                    Msg.send(targetPlayerObj, "&c" + player.getName() + " &ris no longer your friend!");
                }
            }else{
                Msg.send(player, "&cYou are not friends with &l" + targetPlayer.getName());
            }
            return true;
        }catch(SQLException e){
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while removing friend.");
            return true;
        }
    }
}
