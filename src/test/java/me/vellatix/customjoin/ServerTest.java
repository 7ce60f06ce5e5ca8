package me.vellatix.customjoin;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in from the build's classes folder in the stand-in server, in a folder of the
 * test's own, as the README's start command does with the jar.
 */
abstract class ServerTest {
    /**
     * JUnit gives each test a new empty folder, so no files carry over between tests.
     */
    @TempDir
    File folder;
    Server server;

    /**
     * A second call within a test starts a new server on the same folder, as a restart would.
     * Players fetched before then belong to the old server.
     */
    Server start(boolean placeholderApi) throws Exception {
        server = new Server(folder, placeholderApi);
        // Needs the main classes compiled first.
        server.load(new File("target/classes"));
        return server;
    }

    File file(String name) {
        return new File(folder, "plugins/CustomJoin/" + name);
    }

    /**
     * Sets a value in the data folder's config.yml and reloads it with /cj reload.
     */
    void config(String path, Object value) throws Exception {
        FileConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        config.set(path, value);
        config.save(file("config.yml"));
        // Runs as the console, which is op. Its reply stays queued for the console until got
        // drains it.
        server.run("cj reload");
    }

    /**
     * What the sender has received so far, without colour codes; forgets it.
     */
    static List<String> got(CommandSender sender) {
        List<String> messages = sender.messages.stream().map(ChatColor::stripColor).collect(Collectors.toList());
        sender.messages.clear();
        return messages;
    }
}
