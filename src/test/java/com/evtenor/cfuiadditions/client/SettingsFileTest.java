/*
 * Checks that a settings file with legacy keys is read into the six features and written back with
 * exactly those keys. Two legacy keys fold into their feature, and values that are not booleans
 * are ignored.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;
import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.jupiter.api.Test;

class SettingsFileTest extends ClientTest {
    @Test
    void legacyKeysFoldAndTheFileIsRewritten() throws Exception {
        // output_scroll false turns output controls off although output_controls is true; the
        // object for menu_input_fix and the null flow_aura leave those features on; "old" is
        // dropped.
        writeFile("cf_ui_additions/client.json", """
                {"output_controls": true, "output_scroll": false, "menu_input_fix": {"on": true},
                 "flow_cleanup": true, "flow_aura": null, "hotbar_presets": false, "preset_switch": [], "old": 1}
                """);
        start();
        assertFalse(CfUiClientConfig.isEnabled(Feature.OUTPUT_CONTROLS));
        assertTrue(CfUiClientConfig.isEnabled(Feature.MENU_INPUT_FIX));
        assertTrue(CfUiClientConfig.isEnabled(Feature.FLOW_CLEANUP));
        assertFalse(CfUiClientConfig.isEnabled(Feature.HOTBAR_PRESETS));
        JsonObject file = readJson("client.json");
        // The rewritten file keeps only the six feature keys, with output controls still off.
        assertEquals(Set.of("hotbar_presets", "ability_binding", "output_controls", "flow_cleanup", "menu_input_fix",
                "hotbar_rearranging"), file.keySet());
        assertFalse(file.get("output_controls").getAsBoolean());
    }
}
