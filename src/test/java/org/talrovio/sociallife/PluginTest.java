/*
 * Tests plug-in-wide behaviour. It covers table creation on enable, storing and refreshing players
 * on join, closing the database on stop, and join and quit notices to friends. It also checks
 * haste near friends in the same world, tab completion, and refusals for the console and for
 * denied permission nodes. Some tests write to the database from a separate connection to show the
 * plug-in leaves it open to other writers.
 */
package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {
    @Test
    void enablesAndStoresJoiningPlayer() throws Exception {
        run("join Steve");
        // Six tables are expected. SQLite's own sqlite_sequence is left out of the count.
        assertEquals("6", query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'"));
        assertEquals("Steve", query("SELECT name FROM players WHERE uuid = ?", player("Steve").getUniqueId().toString()));
        // A new name is stored on the next join, and the status stays.
        run("Steve: /sl status mining", "quit Steve");
        // The name is changed straight in the database while Steve is offline. The next join must
        // write the current name back and keep the status.
        query("UPDATE players SET name = 'OldSteve'");
        run("join Steve");
        assertEquals("Steve", query("SELECT name FROM players"));
        assertEquals("mining", query("SELECT status FROM players"));
    }

    @Test
    void stopClosesDatabase() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        // A handler on the SocialLife logger captures output in memory. It is flushed because
        // StreamHandler buffers, and then removed so it does not outlive the test.
        Logger.getLogger("SocialLife").addHandler(handler);
        run("stop");
        handler.flush();
        Logger.getLogger("SocialLife").removeHandler(handler);
        assertTrue(log.toString().contains("Database connection closed"));
    }

    @Test
    void joinTellsOnlineFriendsAndCountsThem() {
        befriend("Steve", "Alex");
        // Rejoining makes Steve the joiner, so Alex gets the join notice and Steve a count of 1
        // online friend.
        run("quit Steve", "join Steve");
        assertEquals("Steve joined the server!", last("Alex"));
        assertEquals("You have 1 friend(s) online!", last("Steve"));
    }

    @Test
    void quitTellsOnlineFriends() {
        befriend("Steve", "Alex");
        run("quit Steve");
        assertEquals("Steve left the server!", last("Alex"));
    }

    @Test
    void movingNearFriendGivesHasteTwo() {
        befriend("Steve", "Alex");
        // Haste is expected for 100 ticks at amplifier 1, which is level II because amplifiers
        // count from zero.
        run("move Steve 5 64 0");
        PotionEffect haste = player("Steve").getPotionEffect(PotionEffectType.FAST_DIGGING);
        assertEquals(100, haste.getDuration());
        assertEquals(1, haste.getAmplifier());
        // The friend lookup leaves nothing open, so another program can still write the file.
        assertDoesNotThrow(() -> query("DELETE FROM tp_requests"));
    }

    @Test
    void hasteOnlyNearFriendInSameWorld() {
        befriend("Steve", "Alex");
        // Alex is moved to the mining world, and Bob, who is not a friend, stands 1 block from
        // Steve. Neither gives Steve haste.
        run("join Bob", "move Alex 0 64 0 mining", "move Bob 1 64 0", "move Steve 2 64 0");
        assertNull(player("Steve").getPotionEffect(PotionEffectType.FAST_DIGGING));
        // Back in the same world, Steve at x 11 is 11 blocks from Alex and gets nothing. Together
        // with the 5-block case, this puts the range between 5 and 11.
        run("move Alex 0 64 0 world", "move Steve 11 64 0");
        assertNull(player("Steve").getPotionEffect(PotionEffectType.FAST_DIGGING));
    }

    @Test
    void tabCompletesBothCommands() {
        run("join Steve");
        // Subcommands are filtered by the typed prefix. An empty word after ask lists online
        // players, and only Steve is online.
        assertEquals(List.of("ask", "accept"), server.tabComplete(player("Steve"), "friends tp a"));
        assertEquals(List.of("Steve"), server.tabComplete(player("Steve"), "friends tp ask "));
        assertEquals(List.of("uninvite"), server.tabComplete(player("Steve"), "sl home u"));
    }

    @Test
    void refusesConsoleAndPlayersWithoutNodes() {
        List<String> console = new ArrayList<>();
        // The console sender is a lambda adding each message to a list, so both refusals are
        // captured with their colour codes translated.
        server.dispatchCommand(console::add, "sl");
        server.dispatchCommand(console::add, "friends list");
        assertEquals(List.of("§cThis command can only be executed by a player!", "§cThis command can only be executed by a player!"), console);
        run("join Steve");
        // The attachments set the add node and the home wildcard to false. The add command, the
        // home subcommand and the menu's homes button are then each refused with their own
        // message, and no menu opens.
        player("Steve").addAttachment(null, "sociallife.friend.add", false);
        player("Steve").addAttachment(null, "sociallife.home.*", false);
        run("Steve: /friends add Alex");
        assertEquals("You don't have permission to add friends!", last("Steve"));
        run("Steve: /sl home list");
        assertEquals("You don't have permission to use home commands!", last("Steve"));
        run("Steve: /sl", "click Steve 15");
        assertNull(player("Steve").getOpenInventory());
        assertEquals("You don't have permission to use home features!", last("Steve"));
    }
}
