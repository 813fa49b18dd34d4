/*
 * Builds the plugin's chest-style menus: a main menu, lists of the player's friends and homes read
 * from the database manager, and a manage menu for one friend or home. Each open method fills a
 * new inventory with named items and shows it. It then records the inventory in a static map keyed
 * by player UUID, which InventoryEvents checks to decide whether to handle a click and clears when
 * an inventory closes. InventoryEvents matches on the titles and display names set here, colour
 * codes included.
 */
package org.talrovio.sociallife.gui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.talrovio.sociallife.Msg;
import org.talrovio.sociallife.SocialLife;
import org.talrovio.sociallife.models.PlayerClass;

public class InventoryManager {
    private final SocialLife plugin;
    /**
     * Static, so every InventoryManager instance and the event listener share one map; the shown
     * code only tests and removes keys and never reads the stored inventory.
     */
    private static final HashMap<UUID, Inventory> openInventories = new HashMap<>();

    public InventoryManager(SocialLife plugin) {
        this.plugin = plugin;
    }

    public static HashMap<UUID, Inventory> getOpenInventories() {
        return openInventories;
    }

    public void openMainMenu(Player player) {
        // 27 slots make three rows of nine, so slots 11 and 15 sit in the middle row.
        Inventory inventory = Bukkit.createInventory(null, 27, "§8SocialLife Menu");

        ItemStack friends = createItem(Material.PLAYER_HEAD, "§aFriends",
                "§7Click to manage your friends");
        
        ItemStack homes = createItem(Material.COMPASS, "§aHomes",
                "§7Click to manage your homes");

        inventory.setItem(11, friends);
        inventory.setItem(15, homes);

        player.openInventory(inventory);
        // Registering after openInventory matters: opening a menu while another is shown closes
        // the old one first, and its close event removes the player's entry. Putting the entry in
        // earlier would therefore lose the new registration.
        openInventories.put(player.getUniqueId(), inventory);
    }

    private ItemStack createPlayerHead(String playerName, String status, String... lore) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // The owner is set by name so the head shows that player's skin, and InventoryEvents
        // strips the "§a" prefix on the display name to recover the name.
        meta.setOwner(playerName);
        meta.setDisplayName("§a" + playerName);
        
        List<String> loreList = new ArrayList<>();
        // A null or empty status adds no status line, so the lore then holds only the extra lines.
        if (status != null && !status.isEmpty()) {
            loreList.add("§7Status: §f" + status);
        }
        for (String line : lore) {
            loreList.add(line);
        }
        meta.setLore(loreList);
        
        head.setItemMeta(meta);
        return head;
    }

    public void openFriendsMenu(Player player) {
        // 54 slots make six rows, so the buttons at 49 and 53 sit in the bottom row, which spans
        // slots 45 to 53.
        Inventory inventory = Bukkit.createInventory(null, 54, "§8Friends Menu");
        
        try {
            // If this query throws, the player is told and no menu opens.
            List<PlayerClass> friends = plugin.getDatabaseManager().getFriends(player.getUniqueId().toString());
            int slot = 0;

            // First add control buttons
            ItemStack addFriend = createItem(Material.EMERALD, "§aAdd Friend",
                    "§7Click to add a new friend");
            inventory.setItem(49, addFriend);

            ItemStack back = createItem(Material.BARRIER, "§cBack",
                    "§7Return to main menu");
            inventory.setItem(53, back);

            // Then add friend heads
            for (PlayerClass friend : friends) {
                // Heads fill slots 0 to 43 only, so at most 44 friends are shown: with 50 friends
                // the last 6 are left out, and slot 44 stays empty.
                if (slot >= 44) break; // Leave space for control buttons
                
                ItemStack head = createPlayerHead(friend.getName(), friend.getStatus(), 
                    "§7Click to manage this friend");
                inventory.setItem(slot, head);
                slot++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while listing your friends.");
            return;
        }

        player.openInventory(inventory);
        openInventories.put(player.getUniqueId(), inventory);
    }

    public void openHomesMenu(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 54, "§8Homes Menu");
        
        try {
            List<String> homes = plugin.getDatabaseManager().getHomesList(player.getUniqueId().toString());
            int slot = 0;

            // Add set home and back buttons
            ItemStack setHome = createItem(Material.EMERALD, "§aSet New Home",
                    "§7Click to set a new home");
            inventory.setItem(49, setHome);

            ItemStack back = createItem(Material.BARRIER, "§cBack",
                    "§7Return to main menu");
            inventory.setItem(53, back);

            for (String home : homes) {
                // Same 44-entry cap as the friends menu, in the order getHomesList returns.
                if (slot >= 44) break; // Leave space for control buttons

                ItemStack homeItem = createItem(Material.LODESTONE, "§a" + home,
                        "§7Click to manage this home");
                inventory.setItem(slot, homeItem);
                slot++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Msg.send(player, "&cAn error occurred while listing your homes.");
            return;
        }

        player.openInventory(inventory);
        openInventories.put(player.getUniqueId(), inventory);
    }

    public void openFriendManageMenu(Player player, String friendName) {
        // The friend's name goes into the title because InventoryEvents reads it back from there
        // with substring(11).
        Inventory inventory = Bukkit.createInventory(null, 27, "§8Managing " + friendName);

        ItemStack tp = createItem(Material.ENDER_PEARL, "§aTeleport Request",
                "§7Send a teleport request to " + friendName);
        
        ItemStack remove = createItem(Material.BARRIER, "§cRemove Friend",
                "§7Remove " + friendName + " from your friends list");

        ItemStack back = createItem(Material.ARROW, "§aBack to Friends",
                "§7Return to friends menu");

        inventory.setItem(11, tp);
        inventory.setItem(15, remove);
        // Slot 26 is the last of the 27 slots, the bottom-right corner.
        inventory.setItem(26, back);

        player.openInventory(inventory);
        openInventories.put(player.getUniqueId(), inventory);
    }

    public void openHomeManageMenu(Player player, String homeName) {
        // InventoryEvents uses the "'s Home" suffix to tell this menu from the friend manage menu,
        // and strips those seven characters to get the home name back.
        Inventory inventory = Bukkit.createInventory(null, 27, "§8Managing " + homeName + "'s Home");

        ItemStack tp = createItem(Material.ENDER_PEARL, "§aTeleport",
                "§7Teleport to " + homeName);
        
        ItemStack invite = createItem(Material.PAPER, "§aInvite Friend",
                "§7Invite a friend to " + homeName);

        ItemStack remove = createItem(Material.BARRIER, "§cRemove Home",
                "§7Remove home " + homeName);

        ItemStack back = createItem(Material.ARROW, "§aBack to Homes",
                "§7Return to homes menu");

        inventory.setItem(10, tp);
        inventory.setItem(13, invite);
        inventory.setItem(16, remove);
        inventory.setItem(26, back);

        player.openInventory(inventory);
        openInventories.put(player.getUniqueId(), inventory);
    }

    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        
        // With no lore arguments the item's lore is left as it was rather than set to an empty
        // list.
        if (lore.length > 0) {
            List<String> loreList = new ArrayList<>();
            for (String line : lore) {
                loreList.add(line);
            }
            meta.setLore(loreList);
        }
        
        item.setItemMeta(meta);
        return item;
    }
}
