/*
 * Stores a plugin's social data in SQLite over one shared JDBC connection: players and their
 * statuses, friendships, friend and teleport requests, homes and home invites. Every query method
 * first calls ensureConnection, which opens the connection on first use and reopens it after
 * closeConnection, so callers never open it themselves. The connection uses the path that
 * setDatabasePath last stored, so that path should be set before the first call, and
 * initializeDatabase should run before other queries so the tables exist. Lookups return model
 * objects, lists, booleans or detached row copies made by copyRows. addTpRequest also starts a
 * background thread that later deletes the request through the same shared connection.
 */
package org.talrovio.sociallife;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetFactory;
import javax.sql.rowset.RowSetProvider;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.talrovio.sociallife.models.PlayerClass;

public class DatabaseManager {
    /**
     * Read only when a connection is opened, so a new path takes effect at the next reconnect, not
     * on a connection that is already open.
     */
    private String databasePath;
    /**
     * The single connection that all methods and the teleport-expiry threads share; it stays null
     * until the first query.
     */
    private Connection connection;
    private final Logger logger;
    /**
     * Static, so every instance shares it; copyRows creates it on first use.
     */
    private static RowSetFactory rowSetFactory;

    /**
     * Opens no connection; the logger reports connects, closes and initialization failures.
     */
    public DatabaseManager(Logger logger) {
        this.logger = logger;
    }

    public void setDatabasePath(String path){
        databasePath = path;
    }

