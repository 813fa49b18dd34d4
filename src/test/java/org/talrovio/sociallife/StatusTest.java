package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StatusTest extends ServerTest {
    @Test
    void clearRemovesStatus() throws Exception {
        run("join Steve", "Steve: /sl status mining", "Steve: /sl status clear");
        assertEquals("Your status has cleared!", last("Steve"));
        assertNull(query("SELECT status FROM players"));
    }
}
