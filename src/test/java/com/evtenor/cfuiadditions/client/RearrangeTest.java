package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;

import java.util.List;

import org.junit.jupiter.api.Test;

class RearrangeTest extends ClientTest {
    @Test
    void slotsSwapByClickAndByDragAndTheHudShowsTheirOrder() throws Exception {
        start();
        openMenu();
        clickSlot(0);
        clickSlot(1);
        mc.click(250 + SLOT_X[2], 211, 0);
        mc.drag(250 + SLOT_X[3], 211, 0);
        mc.release(250 + SLOT_X[3], 211, 0);
        JsonArray layout = readJson("virtual_hotbars/" + PLAYER + ".json").getAsJsonArray("preset_one");
        assertEquals("[1,0,3,2,4,5,6,7,8,9,10]", layout.toString());
        assertEquals(List.of(), buttons());

        vars.AbilityNum1 = 11;
        vars.AbilityNum2 = 12;
        vars.AbilityNum3 = 13;
        mc.m_91152_(null);
        assertEquals("hotbar: 12 11 0 13 0 0 0 0 0 0 0", mc.frame(null));
        assertEquals(11.0, vars.AbilityNum1);
        assertEquals(12.0, vars.AbilityNum2);
    }
}
