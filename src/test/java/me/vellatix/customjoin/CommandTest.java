/*
 * Drives /cj on a fresh test server in the test's own folder, as the op "Op", as Pat with no
 * permissions and as the console, and checks each reply line. A reply that ends in USAGE means the
 * executor returned false, because the server's Command then sends the usage from plugin.yml.
 */
package me.vellatix.customjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {
    static final String USAGE = "/cj [help|setspawn|reload|about]";
    static final String NO_PERMISSION = "[CustomJoin]: You don't have permission.";
    Player op;
    Player pat;

    @BeforeEach
    void startServer() throws Exception {
        start(false);
        op = server.player("Op");
        op.setOp(true);
        pat = server.player("Pat");
        // Empties the console of its start-up lines, such as the enable announcement, so later
        // checks see only new replies.
        got(Bukkit.getConsoleSender());
    }

    @Test
    void helpGoesToHoldersOfItsPermission() {
        server.run("as Op cj");
        List<String> help = got(op);
        assertEquals("/CustomJoin setspawn [SS] - Set join spawn", help.get(3));
        // A bare /cj shows the help and then the usage, so it returns false; /cj help gives the
        // same lines without the usage.
        assertEquals(USAGE, help.get(help.size() - 1));
        server.run("as Op cj help");
        assertEquals(help.subList(0, help.size() - 1), got(op));
        // ? shows the help as well, but Pat lacks customjoin.help, so he gets the refusal and then
        // the usage.
        server.run("as Pat cj ?");
        assertEquals(List.of(NO_PERMISSION, USAGE), got(pat));
        pat.addPermission("customjoin.help");
        server.run("as Pat cj ?");
        assertEquals(help.subList(0, help.size() - 1), got(pat));
    }

    @Test
    void aboutNamesThePlugin() {
        server.run("as Pat cj about");
        assertEquals(List.of("-------------------------------------", "              CustomJoin", "Version of plugin: 3.0.5",
                "Website: http://author.example", "Author: ExampleAuthor", "", "-------------------------------------"), got(pat));
    }

    @Test
    void reloadReadsTheEditedFilesAgain() throws Exception {
        // YAML doubles a quote inside a single-quoted string, so the file holds don''t, and this
        // replacement swaps the refusal text.
        Files.writeString(file("config.yml").toPath(), Files.readString(file("config.yml").toPath())
                .replace("You don''t have permission.", "Nope").replace("Config reloaded", "Reloaded!"));
        Files.writeString(file("spawn.yml").toPath(), "Spawn: {World: world, X: 1, Y: 2, Z: 3, Yaw: 0, Pitch: 0}\n");
        server.run("as Pat cj rl");
        // The edits are not used until /cj reload runs, so Pat still gets the old refusal here.
        assertEquals(List.of(NO_PERMISSION, USAGE), got(pat));
        server.run("as Op cj reload");
        assertEquals(List.of("[CustomJoin]: Reloaded!"), got(op));
        server.run("as Pat cj rl");
        // rl is taken as reload; Pat is still refused, but now with the reloaded text.
        assertEquals(List.of("[CustomJoin]: Nope", USAGE), got(pat));
        server.run("join Pat");
        // The spawn teleport comes five ticks after the join.
        server.tick(5);
        assertEquals("world 1.0 2.0 3.0 0.0 0.0", pat.getLocation().toString());
    }

    @Test
    void otherArgumentsAreInvalidForHelpHoldersOnly() {
        server.run("cj foo");
        // The console is op and gets Invalid Argument, while Pat without the help permission gets
        // only the refusal.
        assertEquals(List.of("[CustomJoin]: Invalid Argument", USAGE), got(Bukkit.getConsoleSender()));
        server.run("as Pat cj foo");
        assertEquals(List.of(NO_PERMISSION, USAGE), got(pat));
    }

    @Test
    void prefixStandsBeforeMessagesOnlyWhileEnabled() throws Exception {
        // got() strips the &7 colour, so only <CJ> and a space stand before the text.
        config("Prefix.Prefix", "&7<CJ>");
        server.run("as Pat cj reload");
        assertEquals(List.of("<CJ> You don't have permission.", USAGE), got(pat));
        config("Prefix.Enable", false);
        server.run("as Pat cj reload");
        assertEquals(List.of("You don't have permission.", USAGE), got(pat));
    }
}
