// Stand-in for a Minecraft server running the Bukkit API: a small console host for the SocialLife
// plug-in, no part of the plug-in and no real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in jar (or classes folder) as a server does, and takes the console lines listed
 * in shared/JOBS.md. Tests drive the same class in-process through handle() and tick().
 */
public class StandInServer implements Server {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
    }

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    /** Command names and aliases, lowercased, to the command they run. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
    private JavaPlugin plugin;
    private boolean running = true;

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml, creates the main class, hands it its folder and logger, enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, properties) -> {
            PluginCommand command = new PluginCommand(label);
            own.put(label, command);
            commands.put(label.toLowerCase(), command);
            if (properties != null) {
                ((List<String>) properties.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias.toLowerCase(), command));
            }
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, properties) ->
                pluginManager.addPermission(node, properties != null && Boolean.TRUE.equals(properties.get("default"))));
        pluginsFolder.mkdirs();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), Logger.getLogger(name), own);
        plugin.onEnable();
        return plugin;
    }

    /** Takes one console line: see shared/JOBS.md. */
    public void handle(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split(" ");
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "quit" -> quit(getPlayerExact(words[1]));
                case "move" -> move(getPlayerExact(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), words.length > 5 ? words[5] : null);
                case "click" -> click(getPlayerExact(words[1]), Integer.parseInt(words[2]));
                case "close" -> getPlayerExact(words[1]).closeInventory();
                case "tab" -> System.out.println(tabComplete(getPlayerExact(words[1]), line.substring(line.indexOf('/') + 1)));
                case "stop" -> stop();
                default -> {
                    if (line.startsWith("/")) {
                        dispatchCommand(console, line.substring(1));
                    } else if (line.contains(": ")) {
                        Player player = getPlayerExact(line.substring(0, line.indexOf(": ")));
                        String text = line.substring(line.indexOf(": ") + 2);
                        if (text.startsWith("/")) {
                            player.performCommand(text.substring(1));
                        } else {
                            chat(player, text);
                        }
                    } else {
                        System.out.println("Unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Could not do '" + line + "': " + e);
        }
    }

    /** The player's UUID is made from the name, as offline-mode servers do. */
    public Player join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, uuid, new Location(worlds.get("world"), 0, 64, 0, 0, 0));
        players.put(uuid, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        players.remove(player.getUniqueId());
    }

    /** Walks the player there; a world not yet loaded is loaded. */
    public void move(Player player, double x, double y, double z, String worldName) {
        Location from = player.getLocation();
        World world = worldName == null ? from.getWorld() : worlds.computeIfAbsent(worldName, World::new);
        Location to = new Location(world, x, y, z, from.getYaw(), from.getPitch());
        // The move event here cannot be cancelled and the player is always moved to the new
        // location, unlike a real server, where a cancelled PlayerMoveEvent puts the player back
        // where they were.
        pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
        player.setLocation(to);
    }

    /** A click that no plug-in cancels takes the item out of the menu. */
    public InventoryClickEvent click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            System.out.println(player.getName() + " has no menu open");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, view, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            // The item is simply cleared from the slot, where a real server would move it onto the
            // player's cursor.
            view.getTopInventory().setItem(slot, null);
            System.out.println(player.getName() + " took the item in slot " + slot);
        }
        return event;
    }

    /** Unless a plug-in cancels it, every player gets "<NAME> message". */
    public void chat(Player player, String message) {
        // The chat event is fired here on the calling thread, the console loop's main thread,
        // whereas a real server fires AsyncPlayerChatEvent for typed chat off the main thread. The
        // event's format and recipients are not modelled, so the line always goes to every player
        // as "<NAME> message".
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            new ArrayList<>(players.values()).forEach(p -> p.sendMessage("<" + player.getName() + "> " + message));
        }
    }

    public List<String> tabComplete(Player player, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** One tick: runs the scheduled tasks now due. */
    public void tick() {
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Players leave, then the plug-in is disabled. */
    public void stop() {
        new ArrayList<>(players.values()).forEach(this::quit);
        if (plugin != null) {
            plugin.onDisable();
        }
        running = false;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Usage: java -jar standin-server.jar PLUGIN.jar; the plug-in's folder is plugins/NAME. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // The main thread: console lines, then one tick, 20 times a second.
        while (server.running) {
            for (String line; server.running && (line = lines.poll()) != null; ) {
                server.handle(line);
            }
            server.tick();
            Thread.sleep(50);
        }
        // As a server does at shutdown, so that no thread a plug-in started keeps it running.
        System.exit(0);
    }
}
