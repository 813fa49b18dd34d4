/*
 * Supplies tab-completion for the main plugin command. The first argument is prefix-matched
 * against home, friend and status, and the second against the actions of home or status. Matching
 * ignores case, friend has no second-level suggestions, and every other argument count ends with
 * an empty list.
 */
package org.talrovio.sociallife.completers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.talrovio.sociallife.SocialLife;

public class SocialLifeCompleter implements TabCompleter {
    
    @SuppressWarnings("unused")
    private final SocialLife plugin;
    
    public SocialLifeCompleter(SocialLife plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // Complete first level commands
            String partialCmd = args[0].toLowerCase();
            
            // An empty first argument matches all three words, while "s" yields only "status"
            // because each test matches from the start of the word.
            if ("home".startsWith(partialCmd)) {
                completions.add("home");
            }
            if ("friend".startsWith(partialCmd)) {
                completions.add("friend");
            }
            if ("status".startsWith(partialCmd)) {
                completions.add("status");
            }
        } else if (args.length == 2) {
            // Complete second level commands
            String topLevelCommand = args[0].toLowerCase();
            String partialCmd = args[1].toLowerCase();
            
            // Only home and status have a second level here; "friend" or an unknown word leaves
            // the list empty.
            switch (topLevelCommand) {
                case "home":
                    if ("set".startsWith(partialCmd)) {
                        completions.add("set");
                    }
                    if ("remove".startsWith(partialCmd)) {
                        completions.add("remove");
                    }
                    if ("invite".startsWith(partialCmd)) {
                        completions.add("invite");
                    }
                    // Typing "u" offers only "uninvite" and "i" offers only "invite", since a
                    // prefix match never looks inside the word.
                    if ("uninvite".startsWith(partialCmd)) {
                        completions.add("uninvite");
                    }
                    if ("list".startsWith(partialCmd)) {
                        completions.add("list");
                    }
                    if ("tp".startsWith(partialCmd)) {
                        completions.add("tp");
                    }
                    break;
                
                case "status":
                    if ("set".startsWith(partialCmd)) {
                        completions.add("set");
                    }
                    if ("clear".startsWith(partialCmd)) {
                        completions.add("clear");
                    }
                    break;
            }
        } else if (args.length == 3) {
            // Whether or not the first word is tp, three arguments end with the same empty list.
            if (args[0].equalsIgnoreCase("tp") ) {
                return completions;
            }
        }
        
        return completions;
    }
}
