/*
 * Checks /cj setspawn and the teleport to that spot after a join or a respawn. setSpawn() covers
 * the common case: an admin stands at SPAWN, saves it, then moves to world 1 2 3, so a later
 * teleport can be seen. Positions are compared as Location text: world name, then x, y, z, yaw and
 * pitch. WORLD_SPAWN is where a player who never moved stands and where a respawn first puts one.
 * The teleport lands five ticks after the event. The spawn is kept in spawn.yml, so it lasts
 * across a restart in the same folder.
 */
package me.vellatix.customjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SpawnTest extends ServerTest {
    static final String SPAWN = "world 10.5 70.0 -3.25 90.5 12.5";
    static final String WORLD_SPAWN = "world 0.0 64.0 0.0 0.0 0.0";

    /**
     * A holder of CustomJoin.* sets the spawn at SPAWN, then steps away.
     */
    Player setSpawn() throws Exception {
        start(false);
        Player admin = server.player("Admin");
        // CustomJoin.* lets the admin set the spawn; other tests grant CustomJoin.setSpawn and
        // CustomJoin.setspawn for the same purpose.
        admin.addPermission("CustomJoin.*");
        server.run("tp Admin world 10.5 70 -3.25 90.5 12.5");
        server.run("as Admin cj setspawn");
        server.run("tp Admin world 1 2 3 0 0");
        return admin;
    }

    @Test
    void setSpawnWritesThePlayersPlace() throws Exception {
        start(false);
        Player pat = server.player("Pat");
        pat.addPermission("CustomJoin.setSpawn");
        server.run("tp Pat world 10.5 70 -3.25 90.5 12.5");
        // ss works as setspawn.
        server.run("as Pat cj ss");
        assertEquals(List.of("[CustomJoin]: Spawn set!"), got(pat));
        FileConfiguration spawn = YamlConfiguration.loadConfiguration(file("spawn.yml"));
        assertEquals("world", spawn.getString("Spawn.World"));
        // getString turns each stored number into text, so the values must come back as 70.0 and
        // 90.5, the same form Location prints.
        assertEquals(SPAWN, String.join(" ", "world", spawn.getString("Spawn.X"), spawn.getString("Spawn.Y"),
                spawn.getString("Spawn.Z"), spawn.getString("Spawn.Yaw"), spawn.getString("Spawn.Pitch")));
    }

    @Test
    void setSpawnIsRefusedToTheConsoleAndWithoutPermission() throws Exception {
        start(false);
        got(Bukkit.getConsoleSender());
        server.run("cj setspawn");
        assertEquals("[CustomJoin]: You must be in the game", got(Bukkit.getConsoleSender()).get(0));
        server.run("as Pat cj setspawn");
        assertEquals("[CustomJoin]: You don't have permission.", got(server.player("Pat")).get(0));
        // Neither refused call writes a Spawn section.
        assertNull(YamlConfiguration.loadConfiguration(file("spawn.yml")).getConfigurationSection("Spawn"));
    }

    @Test
    void joinTakesThePlayerToTheSpawnAfterFiveTicksAlsoAfterARestart() throws Exception {
        Player admin = setSpawn();
        server.run("quit Admin");
        server.run("join Admin");
        server.tick(5);
        assertEquals(SPAWN, admin.getLocation().toString());
        start(false);
        Player bob = server.player("Bob");
        server.run("join Bob");
        // At four ticks Bob still stands at the world spawn; the spawn read back from spawn.yml
        // after the restart is applied on the fifth tick.
        server.tick(4);
        assertEquals(WORLD_SPAWN, bob.getLocation().toString());
        server.tick(1);
        assertEquals(SPAWN, bob.getLocation().toString());
    }

    @Test
    void respawnTakesThePlayerToTheSpawn() throws Exception {
        Player admin = setSpawn();
        server.run("respawn Admin");
        // The respawn itself puts the admin at the world spawn; the plug-in moves him only five
        // ticks later.
        assertEquals(WORLD_SPAWN, admin.getLocation().toString());
        server.tick(5);
        assertEquals(SPAWN, admin.getLocation().toString());
    }

    @Test
    void switchedOffNobodyIsMoved() throws Exception {
        Player admin = setSpawn();
        config("JoinSpawn.Enable", false);
        server.run("join Admin");
        server.tick(5);
        assertEquals("world 1.0 2.0 3.0 0.0 0.0", admin.getLocation().toString());
        // JoinSpawn.Enable is still off here, so this shows only that a respawn then moves nobody.
        config("JoinSpawn.Using_Respawn", false);
        server.run("respawn Admin");
        server.tick(5);
        assertEquals(WORLD_SPAWN, admin.getLocation().toString());
    }

    @Test
    void withoutASpawnOrItsWorldNobodyIsMovedAndHoldersAreWarned() throws Exception {
        start(false);
        Player admin = server.player("Admin");
        admin.setOp(true);
        server.run("join Admin");
        server.run("join Pat");
        got(admin);
        server.tick(5);
        // The warnings come with the delayed task: one for the op's own join and one for Pat's.
        // Pat holds no permission and is not warned.
        assertEquals(2, got(admin).stream().filter("The spawn does not exist please set /cj setspawn!"::equals).count());
        assertFalse(got(server.player("Pat")).stream().anyMatch(message -> message.contains("spawn")));

        // A tp names a world the server doesn't have yet, so one is made, and setspawn can save
        // nether; after the restart only world exists.
        server.run("tp Admin nether 5 6 7 0 0");
        server.run("as Admin cj setspawn");
        start(false);
        admin = server.player("Admin");
        admin.addPermission("CustomJoin.setspawn");
        server.run("join Admin");
        got(admin);
        server.tick(5);
        assertTrue(got(admin).contains("The world nether does not exist please set /cj setspawn!"));
        // The warning names the missing world, and the player stays at the world spawn.
        assertEquals(WORLD_SPAWN, admin.getLocation().toString());
    }
}
