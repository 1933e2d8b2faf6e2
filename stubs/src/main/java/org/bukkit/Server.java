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
    private final World world = new World();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Object, JavaPlugin> commands = new HashMap<>();
    private final Map<Object, Object> permissionDefaults = new HashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String jar : args) {
            File file = new File(jar).getAbsoluteFile();
            server.load(file, file.getParentFile());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; !line.equals("stop"); ) {
            line = Objects.requireNonNullElse(in.readLine(), "stop");
            try {
                server.handle(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /** Loads a plugin jar through its plugin.yml, with its data folder in pluginsFolder, and enables it. */
    public void load(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        ((Map<?, ?>) yml.get("commands")).keySet().forEach(name -> commands.put(name, plugin));
        ((Map<?, ?>) yml.get("permissions")).forEach((name, permission) -> permissionDefaults.put(name, ((Map<?, ?>) permission).get("default")));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(this, words[1]));
            case "quit" -> {
                player(words[1]).online = false;
                players.remove(words[1]);
            }
            case "op" -> player(words[1]).op = true;
            case "deny" -> player(words[1]).deniedPermissions.add(words[2]);
            case "sneak", "unsneak" -> callEvent(new PlayerToggleSneakEvent(player(words[1]), words[0].equals("sneak")));
            case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "stop" -> plugins.forEach(JavaPlugin::onDisable);
            default -> dispatch(this, words);
        }
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), name + " is not online");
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
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(50);
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                task.tick(currentTick);
            }
            tasks.removeIf(BukkitRunnable::isCancelled);
        }
    }

    /** Gives the current tick. */
    public long schedule(BukkitRunnable task) {
        tasks.add(task);
        return currentTick;
    }

    /** By plugin.yml's default: true for everyone, op for ops, "not op" for the others, else no one. */
    public boolean isPermitted(String permission, boolean op) {
        String value = String.valueOf(permissionDefaults.getOrDefault(permission, "op"));
        return value.equals("true") || value.equals(op ? "op" : "not op");
    }

    public World getWorld() {
        return world;
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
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

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
