/*
 * Checks what enabling the plug-in leaves behind: the console announcement, read from messages
 * directly so its § colour codes remain, and the files written to the data folder, where
 * placeholders.yml appears only while PlaceholderAPI counts as enabled.
 */
package me.vellatix.customjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enableAnnouncesItselfAndWritesItsFiles() throws Exception {
        start(false);
        assertEquals("§cCustomJoin §ethis now enabled §7- §eVersion Using: §a3.0.5", Bukkit.getConsoleSender().messages.get(0));
        assertTrue(file("config.yml").length() > 0);
        assertTrue(file("spawn.yml").exists());
        assertTrue(file("data.yml").exists());
        assertFalse(file("placeholders.yml").exists());
    }

    @Test
    void placeholdersFileIsWrittenWhilePlaceholderApiIsEnabled() throws Exception {
        start(true);
        assertTrue(file("placeholders.yml").length() > 0);
    }
}
