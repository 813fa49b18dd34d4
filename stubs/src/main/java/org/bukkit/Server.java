// Stand-in for the Bukkit server API, written from the SocialLife plug-in's calls; not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** What the plug-in and the rest of the stand-in API ask of the host. */
public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** The online player with this name, ignoring case, or null. */
    Player getPlayerExact(String name);

    /** The online player with this UUID, or null. */
    Player getPlayer(UUID uuid);

    Collection<? extends Player> getOnlinePlayers();

    /** The loaded world with this name, or null. */
    World getWorld(String name);

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
