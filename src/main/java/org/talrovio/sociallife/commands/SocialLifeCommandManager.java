/*
 * Routes every /sl command from a player to a handler picked by the first and second arguments,
 * checking permissions at two levels on the way. A sender that is not a player is refused, a bare
 * /sl opens the main menu, and the home, friend and status groups each check a group node before
 * the node for the chosen action, so a player needs both. Handlers get the whole, unchanged
 * argument array, so they still see args[0] as the group and args[1] as the action. Every path
 * returns true.
 */
package org.talrovio.sociallife.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class SocialLifeCommandManager implements CommandExecutor {
    private final SocialLife plugin;
    /**
     * Built once in the constructor and reused for every /sl home set, while every other handler
     * is built anew for each command; the friend and status handlers also get the calling player.
     */
    private final HomeSet homeSet;
    
    public SocialLifeCommandManager(SocialLife plugin) {
        this.plugin = plugin;
        this.homeSet = new HomeSet(plugin);
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Checked before the cast below, which would throw a ClassCastException for the console or
        // a command block, since they are CommandSenders but not Players.
        if (!(sender instanceof Player)) {
            Msg.send(sender, "&cThis command can only be executed by a player!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // A bare /sl opens the main menu instead of sending a usage line.
        if (args.length == 0) {
            // Open main menu
            plugin.getInventoryManager().openMainMenu(player);
            return true;
        }
        
        // Lower-cased so that, for example, /sl HOME and /sl home reach the same case; the inner
        // switches lower-case args[1] in the same way.
        String subCommand = args[0].toLowerCase();
        
        // Every branch of each case returns, the inner defaults included, so no case falls through
        // into the next.
        switch (subCommand) {
            case "home":
                // The group node comes first: a player who holds sociallife.home.tp but not
                // sociallife.home.* is refused here, before the action check is reached.
                if (!player.hasPermission("sociallife.home.*")) {
                    Msg.send(player, "&cYou don't have permission to use home commands!");
                    return true;
                }
                
                // A bare /sl home has no args[1] to switch on, so it gets the usage line instead.
                if (args.length < 2) {
                    Msg.send(sender, "&cUsage: /sl home <set|tp|list|remove|invite|uninvite|accept> [arguments]");
                    return true;
                }
                
                switch (args[1].toLowerCase()) {
                    case "set":
                        if (!player.hasPermission("sociallife.home.set")) {
                            Msg.send(player, "&cYou don't have permission to set homes!");
                            return true;
                        }
                        return homeSet.onCommand(sender, command, label, args);
                        
                    case "tp":
                        if (!player.hasPermission("sociallife.home.tp")) {
                            Msg.send(player, "&cYou don't have permission to teleport to homes!");
                            return true;
                        }
                        return new HomeTp(plugin).onCommand(sender, command, label, args);
                        
                    case "list":
                        if (!player.hasPermission("sociallife.home.list")) {
                            Msg.send(player, "&cYou don't have permission to list homes!");
                            return true;
                        }
                        return new HomeList(plugin).onCommand(sender, command, label, args);

                    case "remove":
                        if (!player.hasPermission("sociallife.home.remove")) {
                            Msg.send(player, "&cYou don't have permission to remove homes!");
                            return true;
                        }
                        return new HomeRemove(plugin).onCommand(sender, command, label, args);

                    case "invite":
                        if (!player.hasPermission("sociallife.home.invite")) {
                            Msg.send(player, "&cYou don't have permission to invite players to homes!");
                            return true;
                        }
                        return new HomeInvite(plugin).onCommand(sender, command, label, args);
                        
                    case "uninvite":
                        // uninvite is gated by the same sociallife.home.invite node as invite and
                        // sends the same refusal message.
                        if (!player.hasPermission("sociallife.home.invite")) {
                            Msg.send(player, "&cYou don't have permission to invite players to homes!");
                            return true;
                        }
                        return new HomeUninvite(plugin).onCommand(sender, command, label, args);

                    case "accept":
                        if (!player.hasPermission("sociallife.home.accept")) {
                            Msg.send(player, "&cYou don't have permission to accept home invites!");
                            return true;
                        }
                        return new HomeAccept(plugin).onCommand(sender, command, label, args);
                        
                    default:
                        Msg.send(sender, "&cInvalid home subcommand! Use: set, tp, list, remove, invite, uninvite, accept");
                        return true;
                }
                
            // Same two-level check as home: sociallife.friend.* first, then the node for add,
            // remove, accept or reject.
            case "friend":
                if (!player.hasPermission("sociallife.friend.*")) {
                    Msg.send(player, "&cYou don't have permission to use friend commands!");
                    return true;
                }
                
                if (args.length < 2) {
                    Msg.send(sender, "&cUsage: /sl friend <add|remove|accept|reject> [player]");
                    return true;
                }
                
                switch (args[1].toLowerCase()) {
                    case "add":
                        if (!player.hasPermission("sociallife.friend.add")) {
                            Msg.send(player, "&cYou don't have permission to add friends!");
                            return true;
                        }
                        return new AddFriend(player, plugin).onCommand(sender, command, label, args);
                        
                    case "remove":
                        if (!player.hasPermission("sociallife.friend.remove")) {
                            Msg.send(player, "&cYou don't have permission to remove friends!");
                            return true;
                        }
                        return new RemoveFriend(player, plugin).onCommand(sender, command, label, args);
                        
                    case "accept":
                        if (!player.hasPermission("sociallife.friend.accept")) {
                            Msg.send(player, "&cYou don't have permission to accept friend requests!");
                            return true;
                        }
                        return new AcceptFriend(player, plugin).onCommand(sender, command, label, args);
                        
                    case "reject":
                        if (!player.hasPermission("sociallife.friend.reject")) {
                            Msg.send(player, "&cYou don't have permission to reject friend requests!");
                            return true;
                        }
                        return new RejectFriend(player, plugin).onCommand(sender, command, label, args);
                        
                    default:
                        Msg.send(sender, "&cInvalid friend subcommand! Use: add, remove, accept, reject");
                        return true;
                }
                
            case "status":
                if (!player.hasPermission("sociallife.status.*")) {
                    Msg.send(player, "&cYou don't have permission to use status commands!");
                    return true;
                }

                // Only clear is treated as an action word here. Any other args[1], set or the
                // first word of a message alike, goes to SetStatus, which works out for itself
                // whether set was typed.
                if (args.length >= 2 && args[1].equalsIgnoreCase("clear")) {
                    if (!player.hasPermission("sociallife.status.clear")) {
                        Msg.send(player, "&cYou don't have permission to clear your status!");
                        return true;
                    }
                    return new ClearStatus(player, plugin).onCommand(sender, command, label, args);
                }
                
                // A bare /sl status also reaches this check; SetStatus then replies with its usage
                // line, because args has fewer than two entries.
                if (!player.hasPermission("sociallife.status.set")) {
                    Msg.send(player, "&cYou don't have permission to set your status!");
                    return true;
                }
                
                return new SetStatus(player, plugin).onCommand(sender, command, label, args);
                
            // An unknown group name ends here, and returning true keeps Bukkit from also printing
            // the command's usage text.
            default:
                Msg.send(sender, "&cInvalid subcommand!");
                return true;
        }
    }
}
