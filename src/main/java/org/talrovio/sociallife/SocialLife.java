/*
 * Sets up the plugin's database file and manager, registers the join, quit, inventory, movement
 * and chat listeners, and binds the friends and sociallife commands to their executors and tab
 * completers. It also gives a player a short Haste effect whenever a move event finds a friend
 * within ten blocks of them. It holds per-player pending-input state as well: callers use the
 * setWaitingFor methods, and that player's next chat message is cancelled and turned into an sl
 * home set, sl friend add or sl home invite command run on the main thread. Both managers are
 * created once in onEnable and handed out through the getters.
 */
package org.talrovio.sociallife;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.talrovio.sociallife.commands.FriendsCommandManager;
import org.talrovio.sociallife.commands.SocialLifeCommandManager;
import org.talrovio.sociallife.completers.FriendsCompleter;
import org.talrovio.sociallife.completers.SocialLifeCompleter;
import org.talrovio.sociallife.gui.InventoryEvents;
import org.talrovio.sociallife.gui.InventoryManager;

public final class SocialLife extends JavaPlugin implements Listener {

    /**
     * Both managers are assigned in onEnable, so the getters below return null until the plugin is
     * enabled.
     */
    private DatabaseManager databaseManager;
    private InventoryManager inventoryManager;
    /**
     * Compared against squared distances, so 100 means a radius of 10 blocks; comparing squares
     * avoids a square root for each player.
     */
    private int radiusSquared = 100;

    //commands
    private Set<UUID> waitingForHomeInput = ConcurrentHashMap.newKeySet();
    /**
     * A player's UUID stays in these sets until their next chat message consumes it. Chat runs off
     * the main thread, so they are concurrent.
     */
    private Set<UUID> waitingForFriendInput = ConcurrentHashMap.newKeySet();
    /**
     * The home each player chose Invite Friend for, until their next chat message names the friend.
     */
    private Map<UUID, String> waitingForInviteInput = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // The manager is created before its path is known; setDatabasePath must run before
        // initializeDatabase below.
        databaseManager = new DatabaseManager(this.getLogger());
        inventoryManager = new InventoryManager(this);

        // Plugin startup logic
        if (!getDataFolder().exists()) {
            // The folder has to exist before createNewFile below can make the database file inside
            // it.
            getDataFolder().mkdir();
        }

        final File databaseFile = new File(getDataFolder(), "database.db");
        if (!databaseFile.exists()) {
            //create the file
            try {
                databaseFile.createNewFile();
            } catch (Exception e) {
                // A failure here is only printed; startup carries on and initializeDatabase still
                // runs with this path.
                e.printStackTrace();
            }
        }

        final String path = databaseFile.getAbsolutePath();
        getLogger().info("Connecting to database... - " + path);

        databaseManager.setDatabasePath(path);
        databaseManager.initializeDatabase();

        // Listeners are registered only after the database is initialized, because handlers such
        // as the move listener query it as soon as they fire.
        getServer().getPluginManager().registerEvents(new JoinEvent(this), this);
        getServer().getPluginManager().registerEvents(new QuitEvent(this), this);
        getServer().getPluginManager().registerEvents(new InventoryEvents(this, inventoryManager), this);
        getServer().getPluginManager().registerEvents(new PlayerMoveListener(), this);
        // The plugin registers itself as well, which is what makes onPlayerChat receive events.
        getServer().getPluginManager().registerEvents(this, this);

        //Commands
        this.getCommand("friends").setExecutor(new FriendsCommandManager(this));
        this.getCommand("friends").setTabCompleter(new FriendsCompleter(this));

        this.getCommand("sociallife").setExecutor(new SocialLifeCommandManager(this));
        this.getCommand("sociallife").setTabCompleter(new SocialLifeCompleter(this));

        getLogger().info("SocialLife plugin enabled successfully!");
    }

    private void applyHaste(Player player) {
        // 100 ticks is five seconds at the normal 20 ticks per second, and amplifier 1 is Haste
        // level II; reapplying it on each move keeps the effect going while a friend stays near.
        player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 100, 1));
    }

    /**
     * Runs on every move event, so each movement costs one friends query for each player found
     * within the radius of the destination.
     */
    private class PlayerMoveListener implements Listener {

        @EventHandler
        public void onPlayerMove(PlayerMoveEvent event) throws SQLException {
            final Player player = event.getPlayer();
            final Location from = event.getFrom();
            final Location to = event.getTo();

            // Measured from the destination, so the moving player is usually in the set too; the
            // equals check below keeps them from counting as their own friend.
            final Set<Player> nearbyPlayers = getNearbyPlayers(to, radiusSquared);

            for (Player otherPlayer : nearbyPlayers) {
                final ResultSet friendRs = databaseManager.checkFriends(player.getUniqueId().toString(), otherPlayer.getUniqueId().toString());
                // A null or empty result means not friends; each friend found applies the effect
                // again, though one is enough.
                if (!otherPlayer.equals(player) && friendRs != null && friendRs.next()) {
                    applyHaste(player);
                }
            }
        }
    }

    /**
     * Only players in the same world are measured, because Bukkit's distanceSquared throws for
     * locations in different worlds; for example a player 6 blocks away scores 36, which is within
     * 100.
     */
    private Set<Player> getNearbyPlayers(Location location, int radiusSquared) {
        final Set<Player> nearbyPlayers = new HashSet<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld().equals(location.getWorld()) && player.getLocation().distanceSquared(location) <= radiusSquared) {
                nearbyPlayers.add(player);
            }
        }
        return nearbyPlayers;
    }

    @Override
    public void onDisable() {
        // Null here means onEnable never got as far as creating the manager.
        if (databaseManager != null) {
            databaseManager.closeConnection();
        }
        getLogger().info("SocialLife plugin disabled");
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Chat arrives off the main thread, so each resulting command is handed to the scheduler's
     * runTask, which runs it on the main thread. The sets are checked in a fixed order, so a
     * player waiting in more than one has only the first consumed per message, and cancelling
     * keeps the typed reply out of public chat.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        final String message = event.getMessage();

        if (waitingForHomeInput.contains(player.getUniqueId())) {
            event.setCancelled(true);
            // Removed before scheduling, so a second message sent before the task runs goes to
            // chat normally.
            waitingForHomeInput.remove(player.getUniqueId());
            Bukkit.getScheduler().runTask(this, () -> player.performCommand("sl home set " + message));
        } else if (waitingForFriendInput.contains(player.getUniqueId())) {
            event.setCancelled(true);
            waitingForFriendInput.remove(player.getUniqueId());
            Bukkit.getScheduler().runTask(this, () -> player.performCommand("sl friend add " + message));
        } else if (waitingForInviteInput.containsKey(player.getUniqueId())) {
            event.setCancelled(true);
            // remove returns the stored home name and clears the entry in one step.
            final String homeName = waitingForInviteInput.remove(player.getUniqueId());
            // The chat message is taken as the invited player's name and placed before the home
            // name, matching the invite command's argument order.
            Bukkit.getScheduler().runTask(this, () -> player.performCommand("sl home invite " + message + " " + homeName));
        }
    }

    /**
     * Marks this player's next chat message as the name of a home to set.
     */
    public void setWaitingForHomeInput(UUID playerUUID) {
        waitingForHomeInput.add(playerUUID);
    }

    public void setWaitingForFriendInput(UUID playerUUID) {
        waitingForFriendInput.add(playerUUID);
    }

    public void setWaitingForInviteInput(UUID playerUUID, String homeName) {
        waitingForInviteInput.put(playerUUID, homeName);
    }
}
