package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HomeTest extends ServerTest {
    @Test
    void listNamesEachHome() {
        run("join Steve", "Steve: /sl home set base", "Steve: /sl home set farm", "Steve: /sl home list");
        assertEquals("Your homes: base, farm", last("Steve"));
    }

    @Test
    void removeDeletesHome() throws Exception {
        run("join Steve", "Steve: /sl home set base", "Steve: /sl home remove base");
        assertEquals("Home 'base' removed!", last("Steve"));
        assertEquals("0", query("SELECT count(*) FROM homes"));
    }

    @Test
    void uninviteWithdrawsInviteAndTellsFriend() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /sl home set base", "Steve: /sl home invite Alex base", "Steve: /sl home uninvite Alex base");
        assertEquals("Withdrew Alex's invite to your home 'base'!", last("Steve"));
        assertEquals("Steve has withdrawn your invite to their home 'base'!", last("Alex"));
        assertEquals("0", query("SELECT count(*) FROM home_invites"));
    }
}
