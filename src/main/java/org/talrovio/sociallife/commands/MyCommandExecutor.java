/*
 * Base class for the friend commands: it binds the acting player and the plugin at construction,
 * and subclasses use these instead of the command sender.
 */
package org.talrovio.sociallife.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.SocialLife;

public abstract class MyCommandExecutor implements CommandExecutor{
    /**
     * Messages and database lookups in subclasses target this player, whatever sender is passed to
     * onCommand.
     */
    protected final Player player;
    protected final SocialLife plugin;

    public MyCommandExecutor(Player player, SocialLife plugin){
        this.player = player;
        this.plugin = plugin;
    }
    @Override
    public abstract boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args);

}
