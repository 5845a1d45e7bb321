/*
 * Checks how a preset's slots are parsed and written back. Each slot needs an object with a known
 * source and an in-range whole-number index, otherwise it reads as empty. Slots are numbered from
 * 1 to 22, and positions outside that range read as empty. Written JSON keeps one entry for every
 * position.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class HotbarPresetTest {
    @Test
    void slotsAreValidatedBySourceAndIndex() {
        HotbarPreset preset = HotbarPreset.fromJson(JsonParser.parseString("""
                {"slots": [
                  {"source": "weapon", "index": 6}, {"source": "weapon", "index": 7}, {"source": " CE ", "index": 1},
                  {"source": "death_painting", "index": 1}, {"source": "inventory_curse", "index": 2},
                  {"source": "sword", "index": 1}, {"source": "melee", "index": "two"}, "innate",
                  {"source": "innate", "index": 0}
                ]}""").getAsJsonObject());
        // Weapon index 6 is accepted, but 7 in the next slot falls outside its range and becomes
        // empty.
        assertEquals(new HotbarPreset.Slot("weapon", 6), preset.slot(1));
        assertEquals(HotbarPreset.Slot.EMPTY, preset.slot(2));
        // " CE " is trimmed and lowercased to ce.
        assertEquals(new HotbarPreset.Slot("ce", 1), preset.slot(3));
        assertEquals(new HotbarPreset.Slot("death_painting", 1), preset.slot(4));
        // Slot 5 (inventory_curse), 6 (an unknown source), 7 (a text index), 8 (a bare string) and
        // 9 (index 0) are all rejected; 22 was never given, and 0 and 23 are out of range.
        for (int slot : new int[] {5, 6, 7, 8, 9, 22, 0, 23}) {
            assertEquals(HotbarPreset.Slot.EMPTY, preset.slot(slot), "slot " + slot);
        }
    }

    @Test
    void aPresetWithoutSlotsIsEmptyAndJsonKeepsPositions() {
        // "slots" as an object instead of an array gives a preset with every slot empty.
        HotbarPreset empty = HotbarPreset.fromJson(JsonParser.parseString("{\"slots\": {}}").getAsJsonObject());
        for (int slot = 1; slot <= 22; slot++) assertTrue(empty.slot(slot).isEmpty());

        // Only the last entry is set and the rest stay null, yet toJson still writes all 22
        // positions, so slot 22 reads back in place.
        HotbarPreset.Slot[] slots = new HotbarPreset.Slot[22];
        slots[21] = new HotbarPreset.Slot("innate", 3);
        JsonObject json = new HotbarPreset(slots).toJson();
        assertEquals(22, json.getAsJsonArray("slots").size());
        assertEquals(new HotbarPreset.Slot("innate", 3), HotbarPreset.fromJson(json).slot(22));
    }
}
