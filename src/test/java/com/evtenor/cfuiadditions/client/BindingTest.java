/*
 * Checks how ability binding, unbinding, paging and key presses pass through a page-one layout
 * that swaps its first two quick slots. Before the client starts, the layout file is written into
 * the game folder, so the client reads the swap when it loads. Each test starts on page one with
 * the main menu open and the sent buttons drained. Buttons sent to the server show which real slot
 * an action reached.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.init.CursedfateModKeyMappings;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Page one's layout swaps its first two slots: visual slot 1 reads real slot 2. */
class BindingTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        // Index 0 of preset_one holds 1 and index 1 holds 0, so visual slot 0 reads real slot 1
        // and the reverse; preset_two is the plain order.
        writeFile("cf_ui_additions/virtual_hotbars/" + PLAYER + ".json",
                "{\"preset_one\": [1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10], \"preset_two\": [0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10]}");
        start();
    }

    @BeforeEach
    void openMenuOnPageOne() {
        // Page one is chosen before the menu opens, because the slot-to-button mapping depends on
        // the current page.
        vars.PresetSwich = false;
        openMenu();
        // Drains whatever was sent while opening the menu, so each test compares only its own
        // buttons.
        buttons();
    }

    @Test
    void aSelectedAbilityBindsByClickOrKeyThroughTheLayout() {
        clickAbility(1);
        assertEquals(List.of(17), buttons());
        // Key '1' is visual slot 0, which the layout turns into real slot 1, so bind button 5 goes
        // out and the ability lands in AbilityNum2, not AbilityNum1.
        mc.key('1', true);
        assertEquals(List.of(17, 5), buttons());
        assertEquals(2.0, vars.AbilityNum2);
        // Visual slot 2 is not swapped, so it keeps its plain bind button 6.
        clickSlot(2);
        assertEquals(List.of(17, 6), buttons());

        // Holding the death_painting item makes its entry at 371,175 usable; it sends 29, and
        // binding it to visual slot 3 sends 29 again, then slot button 7, and stores 93 in
        // AbilityNum4.
        mc.f_91074_.items.add("death_painting");
        click(371, 175);
        clickSlot(3);
        assertEquals(List.of(29, 29, 7), buttons());
        assertEquals(93.0, vars.AbilityNum4);
    }

    @Test
    void aClickOnAKeyLabelUnbindsTheRealSlot() {
        vars.AbilityNum2 = 5;
        // 160,225 sits under visual slot 0 (250 - 90), so the unbind goes to real slot 1: button
        // 23 is sent and AbilityNum2 drops to 0.
        click(160, 225);
        assertEquals(List.of(23), buttons());
        assertEquals(0.0, vars.AbilityNum2);
    }

    @Test
    void thePresetSwitchKeyTurnsThePage() {
        // From page one the key sends 12, the page-two tab; a second press sends 11 and goes back.
        mc.key('G', true);
        assertEquals(List.of(12), buttons());
        mc.key('G', true);
        assertEquals(List.of(11), buttons());
    }

    @Test
    void aRearrangedKeyPressesItsSourceAndReleasesTheSameOne() {
        // With the screen cleared and one tick run, ability keys reach the in-game redirect
        // instead of the menu.
        mc.m_91152_(null);
        mc.tick();
        // A true result means the press was redirected: the swapped layout turns ABILITY_1 into
        // ABILITY_2, and ABILITY_1 itself stays up.
        assertTrue(VirtualHotbarClient.redirectSetDown(CursedfateModKeyMappings.ABILITY_1, true));
        assertTrue(CursedfateModKeyMappings.ABILITY_2.m_90857_());
        assertFalse(CursedfateModKeyMappings.ABILITY_1.m_90857_());
        // Page two's layout is plain, yet the release goes to the key that was pressed.
        vars.PresetSwich = true;
        assertTrue(VirtualHotbarClient.redirectSetDown(CursedfateModKeyMappings.ABILITY_1, false));
        assertFalse(CursedfateModKeyMappings.ABILITY_2.m_90857_());
        // With page two plain, a fresh press of ABILITY_1 has nothing to redirect, so the call
        // returns false.
        assertFalse(VirtualHotbarClient.redirectSetDown(CursedfateModKeyMappings.ABILITY_1, true));
    }
}
