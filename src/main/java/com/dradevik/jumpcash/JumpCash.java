/*
 * Pays players through a Vault economy each time a move event shows them rising, with an optional
 * permission gate, an optional per-player cooldown and bonus payouts at configured jump counts.
 * onEnable loads settings into fields and creates the per-player maps, then looks up the economy;
 * only when that succeeds does it register the move listener and the command executor. Jump counts
 * and cooldown timestamps live in HashMaps keyed by player UUID, and the command class reads the
 * counts through a getter. reloadConfigs re-reads settings and rebuilds the milestone map but
 * leaves both per-player maps untouched.
 */
package com.dradevik.jumpcash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class JumpCash extends JavaPlugin implements Listener {
    private Economy economy;
    private FileConfiguration config;
    private double jumpReward;
    private boolean usePermission;
    private String permission;
    private boolean enableMilestones;
    /**
     * Maps an exact jump count to the bonus paid when a player's count reaches it; rebuilt from
     * scratch on every load.
     */
    private Map<Integer, Double> milestones;
    /**
     * Per-player jump total, incremented only while milestones are enabled.
     */
    private Map<UUID, Integer> playerJumpCount;
    private boolean notifyOnJump;
    private boolean notifyOnMilestone;
    private String jumpMessage;
    private String milestoneMessage;
    private boolean enableCooldown;
    private int cooldownSeconds;
    /**
     * Epoch milliseconds of each player's last paid jump, consulted only when the cooldown is
     * enabled.
     */
    private Map<UUID, Long> cooldowns;
    
    @Override
    public void onEnable() {
        // Save the default config if none exists
        saveDefaultConfig();
        // Must be assigned before loadConfiguration, which reads every setting from this field.
        config = getConfig();
        
        // Load configuration
        loadConfiguration();
        
        // Initialize maps
        playerJumpCount = new HashMap<>();
        cooldowns = new HashMap<>();
        
        // Check for Vault
        if (!setupEconomy()) {
            getLogger().severe("Vault not found! Disabling JumpCash.");
            // Returning here skips listener and command registration, so onPlayerJump only ever
            // runs with a non-null economy.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Register events and commands
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("jumpcash").setExecutor(new JumpCashCommand(this));
        
        // Log success
        getLogger().info("JumpCash has been enabled successfully!");
    }
    
    @Override
    public void onDisable() {
        getLogger().info("JumpCash has been disabled.");
    }
    
    /**
     * Returns false when the Vault plugin is absent, when no Economy provider is registered, or
     * when the provider is null.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }
    
    /**
     * Each setting falls back to its default when its key is missing, e.g. an absent
     * rewards.jump-reward pays 1.0 per jump.
     */
    private void loadConfiguration() {
        // Load basic rewards
        jumpReward = config.getDouble("rewards.jump-reward", 1.0);
        
        // Load general settings
        usePermission = config.getBoolean("general.use-permission", false);
        permission = config.getString("general.permission", "jumpcash.use");
        
        // Load messaging settings
        notifyOnJump = config.getBoolean("messages.notify-on-jump", true);
        jumpMessage = config.getString("messages.jump-message", "&aYou earned &6$%amount% &afor jumping!");
        
        // Load milestone settings
        enableMilestones = config.getBoolean("milestones.enabled", true);
        notifyOnMilestone = config.getBoolean("milestones.notify", true);
        milestoneMessage = config.getString("milestones.message", "&6Congratulations! &aYou've reached &6%jumps% &ajumps and earned a bonus of &6$%amount%&a!");
        
        // Load cooldown settings
        enableCooldown = config.getBoolean("cooldown.enabled", false);
        cooldownSeconds = config.getInt("cooldown.seconds", 1);
        
        // Load milestones
        milestones = new HashMap<>();
        if (config.contains("milestones.rewards")) {
            // Section keys are parsed as integers, e.g. an entry 50 with value 25.0 pays a 25.0
            // bonus on the fiftieth jump; non-numeric keys are logged and skipped.
            for (String key : config.getConfigurationSection("milestones.rewards").getKeys(false)) {
                try {
                    int jumpCount = Integer.parseInt(key);
                    double reward = config.getDouble("milestones.rewards." + key);
                    milestones.put(jumpCount, reward);
                } catch (NumberFormatException e) {
                    getLogger().warning("Invalid milestone key: " + key);
                }
            }
        }
    }
    
    /**
     * Rereads the file from disk before refreshing the fields; jump counts and cooldowns survive
     * the reload.
     */
    public void reloadConfigs() {
        reloadConfig();
        config = getConfig();
        loadConfiguration();
    }
    
    @EventHandler
    public void onPlayerJump(PlayerMoveEvent event) {
        // A jump is any move event whose destination Y is higher than its origin, and each such
        // event is handled on its own.
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        
        // Check if player is jumping (moving upward)
        if (event.getFrom().getY() < event.getTo().getY()) {
            // Check permission if required
            if (usePermission && !player.hasPermission(permission)) {
                return;
            }
            
            // Check cooldown
            if (enableCooldown) {
                long currentTime = System.currentTimeMillis();
                if (cooldowns.containsKey(playerId)) {
                    long lastJumpTime = cooldowns.get(playerId);
                    // With cooldownSeconds 1, a rise 800 ms after the last paid one is ignored,
                    // since 800 is less than 1000.
                    if (currentTime - lastJumpTime < cooldownSeconds * 1000) {
                        return;
                    }
                }
                // The timestamp is written only after the check passes, so ignored rises do not
                // extend the window.
                cooldowns.put(playerId, currentTime);
            }
            
            // Give jump reward
            economy.depositPlayer(player, jumpReward);
            
            // Send jump notification
            if (notifyOnJump) {
                // Formats the reward to two decimals and turns ampersand colour codes into the
                // section-sign codes the client renders, e.g. 1.0 shows as 1.00.
                String message = jumpMessage.replace("%amount%", String.format("%.2f", jumpReward)).replace("&", "§");
                player.sendMessage(message);
            }
            
            // Handle milestones
            if (enableMilestones) {
                // The first counted jump yields 1; while milestones are off the count stays
                // frozen, which is what the stats command then reports.
                int jumps = playerJumpCount.getOrDefault(playerId, 0) + 1;
                playerJumpCount.put(playerId, jumps);
                
                // Check if milestone reached
                if (milestones.containsKey(jumps)) {
                    // Bonuses match an exact count, and the count only grows, so each milestone
                    // pays a player at most once.
                    double bonus = milestones.get(jumps);
                    economy.depositPlayer(player, bonus);
                    
                    if (notifyOnMilestone) {
                        String message = milestoneMessage
                                .replace("%jumps%", String.valueOf(jumps))
                                .replace("%amount%", String.format("%.2f", bonus))
                                .replace("&", "§");
                        player.sendMessage(message);
                    }
                }
            }
        }
    }
    
    public Economy getEconomy() {
        return economy;
    }
    
    /**
     * Returns the live map rather than a copy, so the command class sees counts as they change.
     */
    public Map<UUID, Integer> getPlayerJumpCount() {
        return playerJumpCount;
    }
    
    public double getJumpReward() {
        return jumpReward;
    }
    
    public Map<Integer, Double> getMilestones() {
        return milestones;
    }
}
