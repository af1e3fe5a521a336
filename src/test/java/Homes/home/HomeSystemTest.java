/*
 * Each test runs the HomeSystem plug-in end to end. start builds a StandInServer over a fresh
 * temporary folder, loads the plug-in and joins one player. run then feeds it console lines, then
 * ticks, and returns the text they printed. Assertions check that text and the files written under
 * plugins/HomeSystem. restart reuses the folder, so only what was saved to disk carries over. The
 * countdown tests count ticks: a click's teleport is expected on the hundredth tick after it.
 */
package Homes.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in, loaded by its plugin.yml, through the stand-in server's console lines. */
class HomeSystemTest {
    /**
     * JUnit gives each test a new empty directory, so no homes.yml or config.yml from another test
     * is seen.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush sends each printed line to the buffer at once, and UTF-8 here matches the
        // decoding in run, so the ✓ and ✗ marks compare equal.
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        // This runs on every start, restart included, so a restarted server sees whatever the
        // previous one saved in the same folder.
        server.loadPlugin(getClass().getClassLoader(), getClass().getResource("/plugin.yml"));
        // Every test begins with one joined player; the join's own output is drained here, so no
        // test sees it.
        run("join Steve");
    }

    /** Does the lines, then the ticks, and returns what was printed since the last call. */
    private String run(int ticks, String... lines) {
        // All lines are handled before any tick, so ticks passed in the same call are counted from
        // the last line, e.g. from a click.
        for (String line : lines) {
            server.handle(line);
        }
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    private String run(String... lines) {
        return run(0, lines);
    }

    private void restart() throws Exception {
        // start rejoins the same name, and StandInPlayer derives the UUID from the name, so saved
        // homes match the rejoined player.
        server.stop();
        start();
    }

    @Test
    void startRegistersCommandsAndWritesConfig() {
        // Arguments are left off on purpose: only the absence of Unknown command is checked, so
        // usage messages still pass.
        String printed = run("Steve /home", "Steve /sethome", "Steve /delhome", "Steve /listhomes", "Steve /homes");
        assertFalse(printed.contains("Unknown command"), printed);
        assertTrue(new File(folder, "plugins/HomeSystem/config.yml").isFile());
    }

    @Test
    void sethomeSavesSpotUpToFive() throws Exception {
        // The move sets the spot that /sethome saves; coordinates are stored as doubles, hence x:
        // 10.0 for 10.
        assertTrue(run("Steve move 10 65 -3", "Steve /sethome base").contains("[Steve] Home 'base' has been set!"));
        String saved = Files.readString(new File(folder, "plugins/HomeSystem/homes.yml").toPath());
        assertTrue(saved.contains("base:") && saved.contains("x: 10.0") && saved.contains("z: -3.0"), saved);

        // Homes b to e bring the count to five, so f is the sixth and is refused.
        run("Steve /sethome b", "Steve /sethome c", "Steve /sethome d", "Steve /sethome e");
        assertTrue(run("Steve /sethome f").contains("You can only have up to 5 homes!"));
        assertTrue(run("Steve /sethome").contains("Usage: /sethome <name>"));
        // A line with no player name is sent from the console, whose output is tagged [CONSOLE].
        assertTrue(run("/sethome x").contains("[CONSOLE] Only players can use this command!"));
    }

    @Test
    void homesAndListhomesList() {
        assertTrue(run("Steve /homes").contains("You don't have any homes set!"));
        String printed = run("Steve /sethome home1", "Steve /sethome base", "Steve /listhomes");
        assertTrue(printed.contains("- home1") && printed.contains("- base") && printed.contains("(2/5 homes)"), printed);
    }

    @Test
    void delhomeDeletesOnlyKnownNames() {
        String printed = run("Steve /sethome home1", "Steve /delhome home1");
        assertTrue(printed.contains("Home 'home1' has been deleted!"), printed);
        assertTrue(run("Steve /homes").contains("You don't have any homes set!"));
        assertTrue(run("Steve /delhome home1").contains("You don't have a home with that name!"));
    }

    @Test
    void homeOpensMenu() {
        String printed = run("Steve /sethome home1", "Steve /home");
        assertTrue(printed.contains("opens HOMES"));
        // openInventory prints one indented numbered line per non-null slot, so 36 such lines mean
        // every slot of the 36-slot menu holds an item.
        assertEquals(36, printed.lines().filter(line -> line.matches("\\[Steve]   \\d+ .*")).count());
        // The space after each material keeps it from matching only the start of a longer material
        // name.
        for (String item : new String[] {"11 RED_BED", "12 GRAY_BED", "20 GRAY_DYE", "24 LIME_DYE", "31 BOOK"}) {
            assertTrue(printed.contains("[Steve]   " + item + " "), item);
        }
        // The match runs to the line end, so only the bare usage line /home counts, not a longer
        // message.
        assertTrue(run("Steve /home x").contains("[Steve] /home\n"));
    }

    @Test
    void homesSurviveRestart() throws Exception {
        // The fourth move field names the world; the menu shows world_nether as Nether.
        run("Steve move 10 64 5 world_nether", "Steve /sethome home1");
        restart();
        assertTrue(run("Steve /home").contains("World: Nether | Location: 10, 64, 5"));
    }

    @Test
    void limeDyeSetsHomeAndRedrawsMenu() {
        // With no home set, slot 20 creates home1 at the player's default spot, 0 64 0, and the
        // menu is reopened with slot 11 now a named red bed.
        String printed = run("Steve /home", "Steve click 20");
        assertTrue(printed.contains("Home 'home1' has been set!"), printed);
        assertTrue(printed.contains("11 RED_BED \"Home: home1\""), printed);
        assertTrue(printed.contains("World: Overworld | Location: 0, 64, 0"), printed);
        assertTrue(run("Steve click 20").contains("This home is already set! Use /delhome home1 first."));
    }

    @Test
    void redBedTeleportsAfterFiveSeconds() {
        // home1 is saved in world at 10 64 5 before the player goes to the nether, which makes the
        // later click a cross-dimension teleport.
        run("Steve move 10 64 5", "Steve /sethome home1", "Steve move 0 64 0 world_nether");
        // After 99 ticks the countdown has shown 5 down to 1 but has not teleported; the hundredth
        // tick, run next, does.
        String printed = run(99, "Steve /home", "Steve click 11");
        assertTrue(printed.contains("closes HOMES"));
        assertTrue(printed.contains("Teleporting in: 5 CROSS-DIMENSION! DON'T MOVE!"), printed);
        assertTrue(printed.contains("Teleporting in: 1 CROSS-DIMENSION!") && !printed.contains("teleported"), printed);
        printed = run(1);
        assertTrue(printed.contains("[Steve] teleported to world 10.0 64.0 5.0"), printed);
        assertTrue(printed.contains("✓ Teleported to home1!"), printed);
    }

    @Test
    void movingCancelsOnlyThatCountdown() {
        run("Steve /sethome home1", "Steve /home", "Steve click 11");
        // The move from 0 64 0 to 0 64 1 changes z and comes before the 40 ticks, so the cancel
        // message prints at once.
        assertTrue(run(40, "Steve move 0 64 1").contains("✗ Teleport to home1 cancelled!"));
        // The cancelled countdown would have ended at tick 100; a new one started at 40 ends at 140.
        assertFalse(run(70, "Steve /home", "Steve click 11").contains("teleported"));
        String printed = run(30);
        assertFalse(printed.contains("timeout"), printed);
        // The teleport goes to home1 at 0 64 0, where /sethome ran before the move.
        assertTrue(printed.contains("teleported to world 0.0 64.0 0.0"), printed);
    }

    @Test
    void menuClicksThatDoNotTeleport() {
        assertTrue(run("Steve /home", "Steve click 11").contains("This home is not set yet!"));
        assertTrue(run("Steve click 31").contains("=== Home System Info ==="));
        String printed = run("Steve click 9", "Steve click 0");
        assertFalse(printed.contains("takes"), printed);

        // This sets home1, starts its countdown and reopens the menu, with no ticks, so the first
        // countdown is still running at the next click.
        run("Steve click 20", "Steve click 11", "Steve /home");
        assertTrue(run("Steve click 11").contains("You are already teleporting!"));
    }

    @Test
    void homeInUnloadedWorld() throws Exception {
        // Joining with a world name puts the player in mining; the restarted server is expected
        // not to have that world loaded.
        run("join Steve mining", "Steve /sethome home1");
        restart();
        assertTrue(run("Steve /home").contains("World: Unknown"));
        // 100 ticks would be enough for a countdown to finish, yet no teleport is printed.
        String printed = run(100, "Steve click 11");
        assertTrue(printed.contains("✗ Home world not loaded!") && !printed.contains("teleported"), printed);
    }
}
