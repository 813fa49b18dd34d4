// Stand-in for the Bukkit server API, written from the SocialLife plug-in's calls; not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A connected player. What the player would see (messages, menus, teleports, effects) is printed
 * as "[NAME] ..." and messages are also kept, colour codes dropped, for tests to read.
 */
public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private Location location;
    private InventoryView openInventory;
    private final List<String> messages = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);

    public Player(String name, UUID uuid, Location location) {
        this.name = name;
        this.uuid = uuid;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        show(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /** A node set for this player wins; otherwise the default from plugin.yml applies. */
    public boolean hasPermission(String node) {
        return permissions.getOrDefault(node, Bukkit.getServer().getPluginManager().getPermissionDefault(node));
    }

    public void addAttachment(JavaPlugin plugin, String node, boolean value) {
        permissions.put(node, value);
    }

    public boolean isOnline() {
        return Bukkit.getServer().getPlayer(uuid) == this;
    }

    public Location getLocation() {
        return location.clone();
    }

    /** Where the host puts a player who walked; a teleport goes through teleport(). */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        setLocation(destination);
        show("teleported to " + destination.getWorld().getName() + " " + destination.getX() + " "
                + destination.getY() + " " + destination.getZ());
        return true;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        show("effect " + effect.getType() + " " + effect.getDuration() + " ticks, amplifier " + effect.getAmplifier());
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean performCommand(String commandLine) {
        return Bukkit.getServer().dispatchCommand(this, commandLine);
    }

    /** Opening a menu while another is open closes that one first, as the server does. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openInventory = new InventoryView(inventory);
        show("menu " + openInventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                ItemMeta meta = inventory.getItem(slot).getItemMeta();
                show("  " + slot + ": " + meta.getDisplayName() + (meta.getLore() == null ? "" : " " + meta.getLore()));
            }
        }
        return openInventory;
    }

    /** The open menu's view, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
            openInventory = null;
        }
    }

    private void show(String text) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(text));
    }
}
