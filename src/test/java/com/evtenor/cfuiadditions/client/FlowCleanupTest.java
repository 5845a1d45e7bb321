/*
 * Checks that the flow cleanup feature hides the screen tint and the player's own cursed energy
 * aura. The first test runs the whole client through the launcher and reads pixels from frames it
 * saves. The second registers three effects directly and checks, tick by tick, which of them the
 * rules hide. It covers changes of camera type and the feature switch. It turns FLOW_CLEANUP off
 * and does not turn it back on.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;
import com.lowdragmc.photon.client.fx.EntityEffect;
import com.lowdragmc.photon.client.fx.FX;

import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.CameraType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlowCleanupTest extends ClientTest {
    @Test
    void theTintAndTheOwnFlowAuraAreHiddenFromTheFirstFrame(@TempDir Path dir) throws Throwable {
        // The script adds two auras and saves a frame, then opens the settings with /cfui, flips
        // the row at 200,156, closes it and saves a second frame.
        String printed = launch(dir, "aura cursedenergyaura_red", "aura slash", "frame " + dir.resolve("clean.png"),
                "/cfui", "tick", "click 200 156", "close", "frame " + dir.resolve("tinted.png"));
        // Only the red flow aura is reported hidden; the slash effect stays visible.
        assertTrue(printed.contains("aura cursedfate:cursedenergyaura_red hidden\naura cursedfate:slash visible\nscreen: CfUiConfigScreen"), printed);
        // With the default settings, the first frame is fully transparent at 5,5, so no tint was
        // drawn.
        assertEquals(0, ImageIO.read(dir.resolve("clean.png").toFile()).getRGB(5, 5));
        // After the row is flipped, the tint appears at 5,5 with an alpha of 0x30.
        assertEquals(0x30, ImageIO.read(dir.resolve("tinted.png").toFile()).getRGB(5, 5) >>> 24);
    }

    @Test
    void theOwnFlowAuraIsHiddenInFirstPersonOnly() {
        start();
        // Only this effect is both a flow aura and attached to the local player, so it is the only
        // one that may be hidden.
        EntityEffect own = aura("cursedenergyaura_red", mc.f_91074_);
        EntityEffect other = aura("cursedenergyaura_red", new Entity(mc.f_91073_, UUID.randomUUID()));
        EntityEffect slash = aura("slash", mc.f_91074_);
        // The tick applies the rule to the effects' runtime roots; the asserts below read the
        // results.
        mc.tick();
        assertFalse(own.getRuntime().getRoot().isVisible());
        assertTrue(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(own));
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(other));
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(slash));
        assertTrue(slash.getRuntime().getRoot().isVisible());

        // In third person the player can see their own aura, so the same effect turns visible
        // again on the next tick.
        mc.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        mc.tick();
        assertTrue(own.getRuntime().getRoot().isVisible());
        assertFalse(VisualClarityRules.shouldHideFirstPersonSelfFlowAura(own));

        mc.f_91066_.cameraType = CameraType.FIRST_PERSON;
        // With the feature off, the aura stays visible even in first person, and the config
        // reports the cleanup as off.
        CfUiClientConfig.setEnabled(Feature.FLOW_CLEANUP, false);
        mc.tick();
        assertTrue(own.getRuntime().getRoot().isVisible());
        assertFalse(CfUiClientConfig.flowOverlayCleanup());
    }

    private static EntityEffect aura(String path, Entity entity) {
        // Building the effect registers it in EntityEffect.CACHE under the given entity.
        return new EntityEffect(new FX(new ResourceLocation("cursedfate", path)), entity);
    }
}
