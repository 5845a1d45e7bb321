package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;
import com.lowdragmc.photon.client.fx.EntityEffect;
import com.lowdragmc.photon.client.fx.FX;

import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class FlowCleanupTest extends ClientTest {
    @Test
    void theOwnFlowAuraIsHiddenInFirstPersonOnly() {
        start();
        EntityEffect own = aura("cursedenergyaura_red", mc.f_91074_);
        EntityEffect other = aura("cursedenergyaura_red", new Entity(mc.f_91073_, UUID.randomUUID()));
        EntityEffect slash = aura("slash", mc.f_91074_);
        mc.tick();
        assertFalse(own.getRuntime().getRoot().isVisible());
        assertTrue(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(own));
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(other));
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(slash));
        assertTrue(slash.getRuntime().getRoot().isVisible());

        mc.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        mc.tick();
        assertTrue(own.getRuntime().getRoot().isVisible());
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(own));

        mc.f_91066_.cameraType = CameraType.FIRST_PERSON;
        CfUiClientConfig.setEnabled(Feature.FLOW_CLEANUP, false);
        mc.tick();
        assertTrue(own.getRuntime().getRoot().isVisible());
        assertFalse(CfUiClientConfig.flowOverlayCleanup());
    }

    private static EntityEffect aura(String path, Entity entity) {
        return new EntityEffect(new FX(new ResourceLocation("cursedfate", path)), entity);
    }
}
