package org.talrovio.sociallife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FriendTest extends ServerTest {
    @Test
    void addStoresRequestAndTellsOnlineTarget() throws Exception {
        // The request row is counted by Steve's UUID in sender_uuid, so this fails if the sender
        // were stored any other way.
        run("join Steve", "join Alex", "Steve: /friends add Alex");
        assertEquals("Friend request sent to Alex!", last("Steve"));
        assertEquals("Use /sl friend accept Steve to accept it!", last("Alex"));
        assertEquals("1", query("SELECT count(*) FROM friend_requests WHERE sender_uuid = ?", player("Steve").getUniqueId().toString()));
    }

    @Test
    void addRefusesUsageUnknownSelfAndRepeats() {
        // The refusals run in order on one server: no name, an unknown player, oneself, a repeat
        // while the first request is pending, and, once Alex has accepted, a request to an
        // existing friend.
        run("join Steve", "join Alex", "Steve: /friends add");
        assertEquals("Usage: /friends add <player>", last("Steve"));
        run("Steve: /sl friend add Nobody");
        assertEquals("Player not found!", last("Steve"));
        run("Steve: /sl friend add Steve");
        assertEquals("You cannot send a friend request to yourself!", last("Steve"));
        run("Steve: /sl friend add Alex", "Steve: /sl friend add Alex");
        assertEquals("You have already sent a friend request to Alex!", last("Steve"));
        run("Alex: /friends accept Steve", "Steve: /friends add Alex");
        assertEquals("You are already friends with Alex!", last("Steve"));
    }

    @Test
    void acceptMakesFriendsAndTellsSender() throws Exception {
        run("join Steve", "join Alex", "Steve: /friends add Alex", "Alex: /sl friend accept Steve");
        assertEquals("You are now friends with Steve!", last("Alex"));
        assertEquals("Alex accepted your friend request!", last("Steve"));
        // After the accept, friends holds exactly one row and friend_requests is empty, so one
        // friendship is one row.
        assertEquals("1", query("SELECT count(*) FROM friends"));
        assertEquals("0", query("SELECT count(*) FROM friend_requests"));
    }

    @Test
    void rejectDropsRequestAndTellsSender() throws Exception {
        run("join Steve", "join Alex", "Steve: /friends add Alex", "Alex: /friends reject Steve");
        assertEquals("Alex rejected your friend request!", last("Steve"));
        // A rejected request leaves no request row and creates no friendship.
        assertEquals("0", query("SELECT count(*) FROM friend_requests"));
        assertEquals("0", query("SELECT count(*) FROM friends"));
    }

    @Test
    void removeEndsFriendshipAndTellsFriend() throws Exception {
        befriend("Steve", "Alex");
        run("Steve: /sl friend remove Alex");
        assertEquals("Steve is no longer your friend!", last("Alex"));
        assertEquals("0", query("SELECT count(*) FROM friends"));
    }

    @Test
    void listShowsOnlineAndOfflineFriends() {
        befriend("Steve", "Alex");
        befriend("Steve", "Bob");
        // Bob quits before the list is shown, so the expected line gives Alex then Bob, in the
        // order they were befriended, each with their online state.
        run("quit Bob", "Steve: /friends");
        assertEquals("Your friends: Alex (Online), Bob (Offline)", last("Steve"));
    }
}
