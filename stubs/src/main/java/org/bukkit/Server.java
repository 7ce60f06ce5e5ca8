/*
 * Runs plug-ins in tests as a small server. load() reads plugin.yml, registers its commands and
 * enables the main class; run() turns console lines into joins, quits, teleports or commands;
 * tick() runs delayed tasks. It also serves as the plug-in manager and scheduler, unlike Bukkit,
 * where those are separate objects.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, which is also its plug-in manager and scheduler; not the real
 * server. It loads plug-ins by their plugin.yml, keeps players and worlds for one run, hands
 * commands to their executors, calls event handlers, runs delayed tasks, and reads console lines.
 */
public class Server {
    private final File folder;
    final CommandSender console = new CommandSender("console");
    final List<Player> online = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Set<String> enabled = new HashSet<>();
    private final List<Command> commands = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    private record Handler(EventPriority priority, Listener listener, Method method) { }

    private record Task(long due, Runnable task) { }

    /**
     * With placeholderApi the server counts a plug-in "PlaceholderAPI" as enabled.
     */
    public Server(File folder, boolean placeholderApi) {
        this.folder = folder;
        new File(folder, "plugins").mkdirs();
        console.setOp(true);
        worlds.put("world", new World("world"));
        if (placeholderApi) {
            enabled.add("PlaceholderAPI");
        }
        Bukkit.server = this;
    }

    /**
     * Arguments: the plug-in jars to load, and PlaceholderAPI to count that plug-in as enabled.
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("."), Arrays.asList(args).contains("PlaceholderAPI"));
        for (String arg : args) {
            if (!arg.equals("PlaceholderAPI")) {
                server.load(new File(arg));
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.run(line.trim());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a plug-in from its jar or classes folder in a class loader of its own, registers its
     * commands and enables it.
     */
    @SuppressWarnings("unchecked")
    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, Server.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, command) ->
                commands.add(new Command(name, (List<String>) command.getOrDefault("aliases", List.of()), (String) command.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, loader, (String) yml.get("name"), String.valueOf(yml.get("version")));
        enabled.add((String) yml.get("name"));
        plugin.onEnable();
    }

    /**
     * Runs one console line: a command of the stand-in (join, quit, respawn, op, deop, perm, tp,
     * where, tick, as), else a server command sent by the console.
     */
    public void run(String line) {
        String[] word = line.split(" +");
        switch (word[0]) {
            case "join" -> join(player(word[1]));
            case "quit" -> quit(player(word[1]));
            case "respawn" -> respawn(player(word[1]));
            case "op" -> player(word[1]).setOp(true);
            case "deop" -> player(word[1]).setOp(false);
            case "perm" -> player(word[1]).addPermission(word[2]);
            case "tp" -> player(word[1]).teleport(new Location(worlds.computeIfAbsent(word[2], World::new),
                    Double.parseDouble(word[3]), Double.parseDouble(word[4]), Double.parseDouble(word[5]),
                    Float.parseFloat(word[6]), Float.parseFloat(word[7])));
            case "where" -> { }
            case "tick" -> {
                tick(Integer.parseInt(word[1]));
                console.sendMessage("tick " + tick);
                return;
            }
            case "as" -> {
                player(word[1]).performCommand(line.split(" +", 3)[2]);
                return;
            }
            default -> {
                dispatchCommand(console, line);
                return;
            }
        }
        Player player = player(word[1]);
        console.sendMessage(word[0] + " " + player.getName() + ": " + (online.contains(player) ? "online" : "offline")
                + (player.isOp() ? ", op" : "") + ", at " + player.getLocation());
    }

    public File getFolder() {
        return folder;
    }

    /**
     * A player by name, kept for this run; one who never joined stands at the spawn of "world".
     */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, worlds.get("world").getSpawnLocation()));
    }

    private void join(Player player) {
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
        callEvent(event);
        if (event.getJoinMessage() != null) {
            Bukkit.broadcastMessage(event.getJoinMessage());
        }
    }

    private void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        callEvent(event);
        if (event.getQuitMessage() != null) {
            Bukkit.broadcastMessage(event.getQuitMessage());
        }
        online.remove(player);
    }

    private void respawn(Player player) {
        callEvent(new PlayerRespawnEvent(player));
        // Any respawn location a handler sets on the event is ignored, and the player is put at
        // the spawn of world, unlike Bukkit, which uses the event's location.
        player.teleport(worlds.get("world").getSpawnLocation());
    }

    /**
     * Advances the server by ticks, running each delayed task once its tick has come.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due() <= tick) {
                    tasks.remove(task);
                    task.task().run();
                }
            }
        }
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Command getPluginCommand(String name) {
        return commands.stream().filter(command -> command.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + delay, task));
        // Returns the number of waiting tasks, which can repeat once tasks have run, unlike
        // Bukkit's distinct task ids.
        return tasks.size();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are checked, unlike Bukkit, which also registers non-public handler
        // methods declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                handlers.add(new Handler(handler.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    private void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches the first word to a command's name or alias, ignoring case, and runs it.
     */
    boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender instanceof Player) {
            console.sendMessage(sender.getName() + " issued server command: /" + commandLine);
        }
        String[] word = commandLine.split(" ");
        for (Command command : commands) {
            if (command.getName().equalsIgnoreCase(word[0]) || command.getAliases().stream().anyMatch(word[0]::equalsIgnoreCase)) {
                return command.execute(sender, word[0], Arrays.copyOfRange(word, 1, word.length));
            }
        }
        sender.sendMessage("Unknown command: " + commandLine);
        return false;
    }
}
