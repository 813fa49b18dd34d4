/*
 * Checks the chest menus by opening them with /sl and clicking slots with the console "click"
 * line. Two helpers read the open view's title and the display name of an item in a given slot of
 * the top inventory. Three tests click a button that asks for typed input, then send a chat line
 * and run one tick before reading the database. Another test checks that click cancelling applies
 * only while a plug-in menu is open.
 */
package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    String title(String name) {
        return player(name).getOpenInventory().getTitle();
    }

    String item(String name, int slot) {
        return player(name).getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getDisplayName();
    }

    @Test
    void slOpensMainMenu() {
        // The expected strings keep their section-sign colour codes, since titles and names are
        // compared raw.
        run("join Steve", "Steve: /sl");
        assertEquals("§8SocialLife Menu", title("Steve"));
        assertEquals("§aFriends", item("Steve", 11));
        assertEquals("§aHomes", item("Steve", 15));
    }

    @Test
    void friendsMenuShowsHeadsAndRemovesFriend() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /sl", "click Steve 11");
        assertEquals("§8Friends Menu", title("Steve"));
        // Slot 0 of the friends menu holds Alex's head, so the owner is read through SkullMeta.
        assertEquals("Alex", ((SkullMeta) player("Steve").getOpenInventory().getTopInventory().getItem(0).getItemMeta()).getOwner());
        run("click Steve 0");
        assertEquals("§8Managing Alex", title("Steve"));
        // In the manage view, slot 15 removes the friend, shown by the empty friends table.
        run("click Steve 15");
        assertEquals("0", query("SELECT count(*) FROM friends"));
    }

    @Test
    void homesMenuTeleportsHome() {
        run("join Steve", "move Steve 10 70 -3", "Steve: /sl home set base", "move Steve 0 64 0", "Steve: /sl", "click Steve 15");
        assertEquals("§abase", item("Steve", 0));
        // Slot 0 opens the manage view for home base, and slot 10 there teleports to it, checked
        // by x returning to 10.
        run("click Steve 0");
        assertEquals("§8Managing base's Home", title("Steve"));
        run("click Steve 10");
        assertEquals(10, player("Steve").getLocation().getX());
    }

    @Test
    void clicksCancelledOnlyWhileMenuOpen() {
        run("join Steve", "Steve: /sl");
        Player steve = player("Steve");
        // server.click returns the click event, so isCancelled shows whether the plug-in blocked
        // the click. An ordinary chest opened after the menu closes must not be blocked.
        assertTrue(server.click(steve, 0).isCancelled());
        run("close Steve");
        Inventory chest = Bukkit.createInventory(null, 9, "Chest");
        chest.setItem(0, new ItemStack(Material.PAPER));
        steve.openInventory(chest);
        assertFalse(server.click(steve, 0).isCancelled());
    }

    @Test
    void addFriendTakesTypedNameWithoutBroadcast() throws Exception {
        // After slot 49 in the friends menu, Steve's next chat line is taken as the name to add.
        // One tick passes before the request is counted, and Alex must not see the line as chat.
        run("join Steve", "join Alex", "Steve: /sl", "click Steve 11", "click Steve 49", "Steve: Alex");
        server.tick();
        assertEquals("1", query("SELECT count(*) FROM friend_requests"));
        assertFalse(said("Alex").contains("<Steve> Alex"));
    }

    @Test
    void setNewHomeTakesTypedName() throws Exception {
        run("join Steve", "Steve: /sl", "click Steve 15", "click Steve 49", "Steve: base");
        server.tick();
        assertEquals("base", query("SELECT home_name FROM homes"));
    }

    @Test
    void inviteFriendTakesTypedName() throws Exception {
        befriend("Steve", "Alex");
        // Slot 0 opens home base and slot 13 asks for a friend's name, which becomes the invite
        // row for base.
        run("Steve: /sl home set base", "Steve: /sl", "click Steve 15", "click Steve 0", "click Steve 13", "Steve: Alex");
        server.tick();
        assertEquals("base", query("SELECT home_name FROM home_invites"));
    }
}
