// Stand-in of a Bukkit server, not a game server. It is also the console and its own plugin manager.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Object, JavaPlugin> commands = new HashMap<>();
    private final Map<Object, Object> permissionDefaults = new HashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> deniedPermissions = new HashSet<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String jar : args) {
            server.load(new File(jar), new File(jar).getAbsoluteFile().getParentFile());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        in.lines().takeWhile(line -> !line.equals("stop")).forEach(server::handle);
        server.handle("stop");
    }

    public void load(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(yml), new File(pluginsFolder, (String) yml.get("name")));
        ((Map<?, ?>) yml.get("commands")).keySet().forEach(name -> commands.put(name, plugin));
        ((Map<?, ?>) yml.get("permissions")).forEach((name, permission) -> permissionDefaults.put(name, ((Map<?, ?>) permission).get("default")));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> players.put(words[1], new Player(this, words[1]));
                case "quit" -> players.remove(words[1]);
                case "op" -> ops.add(words[1]);
                case "deny" -> deniedPermissions.add(words[1] + " " + words[2]);
                case "sneak", "unsneak" -> callEvent(new PlayerToggleSneakEvent(players.get(words[1]), words[0].equals("sneak")));
                case "as" -> dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "tick" -> tick(Integer.parseInt(words[1]));
                // Bukkit cancels a plugin's scheduled tasks when it disables the plugin; here stop
                // only calls onDisable, and tasks keep ticking.
                case "stop" -> plugins.forEach(JavaPlugin::onDisable);
                default -> dispatch(this, words);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        JavaPlugin plugin = commands.get(words[0]);
        if (plugin == null) {
            sender.sendMessage("Unknown command");
        } else {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void callEvent(Object event) throws Exception {
        // Handlers run in HashMap order with no priorities, and an exception from one reaches
        // handle and is printed there. Bukkit orders handlers by priority and logs each handler's
        // failure separately.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(50);
            new ArrayList<>(tasks).forEach(BukkitRunnable::tick);
            tasks.removeIf(BukkitRunnable::isCancelled);
        }
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public boolean isOnline(Player player) {
        return players.containsValue(player);
    }

    public boolean isPermitted(Player player, String permission) {
        String value = String.valueOf(permissionDefaults.getOrDefault(permission, "op"));
        return !deniedPermissions.contains(player.name() + " " + permission)
            && (value.equals("true") || value.equals(ops.contains(player.name()) ? "op" : "not op"));
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found and the plugin argument is ignored; Bukkit also registers
        // non-public handler methods declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        sendMessage(message);
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
