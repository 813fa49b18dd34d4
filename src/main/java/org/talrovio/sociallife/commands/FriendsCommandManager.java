/*
 * Entry point for /friends: it accepts only players, requires the sociallife.friend.* permission,
 * then routes the first argument to the add, accept, reject, remove, list or tp handler after that
 * action's own permission check. With no arguments it lists friends. The add, accept, reject and
 * remove handlers read the /sl friend layout, so their arguments are rebuilt to match, while list
 * and tp get the raw arguments. A new handler is created for each call, and its return value is
 * passed back.
 */
package org.talrovio.sociallife.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class FriendsCommandManager implements CommandExecutor {
    private final SocialLife plugin;

    public FriendsCommandManager(SocialLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        // Console and command blocks are refused, because every handler acts on a Player.
        if(!(sender instanceof Player)) {
            Msg.send(sender, "&cThis command can only be executed by a player!");
            return true;
        }

        Player player = (Player) sender;

        // Checked before any subcommand, so the per-action permissions below only narrow what a
        // holder of this one may do.
        if(!player.hasPermission("sociallife.friend.*")) {
            Msg.send(player, "&cYou don't have permission to use friend commands!");
            return true;
        }

        // A bare /friends behaves like /friends list and needs the same permission.
        if(args.length == 0) {
            if(!player.hasPermission("sociallife.friend.list")) {
                Msg.send(player, "&cYou don't have permission to list friends!");
                return true;
            }
            return new ListFriends(player, plugin).onCommand(sender, command, label, args);
        }

        String subCommand = args[0].toLowerCase();
        // The friend handlers read the name at args[2], where "/sl friend <action> <name>" puts it.
        String[] slArgs = ("friend " + String.join(" ", args)).split(" ");
        switch(subCommand) {
            case "add":
                if(!player.hasPermission("sociallife.friend.add")) {
                    Msg.send(player, "&cYou don't have permission to add friends!");
                    return true;
                }
                // Stops a bare /friends add here; the handler would otherwise see only two rebuilt
                // arguments and answer with the /sl usage text.
                if(args.length < 2) {
                    Msg.send(player, "&cUsage: /friends add <player>");
                    return true;
                }
                return new AddFriend(player, plugin).onCommand(sender, command, label, slArgs);

            case "accept":
                if(!player.hasPermission("sociallife.friend.accept")) {
                    Msg.send(player, "&cYou don't have permission to accept friend requests!");
                    return true;
                }
                if(args.length < 2) {
                    Msg.send(player, "&cUsage: /friends accept <player>");
                    return true;
                }
                return new AcceptFriend(player, plugin).onCommand(sender, command, label, slArgs);

            case "reject":
                if(!player.hasPermission("sociallife.friend.reject")) {
                    Msg.send(player, "&cYou don't have permission to reject friend requests!");
                    return true;
                }
                if(args.length < 2) {
                    Msg.send(player, "&cUsage: /friends reject <player>");
                    return true;
                }
                return new RejectFriend(player, plugin).onCommand(sender, command, label, slArgs);

            case "remove":
                if(!player.hasPermission("sociallife.friend.remove")) {
                    Msg.send(player, "&cYou don't have permission to remove friends!");
                    return true;
                }
                if(args.length < 2) {
                    Msg.send(player, "&cUsage: /friends remove <player>");
                    return true;
                }
                return new RemoveFriend(player, plugin).onCommand(sender, command, label, slArgs);

            case "list":
                if(!player.hasPermission("sociallife.friend.list")) {
                    Msg.send(player, "&cYou don't have permission to list friends!");
                    return true;
                }
                // ListFriends receives args unchanged, unlike the four cases above.
                return new ListFriends(player, plugin).onCommand(sender, command, label, args);

            case "tp":
                if(!player.hasPermission("sociallife.friend.tp")) {
                    Msg.send(player, "&cYou don't have permission to teleport to friends!");
                    return true;
                }
                // tp needs three arguments: "tp", the mode (ask, accept or reject) and the player name.
                if(args.length < 3) {
                    Msg.send(player, "&cUsage: /friends tp <ask|accept|reject> <player>");
                    return true;
                }
                // args[1] is the mode; with the original args, as in {tp, ask, Alex}, the player
                // name sits at args[2].
                String tpSubCommand = args[1].toLowerCase();
                switch(tpSubCommand) {
                    case "ask":
                        return new TpAskFriend(player, plugin).onCommand(sender, command, label, args);
                    case "accept":
                        return new TpAcceptFriend(player, plugin).onCommand(sender, command, label, args);
                    case "reject":
                        return new TpRejectFriend(player, plugin).onCommand(sender, command, label, args);
                    default:
                        Msg.send(player, "&cInvalid tp subcommand! Use: ask, accept, reject");
                        return true;
                }

            // Unknown actions get the list of valid ones and return true, so Bukkit prints no
            // usage.
            default:
                Msg.send(player, "&cInvalid subcommand! Use: add, accept, reject, remove, list, tp");
                return true;
        }
    }
}
