/*
 * Runs the plugin compiled into target/classes inside the stub Server and checks the exact text it
 * prints. Each test gets a fresh Server. start sends System.out into a buffer, loads the plugin
 * with a temporary plugins folder and joins Steve. run feeds server lines, then returns and clears
 * everything printed since the last drain. reload rewrites config.yml before a console "fart
 * reload". Tick lines advance scheduled tasks, so cooldowns and trails are checked by counting
 * ticks.
 */
package com.example.fartPlugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FartPluginTest {
    /**
     * One trail puff; its y of 64.2 is the stub player's fixed y of 64 plus 0.2.
     */
    private static final String PUFF = "Particles 3 SMOKE at (0.5, 64.2, 0.5), spread 0.2 0.1 0.2, speed 0.05\n";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Saved so restoreOut can stop later tests from printing into this test's buffer.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server();
    private Path config;
    /**
     * Also holds the enable message printed during load, because out is first drained by this
     * join; startWritesDefaultConfig shows that the join adds nothing.
     */
    private String enabled;

    @Before
    public void start() throws Exception {
        System.setOut(new PrintStream(out, true, UTF_8));
        server.load(new File("target/classes"), folder.getRoot());
        // The stub keeps config.yml in the plugins folder, under a folder named after the
        // plugin.yml name.
        config = folder.getRoot().toPath().resolve("FartPlugin/config.yml");
        enabled = run("join Steve");
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private String run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        String output = out.toString(UTF_8);
        out.reset();
        return output;
    }

    private String reload(String settings, String... lines) throws IOException {
        // Replaces the whole file, so keys not given are absent after the reload.
        Files.writeString(config, settings);
        // Its output stays in out and heads what run returns, which the last check of
        // settingsChangeTheEffects relies on.
        server.handle("fart reload");
        return run(lines);
    }

    @Test
    public void startWritesDefaultConfig() {
        assertEquals("[FartPlugin] FartPlugin has been enabled! Get ready for some gassy adventures!\n", enabled);
        assertTrue(Files.exists(config));
    }

    @Test
    public void sneakFarts() {
        assertEquals("Sound ENTITY_HORSE_BREATHE at (0.5, 64.0, 0.5), volume 1.0, pitch 0.5\n"
            + "Particles 20 SMOKE at (0.5, 64.5, 0.5), spread 0.5 0.5 0.5, speed 0.1\n"
            + "Particles 10 HAPPY_VILLAGER at (0.5, 64.5, 0.5), spread 0.8 0.3 0.8, speed 0.05\n"
            + "[Steve] gets PotionEffect[type=SPEED, duration=60, amplifier=1]\n"
            + "[Steve] §a\ud83d\udca8 You feel a sudden burst of speed from your... release!\n", run("sneak Steve"));
        // Within four ticks one puff appears, and the next tick gives the second sound.
        assertEquals(PUFF, run("tick 4"));
        assertEquals("Sound BLOCK_FIRE_EXTINGUISH at (0.5, 64.0, 0.5), volume 0.8, pitch 1.5\n", run("tick 1"));
    }

    @Test
    public void sneakRules() {
        assertEquals("", run("unsneak Steve", "join Alex", "deny Alex fartplugin.use", "sneak Alex"));
        // The second sneak, one tick later, falls inside the default 10-second cooldown.
        assertTrue(run("sneak Steve", "tick 1", "sneak Steve").endsWith("[Steve] §cYou need to wait 9 more seconds before farting again!\n"));
    }

    @Test
    public void settingsChangeTheEffects() throws IOException {
        String output = reload("particle-type: NONE\nbroadcast-message: true\nfart-message: '&e{player}&6!'", "join Alex", "sneak Steve");
        assertTrue(output.contains("Particles 20 SMOKE at (0.5, 64.5, 0.5)") && !output.contains("HAPPY_VILLAGER"));
        // Server.broadcastMessage sends to players in join order, Steve then Alex, then prints the
        // console line without a prefix.
        assertTrue(output.contains("[Steve] §eSteve§6!\n[Alex] §eSteve§6!\n§eSteve§6!\n"));
        assertTrue(reload("cooldown-time: 0\nsound-enabled: false\nparticles-enabled: false", "sneak Steve").contains("reloaded!\n[Steve] gets"));
    }

    @Test
    public void trailPuffsUntilBoostEndsOrPlayerLeaves() throws IOException {
        reload("boost-duration: 1\ncooldown-time: 0\nsound-enabled: false", "sneak Steve");
        assertEquals(PUFF + PUFF, run("tick 30"));
        // quit drops Steve from the stub's player map, so he reads as offline and the puffs stop.
        assertTrue(run("sneak Steve", "tick 1", "quit Steve").endsWith(PUFF));
        assertEquals("", run("tick 20"));
    }

    @Test
    public void fartAloneShowsHelp() {
        assertEquals("§6=== FartPlugin Commands ===\n§e/fart reload - Reload plugin configuration\n"
            + "§e/fart toggle - Toggle your fart abilities\n§e/fart info - Show plugin information\n", run("fart"));
    }

    @Test
    public void reloadReadsTheFileForOpsOnly() throws IOException {
        Files.writeString(config, "speed-amplifier: 5");
        assertEquals("[Steve] §cYou don't have permission to reload the plugin!\n", run("as Steve fart reload"));
        assertTrue(run("op Steve", "as Steve fart reload", "fart info").matches("(?s).*reloaded!.*Amplifier: 5.*"));
    }

    @Test
    public void toggleIsComingSoonForPlayersOnly() {
        assertEquals("[Steve] §aFart toggle feature coming soon! Use permissions for now.\n§cOnly players can toggle fart abilities!\n",
            run("as Steve fart toggle", "fart toggle"));
    }

    @Test
    public void infoShowsVersionAndValues() {
        assertEquals("§6=== FartPlugin Info ===\n§eVersion: 1.0\n§eSpeed Amplifier: 2\n§eBoost Duration: 3 seconds\n§eCooldown: 10 seconds\n"
            + "§eSound Enabled: true\n§eParticles Enabled: true\n", run("fart info"));
    }

    @Test
    public void unknownSubcommandPointsToHelp() {
        assertEquals("§cUnknown subcommand! Use /fart for help.\n", run("fart dance"));
    }

    @Test
    public void stopCancelsTrails() throws IOException {
        reload("sound-enabled: false", "sneak Steve");
        // The stub Server does not cancel tasks on stop, so a puff here would mean the plugin left
        // its trail running.
        assertEquals("[FartPlugin] FartPlugin has been disabled!\n", run("stop", "tick 20"));
    }
}
