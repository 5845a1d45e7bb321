/*
 * Hooks Photon's FXObject visibility check so that an effect which VisualClarityRules flags is
 * reported as not visible, while every other effect falls through to the normal isVisible logic.
 */
package com.evtenor.cfuiadditions.mixin;

import com.lowdragmc.photon.client.fx.IEffect;
import com.lowdragmc.photon.client.gameobject.FXObject;
import com.evtenor.cfuiadditions.client.VisualClarityRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FXObject.class, remap = false)
public abstract class PhotonFxObjectVisibilityMixin {
    /**
     * Shadowing gives the injected method access to the FXObject's own effect field.
     */
    @Shadow
    protected IEffect effect;

    /**
     * With require = 0, the mod still loads if no isVisible target is found; the hook is just left
     * out.
     */
    @Inject(method = "isVisible", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void cfUiAdditions$hideFirstPersonSelfFlowAura(final CallbackInfoReturnable<Boolean> callback) {
        if (VisualClarityRules.shouldHideFirstPersonSelfFlowAura(this.effect)) {
            // Setting a return value on a cancellable HEAD callback skips the original method
            // body.
            callback.setReturnValue(false);
        }
    }
}
