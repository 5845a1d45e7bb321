package com.evtenor.cfuiadditions.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cursedfate.client.gui.MainMenuScreen;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;
import cursedfate.network.MainMenuButtonMessage;

import example.ExampleClient;
import example.MixinLauncher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.io.TempDir;

/** Starts the example client in a fresh game folder and acts as the host does, at the menu's spots. */
abstract class ClientTest {
    /**
     * Offsets from x 250 for visual indices 0 to 10. The first seven sit on row y 211, the last
     * four on y 238.
     */
    static final int[] SLOT_X = {-90, -62, -34, -6, 22, 50, 78, -47, -20, 7, 33};
    static final String PLAYER = ExampleClient.PLAYER_ID.toString();

    /**
     * Static, so every test in a class shares one game folder and finds the files that earlier
     * tests left.
     */
    @TempDir
    static Path gameDir;
    static Minecraft mc;
    static PlayerVariables vars;

    static void start() {
        mc = ExampleClient.start(gameDir.toFile());
        // Taken from the player of this start, so it is fetched again on each start.
        vars = mc.f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /** Runs the example client through the launcher, woven, in a game folder with these input lines; returns what it printed. */
    static String launch(Path dir, String... lines) throws Throwable {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each line reaches the client as one input line.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            MixinLauncher.main(new String[] {dir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    static void openMenu() {
        mc.m_91152_(new MainMenuScreen(0, 64, 0));
    }

    /** A left click and release on a menu slot (visual index 0..10). */
    static void clickSlot(int index) {
        // For example, index 3 clicks (244, 211) and index 8 clicks (230, 238).
        click(250 + SLOT_X[index], index < 7 ? 211 : 238);
    }

    /** A left click and release on a menu ability (0..5). */
    static void clickAbility(int index) {
        click(new int[] {174, 199, 224, 249, 274, 298}[index], 69);
    }

    static void click(int x, int y) {
        mc.click(x, y, 0);
        mc.release(x, y, 0);
    }

    /** The ids of the main menu buttons sent to the server since the last call. */
    static List<Integer> buttons() {
        // Clears the whole sent list, other packets too, so a later look at sent() sees only what
        // came after.
        List<Integer> ids = sent().stream().filter(MainMenuButtonMessage.class::isInstance)
                .map(message -> ((MainMenuButtonMessage) message).buttonID()).toList();
        sent().clear();
        return ids;
    }

    static List<Object> sent() {
        return mc.f_91074_.f_108617_.sent;
    }

    static JsonObject readJson(String file) throws IOException {
        // Reads under config/cf_ui_additions, while writeFile starts at config, so writeFile paths
        // name that folder themselves.
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/cf_ui_additions").resolve(file))).getAsJsonObject();
    }

    static void writeFile(String file, String text) throws IOException {
        Path path = gameDir.resolve("config").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }
}
