/*
 * Stand-in for a Minecraft (Spigot) server, which is not served here. It loads the plug-in as a server does
 * (plugin.yml, data folder plugins/<name>/ under the given directory, enabled, onEnable) and reads console lines:
 *   NAME /command args...                 runs the command as player NAME (made on first use at 0, 0 in NORMAL)
 *   NAME tp X Z [NORMAL|NETHER|THE_END]   moves player NAME
 *   console /command args...              runs the command as the console
 * Every message a sender gets prints as "[NAME] text", colour codes left out.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MinecraftServer {
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Map<String, CommandSender> senders = new HashMap<>();

    public MinecraftServer(File directory, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        senders.put("console", new Sender("console"));
        plugin = Bukkit.getPluginManager().loadPlugin(new File(directory, "plugins"));
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(new File("."), System.out);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    public void run(String line) {
        String[] words = line.trim().split(" ", 2);
        if (words.length < 2) {
            return;
        }
        CommandSender sender = senders.computeIfAbsent(words[0], StandInPlayer::new);
        try {
            if (words[1].startsWith("/")) {
                dispatch(sender, words[1].substring(1).split(" "));
            } else if (words[1].startsWith("tp ") && sender instanceof StandInPlayer) {
                ((StandInPlayer) sender).teleport(words[1].substring(3).split(" "));
            } else {
                out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    public void stop() {
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    // As Bukkit does: the first word is the label, the rest are the args, split on spaces
    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private class Sender implements CommandSender {
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            for (String line : message.split("\n")) {
                out.println("[" + name + "] " + line.replaceAll("\u00a7.", ""));
            }
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class StandInPlayer extends Sender implements Player {
        private final UUID uuid;
        private double x;
        private double z;
        private World.Environment environment = World.Environment.NORMAL;

        StandInPlayer(String name) {
            super(name);
            // The UUID an offline-mode server gives this name
            uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        void teleport(String[] position) {
            x = Double.parseDouble(position[0]);
            z = Double.parseDouble(position[1]);
            if (position.length > 2) {
                environment = World.Environment.valueOf(position[2]);
            }
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public Player getPlayer() {
            return this;
        }

        @Override
        public World getWorld() {
            World.Environment current = environment;
            return () -> current;
        }

        @Override
        public Location getLocation() {
            return new Location(x, z);
        }
    }
}
