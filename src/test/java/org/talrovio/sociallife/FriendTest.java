package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FriendTest extends ServerTest {
    @Test
    void addStoresRequestAndTellsOnlineTarget() throws Exception {
        run("join Steve", "join Alex", "Steve: /friends add Alex");
        assertEquals("Friend request sent to Alex!", last("Steve"));
        assertEquals("Use /sl friend accept Steve to accept it!", last("Alex"));
        assertEquals("1", query("SELECT count(*) FROM friend_requests WHERE sender_uuid = ?", player("Steve").getUniqueId().toString()));
    }
}
