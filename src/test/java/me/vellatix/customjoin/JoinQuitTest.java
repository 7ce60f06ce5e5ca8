/*
 * Checks what the plug-in does when players join and quit: the configured actions, the join and
 * quit messages by type, the first-join actions and their record in data.yml, and placeholder
 * filling. Each test begins with startWithAlice, which leaves Alice online and her inbox and the
 * console's empty, so later got() calls hold only what the test itself caused. config() rewrites
 * config.yml and reloads through the console, so its reply lands in the console's inbox, and some
 * tests drain it for that reason.
 */
package me.vellatix.customjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Year;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class JoinQuitTest extends ServerTest {
    CommandSender console;
    Player alice;
    Player bob;

    /**
     * Alice is online; first joins are switched off unless a test says otherwise.
     */
    void startWithAlice(boolean usingFirst) throws Exception {
        start(false);
        console = Bukkit.getConsoleSender();
        // Set before Alice joins, so her own join already follows the chosen setting.
        config("Settings.Using_First", usingFirst);
        alice = server.player("Alice");
        bob = server.player("Bob");
        server.run("join Alice");
        got(alice);
        got(console);
    }

    @Test
    void joinRunsEachActionThenItsMessages() throws Exception {
        startWithAlice(false);
        // Actions run in list order: PLAYER runs the command as Bob, OP runs it as Bob with op
        // only for that command, CONSOLE runs it as the console, BROADCAST sends to everyone, and
        // a line without a prefix goes to Bob alone.
        config("Join.Actions", List.of("PLAYER:cj about", "OP:cj reload", "CONSOLE:cj plugin",
                "BROADCAST:&bhi {PLAYER_NAME}", "plain {PLAYER_NAME}"));
        config("Join.Message.Type", "Private");
        got(console);
        server.run("join Bob");
        List<String> bobGot = got(bob);
        assertEquals("Version of plugin: 3.0.5", bobGot.get(2));
        // The about block fills indexes 0 to 6, so the reply of the OP action at 7 shows the
        // actions run one after another.
        assertEquals("[CustomJoin]: Config reloaded", bobGot.get(7));
        assertFalse(bob.isOp());
        // The join message comes after all the actions.
        assertEquals(List.of("hi Bob", "plain Bob", "Bob joined the server"), bobGot.subList(8, 11));
        assertEquals(List.of("hi Bob"), got(alice));
        List<String> consoleGot = got(console);
        assertTrue(consoleGot.contains("Version of plugin: 3.0.5"));
        // With type Private, the vanilla "joined the game" line is not sent out, so the console
        // never sees it.
        assertFalse(consoleGot.contains("Bob joined the game"));
    }

    @Test
    void opActionTakesOpBackWhenTheCommandThrows() throws Exception {
        startWithAlice(false);
        config("Join.Actions", List.of("OP:cj"));
        // Makes the OP action's command throw; the exception surfaces through the event handler,
        // and Bob must still end up without op.
        server.getPluginCommand("CustomJoin").setExecutor((sender, command, label, args) -> {
            throw new IllegalStateException("broken command");
        });
        server.run("join Bob");
        assertFalse(bob.isOp());
    }

    @Test
    void messagesGoOutByTheirType() throws Exception {
        startWithAlice(false);
        // Who gets the message, as counts for Bob, Alice and the console.
        Map<String, String> seenBy = Map.of("Private", "100", "Players", "110", "Public", "111", "Other", "000");
        for (Map.Entry<String, String> type : seenBy.entrySet()) {
            config("Join.Message.Type", type.getKey());
            server.run("join Bob");
            String counts = "";
            for (CommandSender sender : List.of(bob, alice, console)) {
                counts += Collections.frequency(got(sender), "Bob joined the server");
            }
            assertEquals(type.getValue(), counts, type.getKey());
            // Quit lines left in the inboxes don't disturb the next count, which looks only for
            // the join line.
            server.run("quit Bob");
        }
    }

    @Test
    void firstJoinRunsOncePerPlayerAlsoAfterARestart() throws Exception {
        startWithAlice(true);
        config("FirstJoin.Actions", List.of("BROADCAST:first {PLAYER_NAME}"));
        server.run("join Bob");
        // A first join runs the first-join actions, here the broadcast, and then the first-join
        // message.
        assertEquals(List.of("first Bob", "Welcome, Bob!"), got(bob).subList(1, 3));
        // The first join stores the player's name in data.yml under his UUID.
        assertEquals("Bob", YamlConfiguration.loadConfiguration(file("data.yml")).getString(bob.getUniqueId() + ".Name"));
        server.run("quit Bob");
        server.run("join Bob");
        // Bob still receives his own quit line, and the second join is an ordinary one, with no
        // first-join output.
        assertEquals(List.of("Bob left the server", "Bob joined the server"), got(bob));
        // A restart makes new Player objects, hence server.player("Bob") below; data.yml in the
        // same folder still knows Bob, so his join stays ordinary.
        start(false);
        server.run("join Bob");
        assertEquals(List.of("Bob joined the server"), got(server.player("Bob")));
    }

    @Test
    void quitRunsItsActionsAndMessagesInsteadOfTheVanillaOne() throws Exception {
        startWithAlice(false);
        config("Quit.Actions", List.of("bye {PLAYER_NAME}"));
        config("Quit.Message.Type", "Public");
        server.run("join Bob");
        got(bob);
        got(alice);
        got(console);
        // Bob is still online while the quit event runs, so a Public quit message reaches him,
        // Alice and the console; the vanilla "left the game" line is not sent.
        server.run("quit Bob");
        assertEquals(List.of("bye Bob", "Bob left the server"), got(bob));
        assertEquals(List.of("Bob left the server"), got(alice));
        assertEquals("Bob left the server", got(console).get(0));
    }

    @Test
    void switchedOffOrMissingPartsAreLeftOut() throws Exception {
        startWithAlice(false);
        config("Join.Actions", List.of("action"));
        config("Join.Message.Enable", false);
        server.run("join Bob");
        // With the join message disabled, Bob gets only the action.
        assertEquals(List.of("action"), got(bob));
        server.run("quit Bob");
        config("Join", null);
        config("Quit", null);
        got(alice);
        server.run("join Bob");
        server.run("quit Bob");
        // With both sections removed, the join line is still withheld, but the vanilla quit line
        // goes out.
        assertEquals(List.of("Bob left the game"), got(alice));
        config("Settings.Using_Join", false);
        config("Settings.Using_Quit", false);
        config("Quit.Message.Message", List.of("custom quit"));
        got(alice);
        server.run("join Bob");
        server.run("quit Bob");
        // With Using_Join and Using_Quit off, both vanilla lines go out, and the configured quit
        // message is not used.
        assertEquals(List.of("Bob joined the game", "Bob left the game"), got(alice));
    }

    @Test
    void placeholdersAreFilled() throws Exception {
        startWithAlice(false);
        // DataFormat is the date pattern for {TODAY_IS}; yyyy gives the current year.
        config("DataFormat", "yyyy");
        config("Join.Message.Message", List.of("{PLAYER_NAME} {PLAYER_NICK} {TODAY_IS} %player_name%"));
        server.run("join Bob");
        // Without PlaceholderAPI enabled, %player_name% stays as written.
        assertEquals(List.of("Bob Bob " + Year.now() + " %player_name%"), got(bob));
        // The restart counts PlaceholderAPI as enabled and keeps config.yml in the folder, so
        // %player_name% is now filled as well.
        start(true);
        server.run("join Cid");
        assertEquals(List.of("Cid Cid " + Year.now() + " Cid"), got(server.player("Cid")));
    }
}
