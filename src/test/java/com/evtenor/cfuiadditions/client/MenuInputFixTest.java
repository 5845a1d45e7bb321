/*
 * Checks that a held ability key is released when a screen opens, and is left alone with the menu
 * input fix turned off.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;

import cursedfate.init.CursedfateModKeyMappings;

import org.junit.jupiter.api.Test;

class MenuInputFixTest extends ClientTest {
    @Test
    void aHeldAbilityKeyIsReleasedOnceAScreenIsOpen() {
        start();
        mc.tick();
        // The key goes down while no screen is open; the tick after the menu opens must release
        // it.
        mc.key('1', true);
        openMenu();
        mc.tick();
        assertFalse(CursedfateModKeyMappings.ABILITY_1.m_90857_());

        // With the fix off, the same sequence leaves ABILITY_1 down after the tick.
        CfUiClientConfig.setEnabled(Feature.MENU_INPUT_FIX, false);
        mc.m_91152_(null);
        mc.key('1', true);
        openMenu();
        mc.tick();
        assertTrue(CursedfateModKeyMappings.ABILITY_1.m_90857_());
    }
}
