/*
 * Handles the jumpcash command by dispatching case-insensitively on its first argument: reload,
 * gated by an admin permission, asks the plugin to reread its settings; stats reports the caller's
 * jump count and an earnings figure; info lists the current reward and milestone bonuses. All data
 * comes through the plugin's getters, so output reflects whatever the last load and jump handling
 * left there. Empty or unrecognised arguments show help, and every path returns true, so Bukkit
 * never prints the usage message.
 */
package com.dradevik.jumpcash;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JumpCashCommand implements CommandExecutor {
    private final JumpCash plugin;
    
    public JumpCashCommand(JumpCash plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        switch (args[0].toLowerCase()) {
            case "reload":
                // Only this subcommand checks a permission in this class; stats and info run
                // without one.
                if (!sender.hasPermission("jumpcash.admin")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                    return true;
                }
                plugin.reloadConfigs();
                sender.sendMessage(ChatColor.GREEN + "JumpCash configuration reloaded!");
                return true;
                
            case "stats":
                // Stats needs a player's UUID to look up the count, so console and other
                // non-player senders are refused.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                    return true;
                }
                
                Player player = (Player) sender;
                UUID playerId = player.getUniqueId();
                Map<UUID, Integer> jumpCounts = plugin.getPlayerJumpCount();
                
                // Players with no recorded jumps, including those who only jumped while milestones
                // were disabled, show 0.
                int jumps = jumpCounts.getOrDefault(playerId, 0);
                sender.sendMessage(ChatColor.GREEN + "Jump Statistics:");
                sender.sendMessage(ChatColor.GOLD + "Total jumps: " + ChatColor.WHITE + jumps);
                // Earnings are recomputed as count times the current reward, so milestone bonuses
                // are not included and a reload that changes the reward rescales past jumps; e.g.
                // 40 jumps at 0.5 shows 20.00.
                sender.sendMessage(ChatColor.GOLD + "Money earned from jumps: " + ChatColor.WHITE + String.format("%.2f", jumps * plugin.getJumpReward()));
                return true;
                
            case "info":
                sender.sendMessage(ChatColor.GREEN + "JumpCash Information:");
                sender.sendMessage(ChatColor.GOLD + "Current jump reward: " + ChatColor.WHITE + String.format("%.2f", plugin.getJumpReward()));
                
                Map<Integer, Double> milestones = plugin.getMilestones();
                if (!milestones.isEmpty()) {
                    sender.sendMessage(ChatColor.GOLD + "Available milestones:");
                    // The milestones come from a HashMap, so they are listed in no guaranteed
                    // order.
                    for (Map.Entry<Integer, Double> entry : milestones.entrySet()) {
                        sender.sendMessage(ChatColor.YELLOW + "  " + entry.getKey() + " jumps: " + 
                                ChatColor.WHITE + "$" + String.format("%.2f", entry.getValue()));
                    }
                }
                return true;
                
            default:
                showHelp(sender);
                return true;
        }
    }
    
    private void showHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "JumpCash Commands:");
        sender.sendMessage(ChatColor.GREEN + "-----------------------------------------------------------");
        sender.sendMessage(ChatColor.GOLD + "/jumpcash stats " + ChatColor.WHITE + "- View your jump statistics");
        sender.sendMessage(ChatColor.GOLD + "/jumpcash info " + ChatColor.WHITE + "- View plugin information");
        // The reload line is shown only to senders who hold the permission needed to run it.
        if (sender.hasPermission("jumpcash.admin")) {
            sender.sendMessage(ChatColor.GOLD + "/jumpcash reload " + ChatColor.WHITE + "- Reload the configuration");
        }
        sender.sendMessage(ChatColor.GREEN + "-----------------------------------------------------------");
    }
}
