/*
 * Turns off the flow overlay's GUI render handler whenever the client config enables overlay
 * cleanup, by cancelling at the head of its static event handler before anything is drawn.
 */
package com.evtenor.cfuiadditions.mixin;

import com.evtenor.cfuiadditions.client.CfUiClientConfig;

import cursedfate.client.screens.FlowOverlayOverlay;

import net.minecraftforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FlowOverlayOverlay.class, remap = false)
public abstract class FlowOverlayOverlayMixin {
    /**
     * With require = 0, loading continues even if no eventHandler method matches, and the
     * injection is then simply absent.
     */
    @Inject(method = "eventHandler", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void cfUiAdditions$disableFlowScreenTint(RenderGuiEvent.Pre event, CallbackInfo callback) {
        if (CfUiClientConfig.flowOverlayCleanup()) {
            callback.cancel();
        }
    }
}
