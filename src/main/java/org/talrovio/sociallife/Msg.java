/*
 * Sends a message after turning its &-prefixed colour codes into the section-sign codes that chat
 * uses.
 */
package org.talrovio.sociallife;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Msg {
    public static void send(CommandSender commandSender, String msg) {
        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }
}
