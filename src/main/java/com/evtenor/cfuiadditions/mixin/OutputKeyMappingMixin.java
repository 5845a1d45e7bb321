/*
 * Lets UiAdditionsClient handle state changes of one key mapping first. A true result cancels the
 * mapping's own update, and false lets it run unchanged.
 */
package com.evtenor.cfuiadditions.mixin;

import com.evtenor.cfuiadditions.client.UiAdditionsClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "cursedfate.init.CursedfateModKeyMappings$11", remap = false)
public abstract class OutputKeyMappingMixin {
    /**
     * Uses the same head-cancel pattern as the ability key mixin and passes the pressed flag
     * straight through.
     */
    @Inject(method = "m_7249_(Z)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void cfUiAdditions$handleOutputModifier(boolean down, CallbackInfo callback) {
        if (UiAdditionsClient.handleOutputKeySetDown(down)) {
            callback.cancel();
        }
    }
}
