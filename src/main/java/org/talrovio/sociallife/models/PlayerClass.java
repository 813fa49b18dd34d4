package org.talrovio.sociallife.models;

/**
 * One row of the players table: a player's UUID, last known name and status, which is null when
 * none is set.
 */
public class PlayerClass {
    private final String uuid;
    private final String name;
    private String status;

    public PlayerClass(String uuid, String name, String status) {
        this.uuid = uuid;
        this.name = name;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
