/*
 * Checks the status commands. Clearing sets the stored status to null and reports when there is
 * none left. Setting refuses more than 100 characters. A new status reaches an online friend and
 * their open friends menu.
 */
package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class StatusTest extends ServerTest {
    @Test
    void clearRemovesStatus() throws Exception {
        run("join Steve", "Steve: /sl status mining", "Steve: /sl status clear");
        assertEquals("Your status has cleared!", last("Steve"));
        assertNull(query("SELECT status FROM players"));
        run("Steve: /sl status clear");
        assertEquals("No status found for Steve", last("Steve"));
    }

    @Test
    void setRefusesMoreThanHundredCharacters() throws Exception {
        // 101 characters are refused and exactly 100 are stored, so 100 itself is allowed.
        run("join Steve", "Steve: /sl status set " + "x".repeat(101));
        assertEquals("Status message too long! Maximum length is 100 characters.", last("Steve"));
        run("Steve: /sl status set " + "x".repeat(100));
        assertEquals("x".repeat(100), query("SELECT status FROM players"));
    }

    @Test
    void setTellsOnlineFriendAndRebuildsTheirMenu() {
        befriend("Steve", "Alex");
        // Alex has the friends menu open when Steve's status changes. The lore of the head in slot
        // 0 must show the new status without Alex reopening the menu.
        run("Alex: /sl", "click Alex 11", "Steve: /sl status mining");
        assertEquals("Steve's status has been updated to: mining", last("Alex"));
        assertEquals(List.of("§7Status: §fmining", "§7Click to manage this friend"),
                player("Alex").getOpenInventory().getTopInventory().getItem(0).getItemMeta().getLore());
    }
}
