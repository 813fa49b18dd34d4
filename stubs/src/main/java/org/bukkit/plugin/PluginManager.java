// Stand-in for the Bukkit server API, written from the SocialLife plug-in's calls; not the real API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Delivers events to registered @EventHandler methods and holds the permission defaults. */
public class PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, Boolean> permissionDefaults = new HashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    /** Calls every handler whose parameter accepts this event; a handler's failure is logged. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getValue());
                    (e.getCause() != null ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }

    public void addPermission(String node, boolean defaultValue) {
        permissionDefaults.put(node, defaultValue);
    }

    /** A node that plugin.yml does not declare is refused to ordinary players. */
    public boolean getPermissionDefault(String node) {
        return permissionDefaults.getOrDefault(node, false);
    }
}
