package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class TeleportTest extends ServerTest {
    @Test
    void askPromptsFriendAndStoresRequest() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /friends tp ask Alex");
        assertEquals("Steve is requesting to teleport to you. Type /friends tp accept Steve to accept.", last("Alex"));
        assertEquals("1", query("SELECT count(*) FROM tp_requests"));
    }

    @Test
    void askNeedsOnlineFriend() throws Exception {
        befriend("Steve", "Alex");
        // Bob is online but not a friend, and Alex is a friend but offline. Neither ask stores a
        // row.
        run("join Bob", "Steve: /friends tp ask Bob");
        assertEquals("You are not friends with Bob!", last("Steve"));
        run("quit Alex", "Steve: /friends tp ask Alex");
        assertEquals("Alex is not online!", last("Steve"));
        assertEquals("0", query("SELECT count(*) FROM tp_requests"));
    }

    @Test
    void acceptMovesRequesterAfterThreeSeconds() {
        befriend("Steve", "Alex");
        run("move Alex 30 70 -5", "Steve: /friends tp ask Alex", "Alex: /friends tp accept Steve");
        // After 59 ticks Steve has not moved. The 60th tick, three seconds at 20 ticks per second,
        // moves him to Alex at x 30 and y 70.
        server.tick(59);
        assertEquals(0, player("Steve").getLocation().getX());
        server.tick();
        Location at = player("Steve").getLocation();
        assertEquals(30, at.getX());
        assertEquals(70, at.getY());
        assertEquals("Steve has teleported to you!", last("Alex"));
    }

    @Test
    void acceptNeedsRequesterOnlineUnderTheirFullName() {
        befriend("Steve", "Alex");
        // Steve quits and Steven joins. The accept must report Steve offline rather than match
        // Steven, who must get no message.
        run("Steve: /friends tp ask Alex", "quit Steve", "join Steven", "Alex: /friends tp accept Steve");
        assertEquals("Steve is not online!", last("Alex"));
        assertEquals(List.of(), said("Steven"));
    }

    @Test
    void acceptCancelledWhenSomeoneMoves() {
        befriend("Steve", "Alex");
        // Steve moves during the wait, so after 60 ticks he stays at x 3 and both players are told
        // the teleport was cancelled.
        run("Steve: /friends tp ask Alex", "Alex: /friends tp accept Steve", "move Steve 3 64 0");
        server.tick(60);
        assertEquals(3, player("Steve").getLocation().getX());
        assertEquals("Teleport cancelled - someone moved!", last("Steve"));
        assertEquals("Teleport cancelled - someone moved!", last("Alex"));
    }

    @Test
    void rejectRemovesRequestOnce() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /friends tp ask Alex", "Alex: /friends tp reject Steve");
        assertEquals("You rejected Steve's teleport request!", last("Alex"));
        assertEquals("Alex rejected your teleport request!", last("Steve"));
        assertEquals("0", query("SELECT count(*) FROM tp_requests"));
        // A second reject finds nothing, showing the first one deleted the request.
        run("Alex: /friends tp reject Steve");
        assertEquals("No teleport request found from Steve!", last("Alex"));
    }
}
