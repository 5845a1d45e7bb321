/*
 * Intercepts the pressed-state updates of eleven listed key mapping classes and gives
 * VirtualHotbarClient the first chance to handle each one. If it returns true, the original update
 * is skipped; otherwise the key behaves as before.
 */
package com.evtenor.cfuiadditions.mixin;

import com.evtenor.cfuiadditions.client.VirtualHotbarClient;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets are given as binary class names with remap false, so they must match the runtime class
 * names exactly.
 */
@Mixin(targets = {
        "cursedfate.init.CursedfateModKeyMappings$3",
        "cursedfate.init.CursedfateModKeyMappings$4",
        "cursedfate.init.CursedfateModKeyMappings$5",
        "cursedfate.init.CursedfateModKeyMappings$6",
        "cursedfate.init.CursedfateModKeyMappings$7",
        "cursedfate.init.CursedfateModKeyMappings$8",
        "cursedfate.init.CursedfateModKeyMappings$9",
        "cursedfate.init.CursedfateModKeyMappings$13",
        "cursedfate.init.CursedfateModKeyMappings$14",
        "cursedfate.init.CursedfateModKeyMappings$15",
        "cursedfate.init.CursedfateModKeyMappings$16",
}, remap = false)
public abstract class AbilityKeyMappingMixin {
    // Runs before any original logic in m_7249_ and is cancellable, so the original update can be
    // suppressed entirely.
    @Inject(method = "m_7249_(Z)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void cfUiAdditions$redirectVirtualHotbar(boolean down, CallbackInfo callback) {
        // The cast through Object is needed because the mixin class is not a KeyMapping subtype at
        // compile time; at runtime this is the target instance.
        if (VirtualHotbarClient.redirectSetDown(
                (KeyMapping) (Object) this,
                down
        )) {
            callback.cancel();
        }
    }
}
