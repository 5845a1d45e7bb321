/*
 * Adds a client command built from Commands.m_82127_ with "cfui", and running it opens a new
 * CfUiConfigScreen. init subscribes the listener to the Forge event bus once, and the screen is
 * handed to the client's execute queue.
 */
package com.evtenor.cfuiadditions.client;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CfUiClientCommands {
	private static boolean initialized = false;

	private CfUiClientCommands() {
	}

	public static void init() {
		// Without this guard a second init call would register a second listener, and the command
		// would be registered twice on each event.
		if (initialized) {
			return;
		}

		initialized = true;
		MinecraftForge.EVENT_BUS.register(new Events());
	}

	private static final class Events {
		@SubscribeEvent
		public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
			event.getDispatcher().register(Commands.m_82127_("cfui")
					.executes(CfUiClientCommands::openConfigScreen));
		}
	}

	private static int openConfigScreen(CommandContext<CommandSourceStack> context) {
		Minecraft minecraft = Minecraft.m_91087_();
		// The screen change is passed to minecraft.execute rather than called directly from the
		// command callback.
		minecraft.execute(() -> minecraft.m_91152_(new CfUiConfigScreen()));
		// Brigadier reports this value as the command's result; 1 marks one successful run.
		return 1;
	}
}
