/*
 * Checks that hotbar presets are read from the current presets file, with a fallback to the legacy
 * ability_presets file when the current file is missing or unreadable. Saving merges the players
 * already stored, so a save for one player keeps the others. The tests start a bare game on the
 * temporary folder and do not use the example client.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HotbarPresetStoreTest extends ClientTest {
    /**
     * A legacy file with one player, "old", whose "global" preset holds only slot 1, set to source
     * ce and index 2.
     */
    private static final String LEGACY = "{\"players\": {\"old\": {\"presets\": {\"global\": {\"slots\": [{\"source\": \"ce\", \"index\": 2}]}}}}}";

    @BeforeAll
    static void startGame() {
        // Sets the game folder under which the store finds config/cf_ui_additions and
        // config/ability_presets.
        Minecraft.start(gameDir.toFile(), UUID.randomUUID());
    }

    @Test
    void theLegacyFileIsReadWhenTheCurrentOneIsMissingOrBroken() throws Exception {
        writeFile("ability_presets/presets.json", LEGACY);
        Files.deleteIfExists(gameDir.resolve("config/cf_ui_additions/presets.json"));
        assertEquals(new HotbarPreset.Slot("ce", 2), HotbarPresetStore.load("old", "global").slot(1));
        // A current file cut off mid-object cannot be parsed, so lookups fall back to the legacy
        // data again.
        writeFile("cf_ui_additions/presets.json", "{\"players\": ");
        assertTrue(HotbarPresetStore.hasPreset("old", "global"));
        assertFalse(HotbarPresetStore.hasPreset("new", "global"));
        // The player exists, but a preset name it lacks yields null rather than an empty preset.
        assertNull(HotbarPresetStore.load("old", "other"));
    }

    @Test
    void savingKeepsOtherPlayers() throws Exception {
        writeFile("ability_presets/presets.json", LEGACY);
        // A current file that is an array, not an object, is treated as unreadable, so the legacy
        // players are the base for the save.
        writeFile("cf_ui_additions/presets.json", "[]");
        // Passing null slots saves an empty preset; the save reports success.
        assertTrue(HotbarPresetStore.save("new", "global", new HotbarPreset(null)));
        JsonObject players = readJson("presets.json").getAsJsonObject("players");
        assertTrue(players.has("old"));
        assertTrue(players.has("new"));
        assertEquals(new HotbarPreset.Slot("ce", 2), HotbarPresetStore.load("old", "global").slot(1));
    }
}
