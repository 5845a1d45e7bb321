/*
 * At the end of each client tick, when the menuInputFix setting is on and both Minecraft fields
 * are set, releases every ability mapping held by VirtualHotbarClient.
 */
package com.evtenor.cfuiadditions.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class MenuInputFix {
    private MenuInputFix() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END || !CfUiClientConfig.menuInputFix()) {
            return;
        }
        if (minecraft.f_91080_ == null || minecraft.f_91074_ == null) {
            return;
        }
        VirtualHotbarClient.releaseAllAbilityMappings();
    }
}
