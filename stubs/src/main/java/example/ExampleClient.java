// The example client: a short stand-in for the game's host part. It starts the stand-in client,
// loads the host mod and this mod as Forge does on the client side, then turns lines read from
// standard input into the game's input and events.
package example;

import com.evtenor.cfuiadditions.CfUiAdditionsMod;
import com.lowdragmc.photon.client.fx.EntityEffect;
import com.lowdragmc.photon.client.fx.FX;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cursedfate.CursedfateMod;
import cursedfate.client.gui.MainMenuScreen;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public class ExampleClient {
    public static final UUID PLAYER_ID = UUID.fromString("00000000-0000-0000-0000-00000000cf01");

    /**
     * Starts the client in the game folder with one player, loads the host mod, then this mod on
     * the running side, and registers the client commands.
     */
    public static Minecraft start(File gameDir) {
        Minecraft minecraft = Minecraft.start(gameDir, PLAYER_ID);
        new CursedfateMod();
        new CfUiAdditionsMod();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.commands));
        return minecraft;
    }

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = start(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                run(minecraft, line.trim());
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    private static void run(Minecraft minecraft, String line) throws Exception {
        if (line.startsWith("/")) {
            minecraft.commands.execute(line.substring(1), new CommandSourceStack());
            return;
        }
        String[] word = line.split("\\s+");
        PlayerVariables variables = minecraft.f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        switch (word[0]) {
            case "menu" -> {
                BlockPos pos = minecraft.f_91074_.m_20183_();
                minecraft.m_91152_(new MainMenuScreen(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            }
            case "close" -> {
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_7379_();
            }
            case "click" -> minecraft.click(number(word, 1), number(word, 2), button(word));
            case "release" -> minecraft.release(number(word, 1), number(word, 2), button(word));
            case "drag" -> minecraft.drag(number(word, 1), number(word, 2), button(word));
            case "scroll" -> minecraft.scroll(number(word, 1), word.length > 3 ? number(word, 2) : 0, word.length > 3 ? number(word, 3) : 0);
            case "key", "keyup" -> minecraft.key((int) number(word, 1), word[0].equals("key"));
            case "tick" -> {
                for (int i = word.length > 1 ? (int) number(word, 1) : 1; i > 0; i--) minecraft.tick();
            }
            case "frame" -> minecraft.frame(word.length > 1 ? new File(word[1]) : null);
            case "set" -> variables.set(word[1], word[2]);
            case "get" -> {
                for (int i = 1; i < word.length; i++) System.out.println(word[i] + " = " + variables.get(word[i]));
            }
            case "give" -> minecraft.f_91074_.items.add(word[1]);
            case "camera" -> minecraft.f_91066_.cameraType = word[1].equals("first") ? CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK;
            case "aura" -> new EntityEffect(new FX(new ResourceLocation("cursedfate", word[1])), minecraft.f_91074_);
            default -> System.out.println("unknown: " + word[0]);
        }
    }

    private static double number(String[] word, int index) {
        return Double.parseDouble(word[index]);
    }

    private static int button(String[] word) {
        return word.length > 3 ? Integer.parseInt(word[3]) : 0;
    }
}
