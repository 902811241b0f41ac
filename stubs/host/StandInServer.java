// Stand-in for a Minecraft server: loads the plugin from plugin.yml and drives it from input lines.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private record Handler(Plugin owner, Listener listener, Method method) {
    }

    public final Sender console = new Sender("Console", true);
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final File pluginsFolder;
    private final Economy economy;

    public StandInServer(File pluginsFolder, boolean vault) {
        this.pluginsFolder = pluginsFolder;
        economy = vault ? new MemoryEconomy() : null;
        if (vault) {
            plugins.put("Vault", new JavaPlugin() {
            });
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        StandInServer server = new StandInServer(new File("plugins"), !Arrays.asList(args).contains("novault"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        for (Plugin plugin : new ArrayList<>(server.plugins.values())) {
            server.disablePlugin(plugin);
        }
    }

    /** Loads the plugin that plugin.yml names. */
    @SuppressWarnings("unchecked")
    public void load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand(plugin));
        }
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    /** Handles one input line. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        } else if (words[0].equals("move")) {
            PlayerMoveEvent event = new PlayerMoveEvent(player(words[1]),
                    new Location(Double.parseDouble(words[2])), new Location(Double.parseDouble(words[3])));
            for (Handler handler : handlers) {
                if (handler.method().getParameterTypes()[0].isInstance(event)) {
                    handler.method().invoke(handler.listener(), event);
                }
            }
        } else if (words[0].equals("op")) {
            player(words[1]).op = true;
        } else if (words[0].equals("balance")) {
            System.out.println(economy == null ? "No economy" : words[1] + " has " + economy.getBalance(player(words[1])));
        } else if (words[0].endsWith(":")) {
            command(player(words[0].substring(0, words[0].length() - 1)), words[1], Arrays.copyOfRange(words, 2, words.length));
        } else {
            command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        command.execute(sender, label, args);
    }

    /** The player of that name, made on first use. */
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here. Bukkit also registers declared private handlers, and
        // it orders them by priority, which this ignores.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Drops the plugin, its handlers and commands, once. */
    @Override
    public void disablePlugin(Plugin plugin) {
        // A disabled plugin is removed from the registry, so getPlugin then gives null. Bukkit
        // still returns it, with isEnabled false.
        if (plugins.values().remove(plugin)) {
            handlers.removeIf(handler -> handler.owner() == plugin);
            commands.values().removeIf(command -> command.getPlugin() == plugin);
            plugin.onDisable();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null ? new RegisteredServiceProvider<>((T) economy) : null;
    }

    /** A sender that prints and keeps what it is sent, with every permission once op. */
    public static class Sender implements CommandSender {
        public final List<String> messages = new ArrayList<>();
        final String name;
        boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public boolean hasPermission(String permission) {
            // A non-op holds no permission at all here. In Bukkit a non-op still holds permissions
            // whose default is true.
            return op;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println(name + ": " + message);
        }
    }

    public static class StandInPlayer extends Sender implements Player {
        StandInPlayer(String name) {
            super(name, false);
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(name.getBytes());
        }
    }

    /** Vault's economy, kept in memory. */
    private static class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum));
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }
    }
}
