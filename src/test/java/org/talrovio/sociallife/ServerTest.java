package org.talrovio.sociallife;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the built plug-in in a fresh folder for each test. */
abstract class ServerTest {
    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Console lines, as in shared/JOBS.md. */
    void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    /** Both join, and the second accepts the first's friend request. */
    void befriend(String first, String second) {
        run("join " + first, "join " + second, first + ": /friends add " + second, second + ": /friends accept " + first);
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    List<String> said(String name) {
        return player(name).getMessages();
    }

    String last(String name) {
        List<String> messages = said(name);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Runs one statement on the plug-in's database from a connection of its own, as another
     * program would; for a query, the first column of its first row.
     */
    String query(String sql, String... params) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "SocialLife/database.db"));
             PreparedStatement stmt = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            if (!stmt.execute()) {
                return null;
            }
            ResultSet rs = stmt.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
