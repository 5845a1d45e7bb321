// Stand-in for the game's Minecraft client: plain, for running the mod without the game. Besides
// the members that the mod calls, it plays the host's part (tick, mouse, wheel, keys, frames) for
// the example client and the tests alike.
package net.minecraft.client;

import com.lowdragmc.photon.client.fx.EntityEffect;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;

import cursedfate.client.gui.MainMenuScreen;
import cursedfate.network.CursedfateModVariables;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * getInstance here gives null until start runs, while the game sets its instance as soon as the
 * client is built.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public Level f_91073_;
    public final Options f_91066_ = new Options();
    public final File f_91069_;
    public final Font f_91062_ = new Font();
    /** The client-side command dispatcher that RegisterClientCommandsEvent hands out. */
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** The GUI's size in GUI pixels; a screen takes it when it opens. */
    public int guiWidth = 480;
    public int guiHeight = 270;
    public int selectedSlot;
    private final Window window = new Window(1L);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private double mouseX;
    private double mouseY;

    private Minecraft(File gameDir) {
        f_91069_ = gameDir;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client in a game folder, with a level and one player. */
    public static Minecraft start(File gameDir, UUID playerId) {
        instance = new Minecraft(gameDir);
        instance.f_91073_ = new Level();
        instance.f_91074_ = new LocalPlayer(instance.f_91073_, playerId);
        return instance;
    }

    /**
     * This only sizes the screen and hands it the font; the game's also closes the old screen,
     * posts Forge's opening event and initialises the new one.
     */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            screen.f_96543_ = guiWidth;
            screen.f_96544_ = guiHeight;
            screen.f_96547_ = f_91062_;
        }
        f_91080_ = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Window m_91268_() {
        return window;
    }

    /** One client tick: ClientTickEvent START, the queued tasks, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A mouse button press: the open screen gets it unless the Pre event is cancelled. */
    public void click(double x, double y, int button) {
        Screen screen = moveMouse(x, y);
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            screen.m_6375_(x, y, button);
        }
    }

    public void release(double x, double y, int button) {
        Screen screen = moveMouse(x, y);
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button))) {
            screen.mouseReleased(x, y, button);
        }
    }

    public void drag(double x, double y, int button) {
        Screen screen = moveMouse(x, y);
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, x, y, button))) {
            screen.mouseDragged(x, y, button);
        }
    }

    /** The wheel: to the open screen, or with none it changes the selected hotbar slot unless cancelled. */
    public void scroll(double delta, double x, double y) {
        Screen screen = moveMouse(x, y);
        if (screen != null) {
            screen.m_6050_(x, y, delta);
        } else if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) {
            selectedSlot = Math.floorMod(selectedSlot - (int) Math.signum(delta), 9);
            System.out.println("hotbar slot " + selectedSlot);
        }
    }

    /**
     * A GLFW key goes down or up and stays held for InputConstants. With a screen open its press goes
     * to the screen (unless KeyPressed.Pre is cancelled); with none, the mappings bound to it follow
     * it, and Shift is sneak.
     */
    public void key(int code, boolean down) {
        if (down) InputConstants.HELD.add(code); else InputConstants.HELD.remove(code);
        Screen screen = f_91080_;
        if (screen != null) {
            if (down && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, code, 0))) {
                screen.keyPressed(code, 0, 0);
            }
            return;
        }
        // Sneak is wired to GLFW left Shift (340) here; the game drives it through its sneak key
        // mapping.
        if (code == 340) f_91074_.sneaking = down;
        for (KeyMapping mapping : List.copyOf(KeyMapping.ALL)) {
            if (mapping.m_90832_(code, 0)) mapping.m_7249_(down);
        }
    }

    /**
     * One frame. With no screen: RenderGuiEvent.Pre, the HUD's hotbar, Post; with a screen: its
     * Render.Pre, its render, Render.Post. Returns what it prints: the hotbar's eleven ability ids
     * as drawn, and whether each Photon aura is visible. With a file, the frame is written as PNG.
     */
    public String frame(File png) throws IOException {
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        StringBuilder report = new StringBuilder();
        Screen screen = f_91080_;
        if (screen == null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
            report.append("hotbar:");
            CursedfateModVariables.PlayerVariables v = f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            for (int i = 0; i < 11; i++) {
                String id = String.valueOf(((Double) v.get("AbilityNum" + MainMenuScreen.pageSlot(v.PresetSwich, i))).intValue());
                int x = guiWidth / 2 - 121 + i * 22;
                graphics.m_280509_(x, guiHeight - 22, x + 20, guiHeight - 2, 0xC0202020);
                graphics.m_280056_(f_91062_, id, x + 3, guiHeight - 16, 0xFFFFFFFF, false);
                report.append(' ').append(id);
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        } else {
            int x = (int) mouseX;
            int y = (int) mouseY;
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, x, y))) {
                screen.m_88315_(graphics, x, y, 0.0F);
            }
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, x, y));
            report.append("screen: ").append(screen.getClass().getSimpleName());
        }
        EntityEffect.CACHE.values().forEach(effects -> effects.forEach(effect -> report.append("\naura ")
                .append(effect.getFx().getFxLocation()).append(effect.getRuntime().getRoot().isVisible() ? " visible" : " hidden")));
        if (png != null) ImageIO.write(graphics.image, "png", png);
        System.out.println(report);
        return report.toString();
    }

    private Screen moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        return f_91080_;
    }
}
