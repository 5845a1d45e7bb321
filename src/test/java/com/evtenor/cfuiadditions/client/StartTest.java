/*
 * Checks that the mod sets itself up only on the client. With the dist set to the dedicated
 * server, starting makes no config folder and registers no cfui command. With the client dist, it
 * writes client.json with the six feature keys, and the command succeeds. The dist is left as
 * CLIENT at the end.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

class StartTest extends ClientTest {
    @Test
    void loadsOnlyOnTheClient() throws Exception {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        start();
        assertFalse(Files.exists(gameDir.resolve("config")));
        // cfui is unknown here, so executing it fails with a syntax error.
        assertThrows(CommandSyntaxException.class, () -> mc.commands.execute("cfui", new CommandSourceStack()));

        FMLEnvironment.dist = Dist.CLIENT;
        start();
        assertEquals(Set.of("hotbar_presets", "ability_binding", "output_controls", "flow_cleanup", "menu_input_fix",
                "hotbar_rearranging"), readJson("client.json").keySet());
        // The command returns 1 once the mod has loaded on the client.
        assertEquals(1, mc.commands.execute("cfui", new CommandSourceStack()));
    }
}
