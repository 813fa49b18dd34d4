// Stand-in for the Bukkit server API, written from the SocialLife plug-in's calls; not the real API.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, COMPASS, EMERALD, ENDER_PEARL, LODESTONE, PAPER, PLAYER_HEAD
}
