/*
 * Checks the settings screen opened by /cfui. It covers row clicks that flip a feature and save
 * client.json, the close button, and wheel scrolling when the window is short. Each test resets
 * the config, sets the GUI height to 270 and starts with no screen open, since the row positions
 * depend on that height.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsScreenTest extends ClientTest {
    @BeforeAll
    static void startClient() {
        start();
    }

    @BeforeEach
    void reset() {
        CfUiClientConfig.resetDefaults();
        mc.guiHeight = 270;
        mc.m_91152_(null);
    }

    @Test
    void cfuiOpensTheSettingsAfterTheNextTick() throws Exception {
        // The command only schedules the screen; it opens on the next client tick.
        mc.commands.execute("cfui", new CommandSourceStack());
        assertNull(mc.f_91080_);
        mc.tick();
        assertInstanceOf(CfUiConfigScreen.class, mc.f_91080_);
    }

    @Test
    void aClickOnARowFlipsItAndSaves() throws Exception {
        mc.m_91152_(new CfUiConfigScreen());
        // Rows start at y 80, 22 apart: the third is Output Controls.
        mc.click(200, 134, 0);
        // The first click turns output controls off and saves it at once; the second turns them
        // back on.
        assertFalse(CfUiClientConfig.isEnabled(Feature.OUTPUT_CONTROLS));
        assertFalse(readJson("client.json").get("output_controls").getAsBoolean());
        mc.click(200, 134, 0);
        assertTrue(readJson("client.json").get("output_controls").getAsBoolean());
    }

    @Test
    void theCloseButtonCloses() {
        mc.m_91152_(new CfUiConfigScreen());
        // 345,64 is the close button's spot at a GUI height of 270.
        mc.click(345, 64, 0);
        assertNull(mc.f_91080_);
    }

    @Test
    void onAShortWindowTheWheelScrollsTheRows() {
        mc.guiHeight = 150;
        mc.m_91152_(new CfUiConfigScreen());
        // The row area starts at y 42; one notch down moves one row.
        mc.scroll(-1, 200, 60);
        // After one notch, the first visible row is the second one, ability binding, so y 50 flips
        // it and leaves hotbar presets on.
        mc.click(200, 50, 0);
        assertFalse(CfUiClientConfig.isEnabled(Feature.ABILITY_BINDING));
        assertTrue(CfUiClientConfig.isEnabled(Feature.HOTBAR_PRESETS));
    }
}
