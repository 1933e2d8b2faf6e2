/*
 * Bukkit plugin that reacts when a player with the use permission starts sneaking: it plays two
 * sounds, spawns particles, grants a Speed effect and sends a chat message, then starts a
 * per-player cooldown. Settings are copied from the config into fields on enable and on /fart
 * reload, and both the sneak handler and the running tasks read those fields. Each trigger starts
 * a repeating trail task that is stored per player so onDisable can cancel any still running. The
 * /fart command shows help, reloads the settings or prints them.
 */
package com.example.fartPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class FartPlugin extends JavaPlugin implements Listener {

    // Cooldown system to prevent spam
    private Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Holds each player's trail task. The task removes its own entry when it ends, and onDisable
     * cancels whatever is left.
     */
    private Map<UUID, BukkitTask> activeTasks = new HashMap<>();
    
    // Configuration values
    private int speedAmplifier;
    /**
     * Seconds. It is multiplied by 20 to get ticks, both for the potion length and for how long
     * the trail task runs.
     */
    private int boostDuration;
    /**
     * Seconds between triggers for one player.
     */
    private int cooldownTime;
    private boolean soundEnabled;
    private boolean particlesEnabled;
    /**
     * Must match a Particle enum constant name, otherwise createParticleEffect falls back to plain
     * smoke.
     */
    private String particleType;
    private int particleAmount;
    private boolean broadcastMessage;
    private String fartMessage;

    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        // Fields are filled before the listener is registered, so the first sneak event already
        // sees the configured values.
        loadConfigValues();
        
        // Register event listener
        getServer().getPluginManager().registerEvents(this, this);
        
        getLogger().info("FartPlugin has been enabled! Get ready for some gassy adventures!");
    }

    @Override
    public void onDisable() {
        // Clean up active tasks
        for (BukkitTask task : activeTasks.values()) {
            // Tasks that have already ended are skipped rather than cancelled twice.
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
        activeTasks.clear();
        cooldowns.clear();
        
        getLogger().info("FartPlugin has been disabled!");
    }

    /**
     * Each second argument is used when the key is absent from the config.
     */
    private void loadConfigValues() {
        speedAmplifier = getConfig().getInt("speed-amplifier", 2);
        boostDuration = getConfig().getInt("boost-duration", 3);
        cooldownTime = getConfig().getInt("cooldown-time", 10);
        soundEnabled = getConfig().getBoolean("sound-enabled", true);
        particlesEnabled = getConfig().getBoolean("particles-enabled", true);
        particleType = getConfig().getString("particle-type", "SMOKE_NORMAL");
        particleAmount = getConfig().getInt("particle-amount", 20);
        broadcastMessage = getConfig().getBoolean("broadcast-message", false);
        // The '&' colour codes are converted once here, so later the {player} substitution only
        // has to insert the name.
        fartMessage = ChatColor.translateAlternateColorCodes('&', 
            getConfig().getString("fart-message", "&e{player} &6let one rip! *POOT*"));
    }

    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        // Check permission
        if (!player.hasPermission("fartplugin.use")) {
            return;
        }

        // Only trigger when sneaking (pressing shift)
        if (!event.isSneaking()) {
            // The event fires on both press and release. Releases return here without consuming
            // the cooldown.
            return;
        }

        // Check cooldown
        long currentTime = System.currentTimeMillis();
        // A player with no entry has never triggered, so they pass straight through.
        if (cooldowns.containsKey(playerId)) {
            // For example, with the last use at 1000 ms, a cooldown of 10 and now at 6000 ms: 1000
            // + 10000 − 6000 = 5000, which is positive, so the player is blocked.
            long timeLeft = (cooldowns.get(playerId) + (cooldownTime * 1000)) - currentTime;
            if (timeLeft > 0) {
                // Integer division truncates, so 4999 ms left is shown as 4 seconds.
                player.sendMessage(ChatColor.RED + "You need to wait " + (timeLeft / 1000) + " more seconds before farting again!");
                return;
            }
        }

        // Apply fart effects
        applyFartEffects(player);
        
        // Set cooldown
        cooldowns.put(playerId, currentTime);
    }

    private void applyFartEffects(Player player) {
        UUID playerId = player.getUniqueId();
        Location location = player.getLocation();
        
        // Play sound effect
        if (soundEnabled) {
            // The location is captured once, so the delayed second sound plays where the player
            // stood when it triggered.
            player.getWorld().playSound(location, Sound.ENTITY_HORSE_BREATHE, 1.0f, 0.5f);
            
            // Second sound for extra gassiness
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Runs 5 ticks after the first sound.
                    player.getWorld().playSound(location, Sound.BLOCK_FIRE_EXTINGUISH, 0.8f, 1.5f);
                }
            }.runTaskLater(this, 5L);
        }
        
        // Create particle effects
        if (particlesEnabled) {
            createParticleEffect(player);
        }
        
        // Apply speed boost
        PotionEffect speedEffect = new PotionEffect(PotionEffectType.SPEED, 
            boostDuration * 20, speedAmplifier - 1); // Convert seconds to ticks
        // Potion amplifiers start at 0, so a configured 2 becomes amplifier 1. A duration of 3
        // seconds becomes 60 ticks.
        player.addPotionEffect(speedEffect);
        
        // Send message
        if (broadcastMessage) {
            // Uses the colour-translated template and swaps in the sender's name.
            String message = fartMessage.replace("{player}", player.getName());
            Bukkit.broadcastMessage(message);
        } else {
            player.sendMessage(ChatColor.GREEN + "\ud83d\udca8 You feel a sudden burst of speed from your... release!");
        }
        
        // Create ongoing particle trail
        BukkitTask particleTask = new BukkitRunnable() {
            // Counts the runs of this task, one per tick since the start.
            int ticks = 0;
            @Override
            public void run() {
                // With a boostDuration of 3 the task stops after 60 runs, or earlier if the player
                // logs out. boostDuration is read on every run, so a reload changes when running
                // trails end.
                if (ticks >= (boostDuration * 20) || !player.isOnline()) {
                    this.cancel();
                    activeTasks.remove(playerId);
                    return;
                }
                
                // With 60 runs, the puffs appear on ticks 0, 10, 20, 30, 40 and 50, which makes
                // six puffs.
                if (particlesEnabled && ticks % 10 == 0) {
                    // Smaller, ongoing particle effect
                    createSmallParticleEffect(player);
                }
                ticks++;
            }
        }.runTaskTimer(this, 0L, 1L);
        
        // Stored so that onDisable can cancel the trail if it is still running.
        activeTasks.put(playerId, particleTask);
    }
    
    private void createParticleEffect(Player player) {
        Location loc = player.getLocation();
        
        try {
            // valueOf throws IllegalArgumentException for an unknown name, and the catch below
            // handles it.
            Particle particle = Particle.valueOf(particleType);
            // loc.add changes loc itself, so the HAPPY_VILLAGER burst below also spawns 0.5 blocks
            // up. The three 0.5 values spread particles on each axis, and 0.1 is their speed.
            player.getWorld().spawnParticle(particle, loc.add(0, 0.5, 0), 
                particleAmount, 0.5, 0.5, 0.5, 0.1);
            
            // Add some extra green particles for gas effect
            player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc, 
                10, 0.8, 0.3, 0.8, 0.05);
        } catch (IllegalArgumentException e) {
            // Fallback to smoke if particle type is invalid
            player.getWorld().spawnParticle(Particle.SMOKE, loc.add(0, 0.5, 0), 
                particleAmount, 0.5, 0.5, 0.5, 0.1);
        }
    }
    
    private void createSmallParticleEffect(Player player) {
        // Called from the trail task, so it follows the player's current position each time.
        Location loc = player.getLocation();
        player.getWorld().spawnParticle(Particle.SMOKE, loc.add(0, 0.2, 0), 
            3, 0.2, 0.1, 0.2, 0.05);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false lets Bukkit handle commands that are not /fart.
        if (!command.getName().equalsIgnoreCase("fart")) {
            return false;
        }
        
        // With no arguments, the help list is printed.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.GOLD + "=== FartPlugin Commands ===");
            sender.sendMessage(ChatColor.YELLOW + "/fart reload - Reload plugin configuration");
            sender.sendMessage(ChatColor.YELLOW + "/fart toggle - Toggle your fart abilities");
            sender.sendMessage(ChatColor.YELLOW + "/fart info - Show plugin information");
            return true;
        }
        
        // Lower-casing makes subcommands case-insensitive.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("fartplugin.reload")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to reload the plugin!");
                    return true;
                }
                // reloadConfig re-reads the file and loadConfigValues copies it into the fields.
                // Later triggers use the new values.
                reloadConfig();
                loadConfigValues();
                sender.sendMessage(ChatColor.GREEN + "FartPlugin configuration reloaded!");
                break;
                
            case "toggle":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "Only players can toggle fart abilities!");
                    return true;
                }
                sender.sendMessage(ChatColor.GREEN + "Fart toggle feature coming soon! Use permissions for now.");
                break;
                
            case "info":
                sender.sendMessage(ChatColor.GOLD + "=== FartPlugin Info ===");
                // The version comes from the plugin description, not from config.yml.
                sender.sendMessage(ChatColor.YELLOW + "Version: " + getDescription().getVersion());
                sender.sendMessage(ChatColor.YELLOW + "Speed Amplifier: " + speedAmplifier);
                sender.sendMessage(ChatColor.YELLOW + "Boost Duration: " + boostDuration + " seconds");
                sender.sendMessage(ChatColor.YELLOW + "Cooldown: " + cooldownTime + " seconds");
                sender.sendMessage(ChatColor.YELLOW + "Sound Enabled: " + soundEnabled);
                sender.sendMessage(ChatColor.YELLOW + "Particles Enabled: " + particlesEnabled);
                break;
                
            default:
                sender.sendMessage(ChatColor.RED + "Unknown subcommand! Use /fart for help.");
                break;
        }
        
        // Returning true covers every subcommand branch, including unknown ones, so Bukkit never
        // prints its usage message for /fart.
        return true;
    }
}
