/*
 * Checks the output key and the mouse wheel. Each test changes the player's Output by steps of 10
 * and checks the output messages and shift packets sent to the server. The client starts once for
 * the class, and each test resets the config, the player variables and the sent list. The first
 * test drives the woven client through the launcher and compares the lines it prints. A local
 * prediction of Output overrides server syncs for three ticks and then gives way.
 */
package com.evtenor.cfuiadditions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cfuiadditions.client.CfUiClientConfig.Feature;

import cursedfate.network.OutputMessage;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputTest extends ClientTest {
    @BeforeAll
    static void startClient() {
        start();
    }

    @BeforeEach
    void reset() {
        // Restores every feature, since other test classes in the same run can leave features
        // switched off.
        CfUiClientConfig.resetDefaults();
        // Four ticks outlast the three-tick prediction, so a value predicted in an earlier test
        // cannot override the Output set below.
        for (int tick = 0; tick < 4; tick++) mc.tick();
        vars.Output = 10;
        vars.Level = 50;
        vars.DomainExpansionBool = false;
        sent().clear();
    }

    @Test
    void theWheelStepsOutputWhileTheKeyIsHeld(@TempDir Path dir) throws Throwable {
        // Turning the wheel while the output key is held steps Output instead of the hotbar.
        String printed = launch(dir, "tick", "key 86", "scroll 1", "get Output", "scroll -1", "keyup 86", "get Output");
        // One notch up sends an output message and makes Output 20, and a shift press follows; the
        // notch back down sends another message, and the key release sends the shift release and
        // leaves Output at 10.
        assertEquals(List.of("OutputMessage[type=0, pressedms=0]", "Output = 20.0", "ServerboundPlayerCommandPacket[PRESS_SHIFT_KEY]",
                "OutputMessage[type=0, pressedms=0]", "ServerboundPlayerCommandPacket[RELEASE_SHIFT_KEY]", "Output = 10.0"),
                printed.lines().filter(line -> line.startsWith("to server: ") || line.startsWith("Output"))
                        .map(line -> line.replace("to server: ", "")).toList());
        // The wheel never reached hotbar selection while the key was held.
        assertFalse(printed.contains("hotbar slot"), printed);
    }

    @Test
    void ctrlWithTheKeyJumpsToTheLevelsCap() {
        vars.Level = 35;
        // The 341 key is held between the press and the release of the output key.
        mc.key(341, true);
        assertTrue(UiAdditionsClient.handleOutputKeySetDown(true));
        mc.key(341, false);
        assertTrue(UiAdditionsClient.handleOutputKeySetDown(false));
        // Three messages of 10 each take Output from 10 to 40 at level 35.
        assertEquals(List.of("OutputMessage", "OutputMessage", "OutputMessage"), packets());
        assertEquals(40.0, vars.Output);
    }

    @Test
    void aPlainTapSendsOnePressOnRelease() {
        UiAdditionsClient.handleOutputKeySetDown(true);
        // A press alone sends nothing; the single step is sent on release, taking 10 to 20.
        assertEquals(List.of(), packets());
        UiAdditionsClient.handleOutputKeySetDown(false);
        assertEquals(List.of("OutputMessage"), packets());
        assertEquals(20.0, vars.Output);
    }

    @Test
    void outputIsSnappedAndThePredictionOutlastsAStaleSync() {
        vars.Output = 47;
        UiAdditionsClient.handleOutputKeySetDown(true);
        // One notch up from 47 ends at 60, a multiple of 10.
        mc.scroll(1, 0, 0);
        UiAdditionsClient.handleOutputKeySetDown(false);
        for (int tick = 0; tick < 3; tick++) {
            // Each tick a stale sync writes 50 back, and for three ticks the prediction restores
            // 60.
            vars.Output = 50;
            mc.tick();
            assertEquals(60.0, vars.Output);
        }
        vars.Output = 50;
        // On the fourth tick the prediction has run out, so the synced 50 stands.
        mc.tick();
        assertEquals(50.0, vars.Output);
    }

    @Test
    void noJumpDuringADomainExpansion() {
        vars.DomainExpansionBool = true;
        mc.key(341, true);
        UiAdditionsClient.handleOutputKeySetDown(true);
        mc.key(341, false);
        // During a domain expansion the jump sends nothing and Output stays at 10.
        assertEquals(List.of(), packets());
        assertEquals(10.0, vars.Output);
        // Releases the key so that it is not left held for the next test.
        UiAdditionsClient.handleOutputKeySetDown(false);
    }

    @Test
    void withTheFeatureOffTheKeyAndWheelAreLeftAlone() {
        CfUiClientConfig.setEnabled(Feature.OUTPUT_CONTROLS, false);
        // False means the key press was not handled here, so it goes on to the game.
        assertFalse(UiAdditionsClient.handleOutputKeySetDown(true));
        mc.scroll(-1, 0, 0);
        // With the feature off, the wheel changes the selected hotbar slot instead, which then
        // reads 1.
        assertEquals(1, mc.selectedSlot);
        assertFalse(UiAdditionsClient.handleOutputKeySetDown(false));
        assertEquals(List.of(), packets());
    }

    /** What went to the server since the last call: output messages, and shift presses by action. */
    private static List<String> packets() {
        // Every packet that is not an OutputMessage is cast to ServerboundPlayerCommandPacket, so
        // any other packet in the list ends the test with an exception.
        List<String> names = sent().stream().map(packet -> packet instanceof OutputMessage
                ? "OutputMessage" : ((ServerboundPlayerCommandPacket) packet).action().name()).toList();
        sent().clear();
        return names;
    }
}
