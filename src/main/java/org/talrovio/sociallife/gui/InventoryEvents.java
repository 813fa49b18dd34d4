/*
 * Handles clicks in, and closing of, the menus that InventoryManager builds and records in its
 * shared map of open inventories. A click is acted on only when the clicker has an entry in that
 * map. It is then cancelled so items cannot be moved, and routed by the view's title to a handler
 * that compares the clicked item's display name with the button names InventoryManager sets. A
 * handler may open another menu, run a player command, set a waiting-for-input state on the
 * plugin, or remove a home through the database manager.
 */
package org.talrovio.sociallife.gui;

import java.sql.SQLException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;

public class InventoryEvents implements Listener {
    private final SocialLife plugin;
    private final InventoryManager inventoryManager;

    public InventoryEvents(SocialLife plugin, InventoryManager inventoryManager) {
        this.plugin = plugin;
        this.inventoryManager = inventoryManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player))
            return;

        Player player = (Player) event.getWhoClicked();
        // Players without an entry are using some other inventory, so their clicks pass through
        // untouched.
        if (!InventoryManager.getOpenInventories().containsKey(player.getUniqueId()))
            return;

        // Cancelling before the item checks means even clicks on empty slots in a menu cannot move
        // anything.
        event.setCancelled(true);

        // An air stack has no meta.
        if (event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null)
            return;

        String title = event.getView().getTitle();
        String itemName = event.getCurrentItem().getItemMeta().getDisplayName();

        // Titles and button names include the section-sign colour codes, so they must stay
        // identical to the strings used in InventoryManager.
        if (title.equals("§8SocialLife Menu")) {
            handleMainMenu(player, itemName);
        } else if (title.equals("§8Friends Menu")) {
            handleFriendsMenu(player, itemName, event);
        } else if (title.equals("§8Homes Menu")) {
            handleHomesMenu(player, itemName, event);
        } else if (title.startsWith("§8Managing ")) {
            if (title.contains("'s Home")) {
                // Both manage menus share the prefix "§8Managing ", which is 11 characters with
                // its colour code, and home titles also end in the 7-character "'s Home". For
                // "§8Managing base's Home" this yields "base"; for "§8Managing Alex" the friend
                // branch yields "Alex".
                handleHomeManageMenu(player, itemName, title.substring(11, title.length() - 7));
            } else {
                handleFriendManageMenu(player, itemName, title.substring(11));
            }
        }
    }

    private void handleMainMenu(Player player, String itemName) {
        if (itemName.equals("§aFriends")) {
            // A denied main-menu button closes the menu, whereas denials in the submenus below
            // only send a message and leave the menu open.
            if (!player.hasPermission("sociallife.friend.*")) {
                Msg.send(player, "&cYou don't have permission to use friend features!");
                player.closeInventory();
                return;
            }
            inventoryManager.openFriendsMenu(player);
        } else if (itemName.equals("§aHomes")) {
            if (!player.hasPermission("sociallife.home.*")) {
                Msg.send(player, "&cYou don't have permission to use home features!");
                player.closeInventory();
                return;
            }
            inventoryManager.openHomesMenu(player);
        }
    }

    private void handleFriendsMenu(Player player, String itemName, InventoryClickEvent event) {
        if (itemName.equals("§cBack")) {
            inventoryManager.openMainMenu(player);
        } else if (itemName.equals("§aAdd Friend")) {
            if (!player.hasPermission("sociallife.friend.add")) {
                Msg.send(player, "&cYou don't have permission to add friends!");
                return;
            }
            // Closing fires onInventoryClose, which drops the map entry, before the plugin is set
            // to wait for the typed name.
            player.closeInventory();
            plugin.setWaitingForFriendInput(player.getUniqueId());
            Msg.send(player, "&aPlease type the name of the player you want to add as friend");
        } else if (itemName.startsWith("§a")) {
            String friendName = itemName.substring(2);
            inventoryManager.openFriendManageMenu(player, friendName);
        }
    }

    private void handleHomesMenu(Player player, String itemName, InventoryClickEvent event) {
        if (itemName.equals("§cBack")) {
            inventoryManager.openMainMenu(player);
        } else if (itemName.equals("§aSet New Home")) {
            if (!player.hasPermission("sociallife.home.set")) {
                Msg.send(player, "&cYou don't have permission to set homes!");
                return;
            }
            player.closeInventory();
            plugin.setWaitingForHomeInput(player.getUniqueId());
            Msg.send(player, "&aPlease type the name for your new home");
        } else if (itemName.startsWith("§a")) {
            String homeName = itemName.substring(2);
            inventoryManager.openHomeManageMenu(player, homeName);
        }
    }

    private void handleHomeManageMenu(Player player, String itemName, String homeName) {
        if (itemName.equals("§aTeleport")) {
            if (!player.hasPermission("sociallife.home.tp")) {
                Msg.send(player, "&cYou don't have permission to teleport to homes!");
                return;
            }
            player.closeInventory();
            // Teleporting is delegated to the plugin command, so that command's own permission and
            // home lookup apply to the name taken from the title.
            player.performCommand("sl home tp " + homeName);
        } else if (itemName.equals("§aInvite Friend")) {
            if (!player.hasPermission("sociallife.home.invite")) {
                Msg.send(player, "&cYou don't have permission to invite players to homes!");
                return;
            }
            player.closeInventory();
            // The home name is stored with the waiting state so that the friend named next can be
            // tied to this home.
            plugin.setWaitingForInviteInput(player.getUniqueId(), homeName);
            Msg.send(player, "&aPlease type the name of the friend you want to invite to " + homeName);
        } else if (itemName.equals("§cRemove Home")) {
            if (!player.hasPermission("sociallife.home.remove")) {
                Msg.send(player, "&cYou don't have permission to remove homes!");
                return;
            }
            player.closeInventory();
            try {
                // Homes are keyed by the player's UUID string and the home name. On SQLException
                // the stack trace is printed and the player, whose menu is already closed, gets an
                // error message.
                plugin.getDatabaseManager().removeHome(player.getUniqueId().toString(), homeName);
                Msg.send(player, "&cRemoved home " + homeName);
            } catch (SQLException e) {
                e.printStackTrace();
                Msg.send(player, "&cAn error occurred while removing your home.");
            }
        } else if (itemName.equals("§aBack to Homes")) {
            inventoryManager.openHomesMenu(player);
        }
    }

    private void handleFriendManageMenu(Player player, String itemName, String friendName) {
        if (itemName.equals("§aTeleport Request")) {
            if (!player.hasPermission("sociallife.friend.tp")) {
                Msg.send(player, "&cYou don't have permission to send teleport requests!");
                return;
            }
            player.closeInventory();
            // Friend actions go through the friends command, reusing its checks on the name parsed
            // from the title.
            player.performCommand("friends tp ask " + friendName);
        } else if (itemName.equals("§cRemove Friend")) {
            if (!player.hasPermission("sociallife.friend.remove")) {
                Msg.send(player, "&cYou don't have permission to remove friends!");
                return;
            }
            player.closeInventory();
            player.performCommand("friends remove " + friendName);
        } else if (itemName.equals("§aBack to Friends")) {
            inventoryManager.openFriendsMenu(player);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = (Player) event.getPlayer();
            // Removing the entry on every close stops later clicks in unrelated inventories from
            // being cancelled; InventoryManager registers each new menu again after opening it.
            InventoryManager.getOpenInventories().remove(player.getUniqueId());
        }
    }
}
