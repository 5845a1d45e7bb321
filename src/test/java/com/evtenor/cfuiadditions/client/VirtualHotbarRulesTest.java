/*
 * Checks how visual slots map to real slots and to menu button ids under a saved layout. Global
 * slots 1 to 7 are page one's indexes 0 to 6, 8 to 14 are page two's 0 to 6, 15 to 18 are page
 * one's 7 to 10, and 19 to 22 are page two's 7 to 10. Bind buttons are 4 to 10 for indexes 0 to 6
 * and 31 to 34 for 7 to 10; unbind buttons are 22 to 28 and 35 to 38. Layouts that are not a
 * permutation of 0 to 10 fall back to the plain order.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VirtualHotbarRulesTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        // Page one swaps visual 0 with quick slot 8; page two swaps visual 2 with quick slot 10.
        writeLayout(PLAYER, "[8, 1, 2, 3, 4, 5, 6, 7, 0, 9, 10]", "[0, 1, 10, 3, 4, 5, 6, 7, 8, 9, 2]");
        start();
    }

    @Test
    void globalSlotsAndButtonsFollowTheLayout() {
        // Global 1 is page one's index 0, which holds real index 8, global slot 16; the map works
        // both ways.
        assertEquals(16, VirtualHotbarClient.realGlobalSlotForVisual(1));
        assertEquals(1, VirtualHotbarClient.realGlobalSlotForVisual(16));
        // Global 10 is page two's index 2, which holds real index 10, global slot 22.
        assertEquals(22, VirtualHotbarClient.realGlobalSlotForVisual(10));
        assertEquals(10, VirtualHotbarClient.realGlobalSlotForVisual(22));
        assertEquals(5, VirtualHotbarClient.realGlobalSlotForVisual(5));
        // Slots outside 1 to 22 come back unchanged.
        assertEquals(23, VirtualHotbarClient.realGlobalSlotForVisual(23));

        // Global 1 reaches real index 8, so bind 32 (31 + 1); global 22 is page two's index 10,
        // which holds real 2, so bind 6.
        assertEquals(32, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(1));
        assertEquals(34, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(10));
        assertEquals(6, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(22));
        // Slot 0 has no button, so -1.
        assertEquals(-1, VirtualHotbarClient.realButtonIdForVisualGlobalSlot(0));
        // Unbind for real index 8 is 36 (35 + 1); for real 2 it is 24 (22 + 2).
        assertEquals(36, VirtualHotbarClient.realUnbindButtonIdForVisualGlobalSlot(1));
        assertEquals(24, VirtualHotbarClient.realUnbindButtonIdForVisualGlobalSlot(22));
        assertEquals(-1, VirtualHotbarClient.realUnbindButtonIdForVisualGlobalSlot(23));

        // These methods use the current page, so page two's layout turns visual 2 into real 10:
        // bind 34, unbind 38.
        vars.PresetSwich = true;
        assertEquals(34, VirtualHotbarClient.realButtonIdForVisualIndex(2));
        assertEquals(38, VirtualHotbarClient.realUnbindButtonIdForVisualIndex(2));
        vars.PresetSwich = false;
        assertEquals(32, VirtualHotbarClient.realButtonIdForVisualIndex(0));

        // With rearranging off, every slot maps to itself.
        CfUiClientConfig.setEnabled(Feature.HOTBAR_REARRANGING, false);
        assertEquals(1, VirtualHotbarClient.realGlobalSlotForVisual(1));
        assertEquals(4, VirtualHotbarClient.realButtonIdForVisualIndex(0));
        // Turned back on, so the other test sees the layout.
        CfUiClientConfig.setEnabled(Feature.HOTBAR_REARRANGING, true);
    }

    @Test
    void anInvalidLayoutFallsBackToThePlainOrder() throws Exception {
        String valid = "[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10]";
        String[] invalid = {"[1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", "[11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0]", "[1, 0, 2, 3, 4, 5, 6, 7, 8, 9]"};
        for (String layout : invalid) {
            UUID id = UUID.randomUUID();
            writeLayout(id.toString(), layout, valid);
            // A new player with a fresh id makes the client read that player's own layout file.
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, id);
            assertEquals(4, VirtualHotbarClient.realButtonIdForVisualIndex(0), layout);
            // Each invalid page one (a repeated 1, an 11, or ten entries) gives plain bind 4 for
            // visual 0 and 5 for visual 1.
            assertEquals(5, VirtualHotbarClient.realButtonIdForVisualIndex(1), layout);
        }
        UUID broken = UUID.randomUUID();
        // A file cut off mid-array also falls back to the plain order.
        writeFile("cf_ui_additions/virtual_hotbars/" + broken + ".json", "{\"preset_one\": [1, 0,");
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, broken);
        assertEquals(4, VirtualHotbarClient.realButtonIdForVisualIndex(0));
    }

    private static void writeLayout(String player, String presetOne, String presetTwo) throws Exception {
        writeFile("cf_ui_additions/virtual_hotbars/" + player + ".json",
                "{\"preset_one\": " + presetOne + ", \"preset_two\": " + presetTwo + "}");
    }
}
