package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    @Test
    void addFriendTakesTypedNameWithoutBroadcast() throws Exception {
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
        run("Steve: /sl home set base", "Steve: /sl", "click Steve 15", "click Steve 0", "click Steve 13", "Steve: Alex");
        server.tick();
        assertEquals("base", query("SELECT home_name FROM home_invites"));
    }
}
