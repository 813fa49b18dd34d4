package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TeleportTest extends ServerTest {
    @Test
    void rejectRemovesRequestOnce() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /friends tp ask Alex", "Alex: /friends tp reject Steve");
        assertEquals("You rejected Steve's teleport request!", last("Alex"));
        assertEquals("Alex rejected your teleport request!", last("Steve"));
        assertEquals("0", query("SELECT count(*) FROM tp_requests"));
        run("Alex: /friends tp reject Steve");
        assertEquals("No teleport request found from Steve!", last("Alex"));
    }
}
