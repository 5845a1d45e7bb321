/*
 * Declares the mod entry class under MODID; its constructor runs ClientBridge.init only when
 * DistExecutor reports the client dist.
 */
package com.evtenor.cfuiadditions;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

@Mod(CfUiAdditionsMod.MODID)
public final class CfUiAdditionsMod {
	public static final String MODID = "cf_ui_additions";

	public CfUiAdditionsMod() {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientBridge::init);
	}
}