    /**
     * Connects only when there is no connection or the previous one is closed; otherwise the
     * existing one is reused. Synchronized, as expiry threads call it too.
     */
    private synchronized void ensureConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            // The SQLite driver treats the text after the prefix as a file path, so each distinct
            // databasePath is a separate database file.
            String url = "jdbc:sqlite:" + databasePath;
            connection = DriverManager.getConnection(url);
            logger.info("Database connection established/re-established");
        }
    }

    /**
     * Every CREATE uses IF NOT EXISTS, so running this on each startup keeps existing data.
     * Failures are logged rather than thrown, so the caller is not told when initialization
     * failed.
     */
    public void initializeDatabase() {
        try (Statement stmt = getConnection().createStatement()) {
            String createFriendsTable =
                    "CREATE TABLE IF NOT EXISTS friends (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "player1_uuid TEXT NOT NULL," +
                            "player2_uuid TEXT NOT NULL," +
                            "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                            ")";

            String createPlayersTable =
                    "CREATE TABLE IF NOT EXISTS players (" +
                            "uuid TEXT PRIMARY KEY," +
                            "name TEXT NOT NULL," +
                            "status TEXT," +
                            "status_updated_at TIMESTAMP" +
                            ")";

            String createFriendRequestsTable =
                    "CREATE TABLE IF NOT EXISTS friend_requests (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sender_uuid TEXT NOT NULL," +
                            "receiver_uuid TEXT NOT NULL," +
                            "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                            ")";

            String createTpRequestsTable =
                    "CREATE TABLE IF NOT EXISTS tp_requests (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sender_uuid TEXT NOT NULL," +
                            "receiver_uuid TEXT NOT NULL," +
                            "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                            ")";

            String createHomesTable =
                    "CREATE TABLE IF NOT EXISTS homes (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "owner_uuid TEXT NOT NULL," +
                            "home_name TEXT NOT NULL," +
                            "world TEXT NOT NULL," +
                            "x DOUBLE NOT NULL," +
                            "y DOUBLE NOT NULL," +
                            "z DOUBLE NOT NULL," +
                            "yaw FLOAT NOT NULL," +
                            "pitch FLOAT NOT NULL," +
                            "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
                            "UNIQUE(owner_uuid, home_name)" +
                            ")";

            String createHomeInvitesTable =
                    "CREATE TABLE IF NOT EXISTS home_invites (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sender_uuid TEXT NOT NULL," +
                            "receiver_uuid TEXT NOT NULL," +
                            "home_name TEXT NOT NULL," +
                            "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
                            "UNIQUE(sender_uuid, receiver_uuid, home_name)" +
                            ")";

            stmt.execute(createFriendsTable);
            stmt.execute(createPlayersTable);
            stmt.execute(createFriendRequestsTable);
            stmt.execute(createTpRequestsTable);
            stmt.execute(createHomesTable);
            stmt.execute(createHomeInvitesTable);

            // These add the status columns to a players table that was created without them. On a
            // table that already has status, the first ALTER throws, the catch swallows it and the
            // second ALTER is skipped.
            try {
                stmt.execute("ALTER TABLE players ADD COLUMN status TEXT");
                stmt.execute("ALTER TABLE players ADD COLUMN status_updated_at TIMESTAMP");
            } catch (SQLException ignored) {
            }
        } catch (SQLException e) {
            // Falls back to a printed stack trace when no logger was given.
            if (logger != null) {
                logger.severe("Failed to initialize database: " + e.getMessage());
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the shared connection itself, not a new one. If a caller closes it, the next call to
     * any method reopens it.
     */
    public Connection getConnection() throws SQLException {
        ensureConnection();
        return connection;
    }

    /**
     * A friendship is stored as one row in one direction, so both orderings are matched and the
     * argument order does not matter. The rows come back as a copy, so nothing is left open.
     */
    public ResultSet checkFriends(String uuid1, String uuid2) throws SQLException {
        ensureConnection();
        String query = "SELECT * FROM friends WHERE (player1_uuid = ? AND player2_uuid = ?) OR (player1_uuid = ? AND player2_uuid = ?)";
        // The statement is not in a try block here because copyRows closes it.
        PreparedStatement stmt = connection.prepareStatement(query);
        stmt.setString(1, uuid1);
        stmt.setString(2, uuid2);
        stmt.setString(3, uuid2);
        stmt.setString(4, uuid1);
        return copyRows(stmt);
    }

    /**
     * Copies the rows into a set that holds no database resources, then closes the cursor and the
     * statement, so callers have nothing to close.
     */
    private static ResultSet copyRows(PreparedStatement stmt) throws SQLException {
        // Looking the factory up is slow, and every move event comes here, so it is found once.
        if (rowSetFactory == null) {
            rowSetFactory = RowSetProvider.newFactory();
        }
        // Naming the existing statement in the resource list closes it after the result set, even
        // when populate throws.
        try (stmt; ResultSet rs = stmt.executeQuery()) {
            CachedRowSet rows = rowSetFactory.createCachedRowSet();
            // All matching rows are read into memory at once.
            rows.populate(rs);
            return rows;
        }
    }

    /**
     * COLLATE NOCASE makes "steve" match "Steve". If several stored names differ only in case, the
     * first row SQLite returns is used. Returns null when no row matches. The result set closes
     * with its statement.
     */
    public PlayerClass getPlayerByName(@NotNull String name) throws SQLException {
        ensureConnection();
        String query = "SELECT uuid, name, status FROM players WHERE name = ? COLLATE NOCASE";

        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, name);
            ResultSet rs = stmt.executeQuery();

            if (!rs.next()) return null;

            return new PlayerClass(
                    rs.getString("uuid"),
                    rs.getString("name"),
                    rs.getString("status")
            );
        }
    }

    /**
     * Direction matters: this finds requests from senderUuid to receiverUuid only, not the
     * reverse. The rows come back as a copy, so nothing is left open.
     */
    public ResultSet checkFriendRequest(String senderUuid, String receiverUuid) throws SQLException {
        ensureConnection();
        String query = "SELECT * FROM friend_requests WHERE sender_uuid = ? AND receiver_uuid = ?";
        PreparedStatement stmt = connection.prepareStatement(query);
        stmt.setString(1, senderUuid);
        stmt.setString(2, receiverUuid);
        return copyRows(stmt);
    }

    /**
     * Stores the pair in the order given; checkFriends, getFriends and removeFriends match both
     * orders, so the order does not matter to them.
     */
    public void addFriend(String uuid1, String uuid2) throws SQLException {
        ensureConnection();
        String query = "INSERT INTO friends (player1_uuid, player2_uuid) VALUES (?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, uuid1);
            stmt.setString(2, uuid2);
            stmt.executeUpdate();
        }
    }

    /**
     * Deletes only the senderUuid to receiverUuid direction. Deleting no rows is not an error.
     */
    public void removeFriendRequest(String senderUuid, String receiverUuid) throws SQLException {
        ensureConnection();
        String query = "DELETE FROM friend_requests WHERE sender_uuid = ? AND receiver_uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, senderUuid);
            stmt.setString(2, receiverUuid);
            stmt.executeUpdate();
        }
    }

    /**
     * friend_requests has no unique constraint, so each call adds another row; checkFriendRequest
     * lets a caller test for an existing request first.
     */
    public void addFriendRequest(String senderUuid, String receiverUuid) throws SQLException {
        ensureConnection();
        String query = "INSERT INTO friend_requests (sender_uuid, receiver_uuid) VALUES (?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, senderUuid);
            stmt.setString(2, receiverUuid);
            stmt.executeUpdate();
        }
    }

    /**
     * On an existing uuid only the name is updated, so status and status_updated_at are kept.
     */
    public void addOrUpdatePlayer(String uuid, String name) throws SQLException {
        ensureConnection();
        // excluded.name is the name this insert tried to write, so a rename overwrites only the
        // name column.
        String query = "INSERT INTO players (uuid, name) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET name = excluded.name";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, uuid);
            stmt.setString(2, name);
            stmt.executeUpdate();
        }
    }

    /**
     * Returns null for an unknown uuid; a status that was never set or was cleared comes back as
     * null inside the object.
     */
    public PlayerClass getPlayerByUUID(@NotNull String uuid) throws SQLException {
        ensureConnection();
        String query="SELECT uuid, name, status FROM players WHERE uuid = ?";
        try(PreparedStatement stmt= connection.prepareStatement(query)){
            stmt.setString(1,uuid);
            ResultSet rs= stmt.executeQuery();
            if (!rs.next())return null;
             return new PlayerClass(rs.getString("uuid"),
                    rs.getString("name"),rs.getString("status"));
        }
    }

    /**
     * A plain INSERT, so an existing uuid violates the primary key and throws SQLException;
     * addOrUpdatePlayer is the form that updates instead.
     */
    public void createPlayer(PlayerClass player) throws SQLException{
        ensureConnection();
        String query= "INSERT INTO players (uuid, name, status) VALUES (?, ?, ?)";
        try(PreparedStatement stmt= connection.prepareStatement(query)){
            stmt.setString(1,player.getUuid());
            stmt.setString(2,player.getName());
            stmt.setString(3,player.getStatus());
            stmt.executeUpdate();
        }
    }

    public List<PlayerClass> getFriends(String playerUuid) throws SQLException{
        ensureConnection();
        List<PlayerClass> friends = new ArrayList<>();
        // For each friends row that involves the player, the WHERE keeps the players row on the
        // other side. Example: row (A, B) queried for A gives B, and queried for B gives A. A
        // friend with no players row is dropped by the inner join.
        String query= "SELECT p.uuid, p.name, p.status FROM players p JOIN friends f ON (p.uuid = f.player1_uuid OR p.uuid = f.player2_uuid) WHERE (f.player1_uuid = ? AND p.uuid = f.player2_uuid) OR (f.player2_uuid = ? AND p.uuid = f.player1_uuid)";
        try(PreparedStatement stmt= connection.prepareStatement(query)){
            stmt.setString(1,playerUuid);
            stmt.setString(2,playerUuid);
            ResultSet rs= stmt.executeQuery();
            while (rs.next()) {
                friends.add(new PlayerClass(rs.getString("uuid"), rs.getString("name"),rs.getString("status")));
            }
        }
        return friends;
    }

    /**
     * Matches both orders and deletes every matching row, including any duplicate rows.
     */
    public void removeFriends(String uuid1, String uuid2) throws SQLException{
        ensureConnection();
        String query="DELETE FROM friends WHERE (player1_uuid = ? AND player2_uuid = ?) OR (player1_uuid = ? AND player2_uuid = ?)";
        try(PreparedStatement stmt= connection.prepareStatement(query)){
            stmt.setString(1,uuid1);
            stmt.setString(2,uuid2);
            stmt.setString(3,uuid2);
            stmt.setString(4,uuid1);
            stmt.executeUpdate();
        }
    }

    public void addTpRequest(String senderUuid, String receiverUuid) throws SQLException {
        ensureConnection();
        // Sets created_at explicitly to CURRENT_TIMESTAMP, the same value the column default would
        // supply.
        String query= "INSERT INTO tp_requests (sender_uuid, receiver_uuid, created_at) VALUES (?, ?, CURRENT_TIMESTAMP)";
        try(PreparedStatement stmt=connection.prepareStatement(query)){
            stmt.setString(1,senderUuid);
            stmt.setString(2,receiverUuid);
            stmt.executeUpdate();
        }
        // Expire the request after 30 seconds
        new Thread(() -> {
            try {
                Thread.sleep(30_000);
                // After shutdown has closed the connection, the delete reopens it; close it again.
                boolean wasClosed = connection == null || connection.isClosed();
                removeTpRequest(senderUuid,receiverUuid);
                if (wasClosed) closeConnection();
            } catch (InterruptedException | SQLException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void removeTpRequest(String senderUuid, String receiverUuid) throws SQLException{
        ensureConnection();
        String query= "DELETE FROM tp_requests WHERE sender_uuid = ? AND receiver_uuid = ?";
        try(PreparedStatement stmt=connection.prepareStatement(query)){
            stmt.setString(1,senderUuid);
            stmt.setString(2,receiverUuid);
            stmt.executeUpdate();
        }
    }

    /**
     * Returns true when at least one row matches. Expiry works by the delayed delete, so
     * created_at is not checked here.
     */
    public boolean checkTpRequest(String senderUuid, String receiverUuid) throws SQLException{
        ensureConnection();
        String query="SELECT * FROM tp_requests WHERE sender_uuid = ? AND receiver_uuid = ?";
        try(PreparedStatement stmt= connection.prepareStatement(query)){
            stmt.setString(1,senderUuid);
            stmt.setString(2,receiverUuid);
            // The result set closes with the statement when the method returns.
            ResultSet rs= stmt.executeQuery();
            return rs.next();
        }
    }

    /**
     * The rows come back as a copy, so nothing is left open.
     */
    public ResultSet getHomes(String ownerUuid) throws SQLException {
        ensureConnection();
        String query = "SELECT * FROM homes WHERE owner_uuid = ?";
        PreparedStatement stmt = connection.prepareStatement(query);
        stmt.setString(1, ownerUuid);
        return copyRows(stmt);
    }

    /**
     * Returns at most one row because of UNIQUE(owner_uuid, home_name), as a copy, so nothing is
     * left open.
     */
    public ResultSet getHome(String ownerUuid, String homeName) throws SQLException {
        ensureConnection();
        String query = "SELECT * FROM homes WHERE owner_uuid = ? AND home_name = ?";
        PreparedStatement stmt = connection.prepareStatement(query);
        stmt.setString(1, ownerUuid);
        stmt.setString(2, homeName);
        return copyRows(stmt);
    }

    /**
     * INSERT OR REPLACE relies on UNIQUE(owner_uuid, home_name): saving an existing name deletes
     * the old row and inserts a new one, so its id and created_at change.
     */
    public void setHome(String ownerUuid, String homeName, Location location) throws SQLException {
        ensureConnection();
        String query = "INSERT OR REPLACE INTO homes (owner_uuid, home_name, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, ownerUuid);
            stmt.setString(2, homeName);
            // Only the world's name is stored, so reading the home back needs a world loaded under
            // that name.
            stmt.setString(3, location.getWorld().getName());
            stmt.setDouble(4, location.getX());
            stmt.setDouble(5, location.getY());
            stmt.setDouble(6, location.getZ());
            // Yaw and pitch are floats in Location and go into FLOAT columns unchanged.
            stmt.setFloat(7, location.getYaw());
            stmt.setFloat(8, location.getPitch());
            stmt.executeUpdate();
        }
    }

    /**
     * Deleting no row is not an error. Invites in home_invites are left in place, but
     * getHomeInvite joins homes, so they no longer return rows.
     */
    public void removeHome(String ownerUuid, String homeName) throws SQLException {
        ensureConnection();
        String query = "DELETE FROM homes WHERE owner_uuid = ? AND home_name = ?";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, ownerUuid);
            stmt.setString(2, homeName);
            stmt.executeUpdate();
        }
    }

    /**
     * Creates its own table on each call; IF NOT EXISTS makes repeat calls do nothing. INSERT OR
     * IGNORE keeps the existing row and its created_at when the same owner, home and invitee are
     * invited again.
     */
    public void inviteToHome(String playerUuid, String homeName, String inviteeUuid) throws SQLException {
        ensureConnection();
        // Create table if it doesn't exist
        String tableCreation =
                "CREATE TABLE IF NOT EXISTS home_invitations (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "owner_uuid TEXT NOT NULL," +
                        "home_name TEXT NOT NULL," +
                        "invitee_uuid TEXT NOT NULL," +
                        "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
                        "UNIQUE(owner_uuid, home_name, invitee_uuid)" +
                        ")";

        try (Statement stmt = connection.createStatement()) {
            stmt.execute(tableCreation);
        }

        // Insert the invitation
        String query = "INSERT OR IGNORE INTO home_invitations (owner_uuid, home_name, invitee_uuid) VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, playerUuid);
            stmt.setString(2, homeName);
            stmt.setString(3, inviteeUuid);
            stmt.executeUpdate();
        }
    }

    /**
     * Matches the sender by exact player name, which is case-sensitive here, unlike
     * getPlayerByName. Returns a copy of the invited home's rows, so nothing is left open.
     */
    public ResultSet getHomeInvite(String receiverUuid, String homeName, String senderName) throws SQLException {
        ensureConnection();
        // The invite must match the home's owner and name, and the home must still exist; the
        // players join turns the sender's name into the owner's uuid.
        String query = "SELECT h.* FROM homes h " +
                "JOIN home_invites hi ON h.owner_uuid = hi.sender_uuid AND h.home_name = hi.home_name " +
                "JOIN players p ON h.owner_uuid = p.uuid " +
                "WHERE hi.receiver_uuid = ? AND hi.home_name = ? AND p.name = ?";
        PreparedStatement stmt = connection.prepareStatement(query);
        stmt.setString(1, receiverUuid);
        stmt.setString(2, homeName);
        stmt.setString(3, senderName);
        return copyRows(stmt);
    }

    /**
     * The subquery matches every uuid whose stored name equals senderName exactly. If no player
     * has that name, nothing is deleted.
     */
    public void removeHomeInvite(String receiverUuid, String homeName, String senderName) throws SQLException {
        ensureConnection();
        String query = "DELETE FROM home_invites WHERE receiver_uuid = ? AND home_name = ? AND sender_uuid IN (SELECT uuid FROM players WHERE name = ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, receiverUuid);
            stmt.setString(2, homeName);
            stmt.setString(3, senderName);
            stmt.executeUpdate();
        }
    }

    /**
     * Logs only when an open connection was actually closed; errors are logged, not thrown. Any
     * later query reopens the connection through ensureConnection.
     */
    public void closeConnection() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
                logger.info("Database connection closed");
            }
        } catch (SQLException e) {
            logger.warning("Error closing database connection: " + e.getMessage());
        }
    }

    /**
     * Returns only home names, in whatever order SQLite yields, or an empty list when the owner
     * has no homes.
     */
    public List<String> getHomesList(String ownerUuid) throws SQLException {
        ensureConnection();
        List<String> homes = new ArrayList<>();
        String query = "SELECT home_name FROM homes WHERE owner_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, ownerUuid);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                homes.add(rs.getString("home_name"));
            }
        }
        
        return homes;
    }

    public void addHomeInvite(String senderUuid, String receiverUuid, String homeName) throws SQLException {
        ensureConnection();
        // INSERT OR REPLACE on UNIQUE(sender_uuid, receiver_uuid, home_name) means inviting again
        // replaces the row, giving it a new id and a fresh created_at.
        String query = "INSERT OR REPLACE INTO home_invites (sender_uuid, receiver_uuid, home_name) VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, senderUuid);
            stmt.setString(2, receiverUuid);
            stmt.setString(3, homeName);
            stmt.executeUpdate();
        }
    }

    /**
     * Records when the status was set, using SQLite's CURRENT_TIMESTAMP, which is UTC. An unknown
     * uuid updates no row and raises no error.
     */
    public void setStatus(String uuid, String status) throws SQLException {
        ensureConnection();
        String query = "UPDATE players SET status = ?, status_updated_at = CURRENT_TIMESTAMP WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, status);
            stmt.setString(2, uuid);
            stmt.executeUpdate();
        }
    }

    /**
     * Clears both the text and its timestamp together; an unknown uuid changes nothing.
     */
    public void clearStatus(String uuid) throws SQLException {
        ensureConnection();
        String query = "UPDATE players SET status = NULL, status_updated_at = NULL WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, uuid);
            stmt.executeUpdate();
        }
    }

    /**
     * Returns null both for an unknown player and for a player whose status is unset, so callers
     * cannot tell these apart.
     */
    public String getStatus(String uuid) throws SQLException {
        ensureConnection();
        String query = "SELECT status FROM players WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, uuid);
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) return null;
            return rs.getString("status");
        }
    }
}
