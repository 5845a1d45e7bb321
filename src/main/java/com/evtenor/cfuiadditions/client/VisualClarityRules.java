package com.evtenor.cfuiadditions.client;

import com.lowdragmc.photon.client.fx.EntityEffect;
import com.lowdragmc.photon.client.fx.FXRuntime;
import com.lowdragmc.photon.client.fx.IEffect;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side visual clarity rules for Photon effects.
 */
@OnlyIn(Dist.CLIENT)
public final class VisualClarityRules {
	/**
	 * Matched against the start of the effect location's path only, ignoring the namespace.
	 */
	private static final String FLOW_AURA_PATH_PREFIX = "cursedenergyaura";

	private VisualClarityRules() {}

	/** Whether the effect is the local player's own flow aura and should be hidden in first person. */
	public static boolean shouldHideFirstPersonSelfFlowAura(IEffect effect) {
		if (!CfUiClientConfig.flowAuraCleanup()) return false;
		// Only entity-bound Photon effects whose path starts with the flow-aura prefix are
		// candidates.
		if (!(effect instanceof EntityEffect entityEffect) || !isFlowAura(entityEffect.getFx().getFxLocation())) return false;

		Minecraft mc = Minecraft.m_91087_();
		// Hiding applies only when the camera type check returns true, which is taken to mean
		// first person.
		if (mc.f_91074_ == null || !mc.f_91066_.m_92176_().m_90612_()) return false;
		Entity owner = entityEffect.entity;
		// The owner is matched by UUID, so only the local player's own aura is hidden.
		return owner != null && owner.m_20148_().equals(mc.f_91074_.m_20148_());
	}

	/** Shows or hides the local player's own flow aura effects according to camera mode and config. */
	public static void updateFirstPersonSelfFlowAuraVisibility() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) return;
		// The aura becomes visible again when cleanup is turned off or the camera leaves first
		// person, so a hidden aura is restored.
		boolean visible = !CfUiClientConfig.flowAuraCleanup() || !mc.f_91066_.m_92176_().m_90612_();
		List<EntityEffect> effects = EntityEffect.CACHE.get(mc.f_91074_);
		if (effects == null) return;

		// The loop iterates over a copy so the cache can change during iteration.
		for (EntityEffect effect : List.copyOf(effects)) {
			if (effect.entity == null || !effect.entity.m_20148_().equals(mc.f_91074_.m_20148_())
					|| !isFlowAura(effect.getFx().getFxLocation())) continue;
			FXRuntime runtime = effect.getRuntime();
			if (runtime != null) runtime.getRoot().setVisible(visible);
		}
	}

	private static boolean isFlowAura(ResourceLocation fx) {
		return fx != null && fx.m_135815_().startsWith(FLOW_AURA_PATH_PREFIX);
	}
}
