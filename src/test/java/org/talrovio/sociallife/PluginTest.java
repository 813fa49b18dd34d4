package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {
    @Test
    void enablesAndStoresJoiningPlayer() throws Exception {
        run("join Steve");
        assertEquals("6", query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'"));
        assertEquals("Steve", query("SELECT name FROM players WHERE uuid = ?", player("Steve").getUniqueId().toString()));
    }
}
