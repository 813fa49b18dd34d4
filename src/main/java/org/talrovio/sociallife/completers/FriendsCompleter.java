/*
 * Supplies tab-completion suggestions for the friends command, chosen by how many arguments have
 * been typed so far. The first argument is matched against a fixed set of subcommands. The second
 * is matched either against online player names (add, remove, accept) or against the tp actions.
 * After tp ask, accept or reject, the third is matched against online player names. Every test is
 * a case-insensitive prefix match, and any other argument count or an unknown subcommand yields an
 * empty list.
 */
package org.talrovio.sociallife.completers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.talrovio.sociallife.SocialLife;

public class FriendsCompleter implements TabCompleter {
    
    @SuppressWarnings("unused")
    private final SocialLife plugin;
    
    public FriendsCompleter(SocialLife plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A new mutable list is built on each call, so when nothing matches the player gets an
        // empty list, not null.
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // Complete first level commands
            String partialCmd = args[0].toLowerCase();
            
            // An empty prefix matches every option, so pressing tab on the bare command lists all
            // five; typing "a" offers both "add" and "accept".
            if ("add".startsWith(partialCmd)) {
                completions.add("add");
            }
            if ("remove".startsWith(partialCmd)) {
                completions.add("remove");
            }
            if ("accept".startsWith(partialCmd)) {
                completions.add("accept");
            }
            if ("list".startsWith(partialCmd)) {
                completions.add("list");
            }
            if ("tp".startsWith(partialCmd)) {
                completions.add("tp");
            }
        } else if (args.length == 2) {
            // Complete second level commands
            String topLevelCommand = args[0].toLowerCase();
            String partialCmd = args[1].toLowerCase();
            
            // Only the listed subcommands get second-level suggestions; "list" and any
            // unrecognised word fall through the switch and leave the list empty.
            switch (topLevelCommand) {
                case "add":
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        String playerName = onlinePlayer.getName();
                        // The test lowercases both sides but the suggestion keeps the name's own
                        // case, so typing "st" offers "Steve".
                        if (playerName.toLowerCase().startsWith(args[1].toLowerCase())) {
                            completions.add(playerName);
                        }
                    }
                    break;
                case "remove":
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        String playerName = onlinePlayer.getName();
                        if (playerName.toLowerCase().startsWith(args[1].toLowerCase())) {
                            completions.add(playerName);
                        }
                    }
                    break;
                case "accept":
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        String playerName = onlinePlayer.getName();
                        if (playerName.toLowerCase().startsWith(args[1].toLowerCase())) {
                            completions.add(playerName);
                        }
                    }
                    break;
                case "tp":
                    // Unlike the player cases, tp expects an action word here, and the player name
                    // follows as a third argument.
                    if ("ask".startsWith(partialCmd)) {
                        completions.add("ask");
                    }
                    if ("accept".startsWith(partialCmd)) {
                        completions.add("accept");
                    }
                    if ("reject".startsWith(partialCmd)) {
                        completions.add("reject");
                    }
                    break;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("tp")) {
            // Complete player names for tp ask/accept/reject
            String subCommand = args[1].toLowerCase();
            String partialCmd = args[2].toLowerCase();
            
            // Any other second word after tp, including a partial one such as "as", gets no name
            // suggestions.
            if (subCommand.equals("ask") || subCommand.equals("accept") || subCommand.equals("reject")) {
                // Suggest online players whose names match the typed prefix
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    String playerName = onlinePlayer.getName();
                    if (playerName.toLowerCase().startsWith(args[2].toLowerCase())) {
                        completions.add(playerName);
                    }
                }
            }
        }
        
        return completions;
    }
}
