package org.talrovio.sociallife;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.talrovio.sociallife.models.PlayerClass;

/**
 * On join, makes sure the player's row is current, then notifies their online friends and tells
 * the player how many friends are online.
 */
public class JoinEvent implements Listener {
    private final SocialLife plugin;

    public JoinEvent(SocialLife plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String playerUuid = player.getUniqueId().toString();
        String playerName = player.getName();

        try {
            // Check if player exists in database
            PlayerClass existingPlayer = plugin.getDatabaseManager().getPlayerByUUID(playerUuid);

            // Writes only when the player is new or their name changed. A saved status is kept.
            if (existingPlayer == null) {
                // New player - add them to database
                plugin.getDatabaseManager().addOrUpdatePlayer(playerUuid, playerName);
            } else if (!existingPlayer.getName().equals(playerName)) {
                // Player changed their name - update database
                plugin.getDatabaseManager().addOrUpdatePlayer(playerUuid, playerName);
            }

            // Get all friends and notify them if they're online
            List<PlayerClass> friends = plugin.getDatabaseManager().getFriends(playerUuid);
            int onlineFriendsCount = 0;
            
            for (PlayerClass friend : friends) {
                try {
                    // UUIDs are stored as text. A malformed one is logged and skipped so the
                    // remaining friends are still notified.
                    UUID uuid = UUID.fromString(friend.getUuid());
                    Player friendPlayer = Bukkit.getPlayer(uuid);
                    if (friendPlayer != null && friendPlayer.isOnline()) {
                        onlineFriendsCount++;
                        friendPlayer.sendMessage("§a§l" + playerName + " §ajoined the server!");
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID format for friend: " + friend.getUuid());
                }
            }

            // Tell the player how many friends are online
            if (onlineFriendsCount > 0) {
                // Sent only when at least one friend is online.
                player.sendMessage("§aYou have " + onlineFriendsCount + " friend(s) online!");
            }

        } catch (SQLException e) {
            plugin.getLogger().severe("Database error in PlayerJoinEvent: " + e.getMessage());
        }
    }
}
