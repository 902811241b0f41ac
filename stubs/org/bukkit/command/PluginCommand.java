// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(Plugin owner) {
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public Plugin getPlugin() {
        return owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // An unset executor throws here; Bukkit falls back to the owning plugin.
        return executor.onCommand(sender, this, label, args);
    }
}
