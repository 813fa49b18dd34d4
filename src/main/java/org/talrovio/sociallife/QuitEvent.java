/*
 * Tells each online friend of a player who is leaving that they left, reading the friend list from
 * the database at quit time.
 */
package org.talrovio.sociallife;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.talrovio.sociallife.models.PlayerClass;

public class QuitEvent implements Listener {
    private final SocialLife plugin;

    public QuitEvent(SocialLife plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        String playerUuid = player.getUniqueId().toString();
        String playerName = player.getName();

        try {
            // Friends are looked up by uuid before the player is gone, so both directions of each
            // friendship row are found.
            List<PlayerClass> friends = plugin.getDatabaseManager().getFriends(playerUuid);
            
            for (PlayerClass friend : friends) {
                try {
                    // A stored uuid that is not valid UUID text is logged and skipped, so one bad
                    // row does not stop the other notices.
                    UUID uuid = UUID.fromString(friend.getUuid());
                    Player friendPlayer = Bukkit.getPlayer(uuid);
                    if (friendPlayer != null && friendPlayer.isOnline()) {
                        friendPlayer.sendMessage("§c§l" + playerName + " §cleft the server!");
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID format for friend: " + friend.getUuid());
                }
            }

        } catch (SQLException e) {
            // A database failure is only logged; no friend receives a notice and the quit carries
            // on.
            plugin.getLogger().severe("Database error in PlayerQuitEvent: " + e.getMessage());
        }
    }
}
