/*
 * Checks saving a preset from the player's current bindings and applying a stored preset as menu
 * button presses. Apply sends, for each page, the page tab, then the needed ability tab and
 * ability buttons, a bind button for each set slot, and unbind buttons for the rest. It ends back
 * on page one's innate tab. For a technique other than LimitLess, apply waits until the innate
 * menu's contents arrive, or until 60 ticks pass.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cursedfate.network.MainMenuButtonMessage;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PresetTest extends ClientTest {
    /**
     * Unbind buttons for page-one indexes 1 to 10: 23 to 28 for indexes 1 to 6 and 35 to 38 for 7
     * to 10, so index 0 is left out.
     */
    private static final List<Integer> PAGE_ONE_REST = List.of(23, 24, 25, 26, 27, 28, 35, 36, 37, 38);
    /**
     * The same unbind buttons with index 0's button 22 included, for a page where no slot is
     * bound.
     */
    private static final List<Integer> PAGE_TWO_ALL = List.of(22, 23, 24, 25, 26, 27, 28, 35, 36, 37, 38);

    @BeforeAll
    static void startClient() {
        start();
    }

    @BeforeEach
    void openInnateMenu() {
        vars.Technique = "LimitLess";
        // Button 0 switches the menu to the innate tab, so every test starts from the same tab.
        MainMenuButtonMessage.handleButtonAction(mc.f_91074_, 0, 0, 0, 0);
        openMenu();
        // Drains whatever the setup sent, so each test sees only its own buttons.
        buttons();
    }

    @Test
    void saveWritesEachSlotsSourceAndIndex() throws Exception {
        vars.set("AbilityNum1", "2");
        vars.set("AbilityChantFlow1", "1");
        vars.set("AbilityNum2", "30");
        vars.set("AbilityNum3", "7");
        vars.set("AbilityNum8", "41");
        vars.set("AbilityNum15", "93");
        mc.f_91074_.items.add("death_painting");
        // 68,187 is the save button; it reads the AbilityNum values and writes them to
        // presets.json.
        click(68, 187);

        JsonArray slots = readJson("presets.json").getAsJsonObject("players").getAsJsonObject(PLAYER)
                .getAsJsonObject("presets").getAsJsonObject("global").getAsJsonArray("slots");
        assertEquals(22, slots.size());
        // AbilityNum1 2 with chant flow 1 becomes innate 2, AbilityNum2 30 becomes weapon 1,
        // AbilityNum3 7 becomes an empty slot, 41 becomes ce 2, and 93 with the item held becomes
        // death_painting 1.
        assertSlot(slots, 1, "innate", 2);
        assertSlot(slots, 2, "weapon", 1);
        assertSlot(slots, 3, "", 0);
        assertSlot(slots, 8, "ce", 2);
        assertSlot(slots, 15, "death_painting", 1);
        // The menu is left showing what it showed before.
        assertEquals("innate", vars.Menu);
        assertEquals(2.0, vars.MenuAbilitySlotId2);
        // Saving is local: no button is sent and the menu keeps its tab.
        assertEquals(List.of(), buttons());
    }

    @Test
    void applySendsPageTabAbilityAndSlotButtons() throws Exception {
        writePreset("innate", 2, 8, "weapon", 1);
        // 68,211 is the apply button.
        click(68, 211);
        // Page one: tab 11, innate tab 0, ability 17, bind 4 for global slot 1, then unbind the
        // rest. Page two: tab 12, tab 2, ability 16, bind 4, since global slot 8 is page two's
        // index 0, then unbind the rest. It ends with 11 and 0.
        assertEquals(concat(List.of(11, 0, 17, 4), PAGE_ONE_REST, List.of(12, 2, 16, 4), PAGE_ONE_REST, List.of(11, 0)),
                buttons());
        assertEquals("innate", vars.Menu);
    }

    @Test
    void anAddOnTechniqueWaitsForItsInnateMenu() throws Exception {
        vars.Technique = "Custom";
        writePreset("innate", 1, 8, "", 0);
        click(68, 211);
        // Only the innate tab goes out; the rest waits while the add-on menu has not filled in
        // yet.
        assertEquals(List.of(0), buttons());
        for (int tick = 0; tick < 5; tick++) mc.tick();
        assertEquals(List.of(), buttons());

        // An ability showing in the innate menu lets the wait end, and the next tick sends the
        // rest of the apply.
        vars.set("MenuAbilitySlotId1", "113");
        mc.tick();
        assertEquals(concat(List.of(11), PAGE_ONE_REST, List.of(16, 4, 12), PAGE_TWO_ALL, List.of(11, 12, 11, 0)), buttons());
    }

    @Test
    void anAddOnApplyRunsWhenTheWaitRunsOut() throws Exception {
        vars.Technique = "Custom";
        writePreset("innate", 1, 8, "", 0);
        click(68, 211);
        // After 60 waiting ticks nothing more has been sent.
        for (int tick = 0; tick < 60; tick++) mc.tick();
        assertEquals(List.of(0), buttons());
        // The 61st tick gives up waiting and runs the apply, which begins with 11, 23 and 24.
        mc.tick();
        assertEquals(List.of(11, 23, 24), buttons().subList(0, 3));
    }

    private static void assertSlot(JsonArray slots, int slot, String source, int index) {
        // Slots are counted from 1, so slot n is element n - 1.
        JsonObject saved = slots.get(slot - 1).getAsJsonObject();
        assertEquals(source, saved.get("source").getAsString());
        assertEquals(index, saved.get("index").getAsInt());
    }

    /** A saved preset with slot 1 and one more slot set. */
    private static void writePreset(String firstSource, int firstIndex, int other, String otherSource, int otherIndex)
            throws Exception {
        // For example, writePreset("innate", 2, 8, "weapon", 1) gives slot 1 innate 2, slot 8
        // weapon 1, and "" with index 0 everywhere else, all 22 positions written.
        StringBuilder slots = new StringBuilder();
        for (int slot = 1; slot <= 22; slot++) {
            String source = slot == 1 ? firstSource : slot == other ? otherSource : "";
            int index = slot == 1 ? firstIndex : slot == other ? otherIndex : 0;
            slots.append(slot > 1 ? "," : "").append("{\"source\":\"").append(source).append("\",\"index\":").append(index).append('}');
        }
        writeFile("cf_ui_additions/presets.json",
                "{\"players\":{\"" + PLAYER + "\":{\"presets\":{\"global\":{\"slots\":[" + slots + "]}}}}}");
    }

    @SafeVarargs
    private static List<Integer> concat(List<Integer>... parts) {
        // Flattens the parts in order into one list, used to compare against the sent buttons.
        return java.util.Arrays.stream(parts).flatMap(List::stream).toList();
    }
}
