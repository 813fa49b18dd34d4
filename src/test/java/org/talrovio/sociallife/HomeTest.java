/*
 * Covers the home commands from set through uninvite. It checks stored coordinates in the homes
 * table, player positions after a teleport, and the messages sent. The console "move" line places
 * a player before a home is set, so stored values can be compared with the typed numbers. Invites
 * are tried between befriended players and a stranger.
 */
package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class HomeTest extends ServerTest {
    @Test
    void setStoresHomeWhereThePlayerStands() throws Exception {
        run("join Steve", "move Steve 10 70 -3", "Steve: /sl home set base");
        assertEquals("Home 'base' set!", last("Steve"));
        // SQLite's || joins the world and the three doubles with spaces, so the row comes back as
        // "world 10.0 70.0 -3.0".
        assertEquals("world 10.0 70.0 -3.0", query("SELECT world || ' ' || x || ' ' || y || ' ' || z FROM homes WHERE home_name = ?", "base"));
    }

    @Test
    void setCapsAtFiveButUpdatesExisting() throws Exception {
        run("join Steve");
        // Homes h1 to h5 fill the limit of five, and h6 is then refused.
        for (int i = 1; i <= 5; i++) {
            run("Steve: /sl home set h" + i);
        }
        run("Steve: /sl home set h6");
        assertEquals("You have reached the maximum number of homes (5)!", last("Steve"));
        // Setting H3 in capitals reports 'h3' updated, so names are matched in lower case.
        // Updating an existing home is allowed at the cap: the count stays at 5 and x becomes 50.
        run("move Steve 50 64 50", "Steve: /sl home set H3");
        assertEquals("Home 'h3' updated!", last("Steve"));
        assertEquals("5", query("SELECT count(*) FROM homes"));
        assertEquals("50.0", query("SELECT x FROM homes WHERE home_name = ?", "h3"));
    }

    @Test
    void tpMovesPlayerHome() {
        run("join Steve", "move Steve 10 70 -3", "Steve: /sl home set base", "move Steve 0 64 0", "Steve: /sl home tp base");
        assertEquals(10, player("Steve").getLocation().getX());
        assertEquals("Teleported to home 'base'!", last("Steve"));
    }

    @Test
    void tpRefusesHomeInWorldNotLoaded() throws Exception {
        // The home is saved in the world mining, then the server stops and a new one loads on the
        // same folder. Only the database carries over, and mining is not loaded again, so the
        // teleport is refused.
        run("join Steve", "move Steve 1 64 1 mining", "Steve: /sl home set mine", "stop");
        server = new StandInServer(folder);
        server.load(new File("target/classes"));
        run("join Steve", "Steve: /sl home tp mine");
        assertEquals("Cannot teleport: World no longer exists!", last("Steve"));
    }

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
    void inviteOnlyFriendsAndTellsThem() throws Exception {
        befriend("Steve", "Alex");
        // Bob is online but not a friend, so his invite is refused before Alex's succeeds.
        run("join Bob", "Steve: /sl home set base", "Steve: /sl home invite Bob base");
        assertEquals("You must be friends with Bob to invite them to your home!", last("Steve"));
        run("Steve: /sl home invite Alex base");
        assertEquals("Use /sl home accept Steve base to accept!", last("Alex"));
        assertEquals("1", query("SELECT count(*) FROM home_invites"));
    }

    @Test
    void acceptTeleportsOnceThenInviteIsUsedUp() {
        befriend("Steve", "Alex");
        run("move Steve 20 64 20", "Steve: /sl home set base", "Steve: /sl home invite Alex base", "Alex: /sl home accept Steve base");
        assertEquals(20, player("Alex").getLocation().getX());
        // A second accept of the same invite finds nothing, so one accept uses the invite up.
        run("Alex: /sl home accept Steve base");
        assertEquals("No invite found from Steve for home 'base'!", last("Alex"));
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
