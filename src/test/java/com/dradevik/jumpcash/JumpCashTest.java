/*
 * Runs the JumpCash plugin inside a simulated server and checks what players see and earn. Each
 * test may first write a config.yml into the plugin's data folder under a fresh temporary root. It
 * then loads the plugin and feeds it text lines: moves, op grants, and player or console commands.
 * Finally it checks balances in the server's in-memory economy and the chat lines that each sender
 * kept.
 */
package com.dradevik.jumpcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JumpCashTest {
    /**
     * A new root per test keeps one test's config.yml out of another's data folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    /** Starts the stand-in server, with config.yml written first when one is given. */
    private void start(boolean vault, String config) throws Exception {
        // The config must exist before load, because saveDefaultConfig only copies the bundled
        // default when no config.yml is there.
        File data = new File(folder.getRoot(), "JumpCash");
        if (config != null) {
            data.mkdirs();
            Files.writeString(new File(data, "config.yml").toPath(), config);
        }
        // A second call replaces the whole server, so players, balances and console lines start
        // empty again. The folder and its config.yml stay.
        server = new StandInServer(folder.getRoot(), vault);
        server.load();
    }

    private double balance(String name) {
        return ((JumpCash) server.getPlugin("JumpCash")).getEconomy().getBalance(server.player(name));
    }

    private List<String> messages(String name) {
        // This returns the live list, so clearing it (as statsAndInfo does) drops earlier lines
        // from later checks.
        return server.player(name).messages;
    }

    @Test
    public void enablesWithVaultOnly() throws Exception {
        start(true, null);
        // With no config written, the bundled default is copied here. The 10-jump milestone paying
        // $5.00 in the info output comes from that default.
        assertTrue(new File(folder.getRoot(), "JumpCash/config.yml").exists());
        server.run("Steve: jumpcash info");
        assertTrue(messages("Steve").contains("§e  10 jumps: §f$5.00"));

        // Without Vault the plugin is expected to disable itself while enabling. The server then
        // drops it, its move handlers and its commands, so getPlugin gives null.
        start(false, null);
        assertNull(server.getPlugin("JumpCash"));
        server.run("move Steve 64 65");
        server.run("Steve: jumpcash info");
        // Steve is a new player on the new server, so this one line proves that the move paid
        // nothing and that the command is gone.
        assertEquals(List.of("Unknown command."), messages("Steve"));
    }

    @Test
    public void upwardMovePaysJumpReward() throws Exception {
        start(true, "rewards:\n  jump-reward: 2.5\n");
        // Y rising from 64 to 65.2 counts as a jump. A level move (65 to 65) or a downward one (65
        // to 64) leaves the balance at 2.5.
        server.run("move Steve 64 65.2");
        assertEquals(2.5, balance("Steve"), 0);
        assertEquals(List.of("§aYou earned §6$2.50 §afor jumping!"), messages("Steve"));
        server.run("move Steve 65 65");
        server.run("move Steve 65 64");
        assertEquals(2.5, balance("Steve"), 0);
    }

    @Test
    public void permissionAndCooldownStopPayment() throws Exception {
        start(true, "general:\n  use-permission: true\ncooldown:\n  enabled: true\n  seconds: 60\n");
        // Permissions are required and Steve is not yet op, so hasPermission is false and nothing
        // is paid.
        server.run("move Steve 64 65");
        assertEquals(0, balance("Steve"), 0);
        server.run("op Steve");
        server.run("move Steve 64 65");
        // Both jumps fall inside the 60-second cooldown, so only the first pays. A balance of 1
        // also shows the reward when jump-reward is not set.
        server.run("move Steve 64 65");
        assertEquals(1, balance("Steve"), 0);
    }

    @Test
    public void milestoneBonusOnReachingCount() throws Exception {
        // The key "two" is not a number and is expected to be skipped. Jump two pays 1 plus the
        // 5.0 bonus, so 1 + 1 + 5 = 7, and 9.0 is never paid.
        start(true, "milestones:\n  rewards:\n    2: 5.0\n    two: 9.0\n");
        server.run("move Steve 64 65");
        assertEquals(1, balance("Steve"), 0);
        server.run("move Steve 64 65");
        assertEquals(7, balance("Steve"), 0);
        // Index 2 follows the two jump messages at 0 and 1, so the bonus message comes after the
        // second jump's reward line.
        assertEquals("§6Congratulations! §aYou've reached §62 §ajumps and earned a bonus of §6$5.00§a!",
                messages("Steve").get(2));
    }

    @Test
    public void statsAndInfo() throws Exception {
        start(true, "rewards:\n  jump-reward: 1.5\nmilestones:\n  rewards:\n    3: 4\n");
        server.run("move Steve 64 65");
        server.run("move Steve 64 65");
        messages("Steve").clear();
        // The upper-case STATS still matches. The server lowercases only the label, so the
        // subcommand's case is handled past it. Two jumps at 1.5 give the 3.00 earned.
        server.run("Steve: jumpcash STATS");
        server.run("Steve: jumpcash info");
        assertEquals(List.of("§aJump Statistics:", "§6Total jumps: §f2", "§6Money earned from jumps: §f3.00",
                "§aJumpCash Information:", "§6Current jump reward: §f1.50", "§6Available milestones:",
                "§e  3 jumps: §f$4.00"), messages("Steve"));
        // The console is not a player, so it gets the players-only reply instead of statistics.
        server.run("jumpcash stats");
        assertEquals(List.of("§cThis command can only be used by players."), server.console.messages);
    }

    @Test
    public void reloadNeedsAdminAndAppliesEditedConfig() throws Exception {
        start(true, null);
        server.run("Steve: jumpcash reload");
        assertEquals(List.of("§cYou don't have permission to use this command."), messages("Steve"));
        // The file changes on disk while the plugin runs. The old reward stays in effect until a
        // reload.
        Files.writeString(new File(folder.getRoot(), "JumpCash/config.yml").toPath(), "rewards:\n  jump-reward: 3\n");
        server.run("op Steve");
        server.run("Steve: jumpcash reload");
        // Index 1 because index 0 holds the permission denial from the first attempt.
        assertEquals("§aJumpCash configuration reloaded!", messages("Steve").get(1));
        server.run("move Steve 64 65");
        assertEquals(3, balance("Steve"), 0);
    }

    @Test
    public void helpShowsReloadOnlyToAdmins() throws Exception {
        start(true, null);
        // Steve is not op, so his help has 5 lines. The console is built as op and gets 6, with
        // the reload line at index 4.
        server.run("Steve: jumpcash");
        assertEquals(5, messages("Steve").size());
        // An unknown subcommand like "what" is expected to answer with the same help text.
        server.run("jumpcash what");
        assertEquals(6, server.console.messages.size());
        assertEquals("§6/jumpcash reload §f- Reload the configuration", server.console.messages.get(4));
    }
}
