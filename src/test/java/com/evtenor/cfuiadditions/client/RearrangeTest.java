/*
 * Drives the woven client through the launcher to rearrange page one's quick slots in the menu,
 * one pair by two clicks and one pair by a drag. It then checks the saved layout, the HUD order
 * and the key that fires. The script runs in the shared game folder, so the layout is read back
 * from there.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;

class RearrangeTest extends ClientTest {
    @Test
    void slotsSwapByClickAndByDragAndTheHudAndKeysFollowTheirOrder() throws Throwable {
        // Clicks on visual 0 and 1 (x 160 and 188) swap them; a press on visual 2 dragged to
        // visual 3 (x 216 to 244) swaps those.
        String printed = launch(gameDir, "tick", "menu", "click 160 211", "release 160 211", "click 188 211", "release 188 211",
                "click 216 211", "drag 244 211", "release 244 211", "set AbilityNum1 11", "set AbilityNum2 12", "set AbilityNum3 13",
                "close", "frame", "get AbilityNum1 AbilityNum2", "key 49", "keyup 49");
        JsonArray layout = readJson("virtual_hotbars/" + PLAYER + ".json").getAsJsonArray("preset_one");
        assertEquals("[1,0,3,2,4,5,6,7,8,9,10]", layout.toString());
        // Rearranging sends nothing to the server.
        assertFalse(printed.contains("to server"), printed);

        // The HUD lists real slots in layout order: 12 and 11 swapped, then real 3 (0) before real
        // 2 (13), while AbilityNum1 and AbilityNum2 keep their values.
        assertTrue(printed.contains("hotbar: 12 11 0 13 0 0 0 0 0 0 0\nAbilityNum1 = 11.0\nAbilityNum2 = 12.0\n"
                + "key.cursedfate.ability_2 down\nkey.cursedfate.ability_2 up\n"), printed);
        // The first key fires ability_2 down and up, and ability_1 never fires.
        assertFalse(printed.contains("ability_1"), printed);
    }
}
