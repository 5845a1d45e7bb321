/*
 * Turns a held output key into stepped changes of the player's Output value. While the key is
 * held, each mouse scroll moves it by one step of 10 between 10 and a level-based cap, and Ctrl on
 * press jumps to the minimum or the cap. A release with neither scroll nor jump sends a single
 * tap. Every step is sent as an OutputMessage(0, 0) whose direction comes from the sneak state the
 * server sees, so decreases force a server sneak and increases briefly lift a real one. The
 * predicted value is written into the local capability and reasserted for a few ticks. All of this
 * runs on static state shared by the key entry point and the bus listeners that init registers
 * once.
 */
package com.evtenor.cfuiadditions.client;

import com.mojang.blaze3d.platform.InputConstants;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.OutputMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Thin orchestrator for the client-side UI add-on: registers the client features and
 * handles output key, scroll and shortcut input.
 */
public final class UiAdditionsClient {

    /**
     * Output values are kept as multiples of OUTPUT_STEP from OUTPUT_MIN to OUTPUT_MAX, giving ten
     * levels: 10, 20, … 100.
     */
    private static final int OUTPUT_MIN = 10;
    private static final int OUTPUT_MAX = 100;
    private static final int OUTPUT_STEP = 10;

    private static boolean initialized;

    /**
     * Mirrors the key as seen by handleOutputKeySetDown: true from an accepted press until its
     * release or a reset.
     */
    private static boolean outputHeld;
    /**
     * Set by the first scroll of a hold; suppresses the release tap and makes later scrolls skip
     * undoLeakedBaseOutputPress.
     */
    private static boolean outputScrolled;
    private static boolean outputShortcutUsed;
    /**
     * Direction for the release tap, captured when the key goes down.
     */
    private static boolean outputPressedWithSneak;
    /**
     * Normalized output at press time, or -1 when there is no hold or the capability was absent.
     */
    private static int outputAtPress = -1;
    /**
     * True while this class has sent PRESS_SHIFT_KEY that it has not yet released.
     */
    private static boolean forcedServerSneak;
    /**
     * Ticks left before tickForcedServerSneak may release the forced sneak.
     */
    private static int forcedServerSneakReleaseTicks;
    /**
     * Value to keep reasserting locally, or -1 for none; paired with predictedOutputTicks as a
     * countdown.
     */
    private static int predictedOutput = -1;
    private static int predictedOutputTicks;

    /** Lazily resolved so a missing optional visual-clarity class never crashes the client. */
    private static Method flowAuraVisibilityUpdater;
    /**
     * Ensures the reflective lookup runs at most once, and a null result is never retried.
     */
    private static boolean flowAuraVisibilityLookupAttempted;

    private UiAdditionsClient() {}

    /** Registers all client-side features; later calls do nothing. */
    public static void init() {
        // Guards against double registration, which would make every scroll and tick handler fire
        // twice.
        if (initialized) {
            return;
        }
        initialized = true;

        CfUiClientConfig.load();
        CfUiClientCommands.init();
        VirtualHotbarClient.init();
        HotbarPresetsClient.init();

        // The listener is registered as an instance because its handlers are instance methods.
        // MenuInputFix is registered as a class, so only its static handlers are subscribed.
        MinecraftForge.EVENT_BUS.register(new OutputScrollEvents());
        MinecraftForge.EVENT_BUS.register(MenuInputFix.class);
    }

    /**
     * Returns null when the class or method is missing or fails to link, which leaves the updater
     * permanently disabled.
     */
    private static Method findFlowAuraVisibilityUpdater() {
        try {
            Class<?> clazz = Class.forName("com.evtenor.cfuiadditions.client.VisualClarityRules");
            return clazz.getMethod("updateFirstPersonSelfFlowAuraVisibility");
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
            return null;
        }
    }

    private static void updateFlowAuraVisibility() {
        Minecraft minecraft = Minecraft.m_91087_();
        // The lookup is deferred until both f_91074_ and f_91073_ are non-null, then attempted
        // only once.
        if (!flowAuraVisibilityLookupAttempted && minecraft.f_91074_ != null && minecraft.f_91073_ != null) {
            flowAuraVisibilityLookupAttempted = true;
            flowAuraVisibilityUpdater = findFlowAuraVisibilityUpdater();
        }

        Method updater = flowAuraVisibilityUpdater;
        if (updater == null) {
            return;
        }

        // Any failure while invoking drops the updater, so a broken method is not called again
        // every tick.
        try {
            updater.invoke(null);
        } catch (IllegalAccessException | InvocationTargetException | LinkageError ignored) {
            flowAuraVisibilityUpdater = null;
        }
    }

    /**
     * Entry point for the output key press and release.
     *
     * <p>Returns whether the key event should be consumed by the add-on.
     */
    public static boolean handleOutputKeySetDown(boolean down) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        boolean scrollEnabled = CfUiClientConfig.outputScroll();
        // Stays true on the release of a press that used the shortcut even if Ctrl is already up,
        // so that release is still consumed.
        boolean shortcutActive = CfUiClientConfig.outputShortcuts()
                && (isControlDown() || outputShortcutUsed);
        // With both features off and nothing held, the event passes through untouched.
        if (!scrollEnabled && !shortcutActive && !outputHeld) {
            resetHoldState();
            return false;
        }
        // With no player, or with f_91080_ set, hold state is dropped, but the event is still
        // consumed whenever a feature is on.
        if (player == null || minecraft.f_91080_ != null) {
            resetHoldState();
            return scrollEnabled || shortcutActive;
        }

        // Repeated downs and unmatched releases change nothing.
        if (outputHeld == down) {
            return scrollEnabled || shortcutActive;
        }

        outputHeld = down;
        if (down) {
            outputScrolled = false;
            outputShortcutUsed = false;
            // Fixed at press time so a mid-hold shift-state change cannot flip the direction.
            outputPressedWithSneak = wantsDecrease(player);
            // Snapshot used by outputChangedSincePress and undoLeakedBaseOutputPress.
            outputAtPress = readNormalizedOutput(player);
            // jumpOutput returns true even when already at the target, so the press is consumed.
            // It returns false outside combat mode or during domain expansion, letting the key
            // fall through.
            if (CfUiClientConfig.outputShortcuts() && isControlDown()
                    && jumpOutput(player, wantsDecrease(player))) {
                outputShortcutUsed = true;
            }
            // Consumed when scroll is on, so the press can wait for a scroll or tap, or when the
            // shortcut fired.
            return scrollEnabled || outputShortcutUsed;
        }

        // A tap is skipped if the output already moved since the press. For example, if something
        // else raised it from 50 to 60 while the key was down, no second press is sent.
        if (scrollEnabled && !outputScrolled && !outputShortcutUsed && !outputChangedSincePress(player)) {
            sendTappedOutputPress(player);
        }
        outputScrolled = false;
        outputShortcutUsed = false;
        outputPressedWithSneak = false;
        outputAtPress = -1;
        // Ending the hold lets any sneak forced for decrease steps go.
        releaseForcedServerSneak(player);
        return scrollEnabled || shortcutActive;
    }

    /** Steps output one notch per scroll, first undoing any base press that already went through. */
    private static void scrollOutput(double scrollDelta) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || player.f_108617_ == null || minecraft.f_91080_ != null || scrollDelta == 0.0) {
            return;
        }
        // Only the first scroll of a hold checks whether the output moved since the press, and
        // reverts it so scrolling starts from the press value.
        if (!outputScrolled) {
            undoLeakedBaseOutputPress(player);
        }
        outputScrolled = true;
        // Each scroll event is exactly one step whatever the delta's size; the sign alone picks
        // the direction.
        boolean decrease = scrollDelta < 0.0;
        performDirectedOutputPresses(player, decrease, 1);
    }

    /** Presses to jump toward the minimum or cap, returning whether Ctrl may consume a down/up tap. */
    private static boolean jumpOutput(LocalPlayer player, boolean decrease) {
        OutputState state = readOutputState(player);
        if (state == null || state.domainExpansion() || !state.combatMode()) {
            return false;
        }

        // Example: level 35 gives a cap of 40. From 20, an increase needs (40 - 20) / 10 = 2
        // presses, and a decrease needs (20 - 10) / 10 = 1.
        int current = normalizeOutput(state.output());
        int target = decrease ? OUTPUT_MIN : maxUnlockedOutput(state.level());
        int steps = Math.abs(target - current) / OUTPUT_STEP;
        if (steps > 0) {
            performDirectedOutputPresses(player, decrease, steps);
        }
        return true;
    }

    private static void performDirectedOutputPresses(LocalPlayer player, boolean decrease, int count) {
        // The prediction is computed before the packets and local presses change the capability,
        // then applied last so it wins over whatever the local presses wrote.
        int predicted = predictOutputAfter(player, decrease, count);
        sendDirectedOutputPackets(player, decrease, count);
        runLocalOutputPresses(player, decrease, count);
        if (predicted >= 0) {
            holdPredictedOutput(player, predicted);
        }
    }

    private static void sendDirectedOutputPackets(LocalPlayer player, boolean decrease, int count) {
        if (count <= 0) {
            return;
        }
        // The server infers direction from the sneak state it sees: a decrease needs it sneaking,
        // an increase needs it not sneaking.
        boolean sneaking = player.m_6144_();
        // The forced sneak is left pressed after sending; tickForcedServerSneak or the key release
        // lifts it later, so consecutive scroll steps share one press.
        if (decrease && !sneaking) {
            forceServerSneak(player);
            sendOutputPackets(player, count);
            return;
        }
        // A forced sneak is only ever sent to the server, so it must be lifted here or the
        // increase would arrive as a decrease.
        if (!decrease && forcedServerSneak) {
            releaseForcedServerSneak(player);
        }
        // For a player really sneaking, the server's shift is lifted just for these packets and
        // then restored.
        if (!decrease && sneaking) {
            sendSneak(player, ServerboundPlayerCommandPacket.Action.RELEASE_SHIFT_KEY);
            sendOutputPackets(player, count);
            sendSneak(player, ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY);
            return;
        }
        sendOutputPackets(player, count);
    }

    private static void sendOutputPackets(LocalPlayer player, int count) {
        for (int i = 0; i < count; i++) {
            sendOutputPacket(player);
        }
    }

    /** A tap uses the hold-start sneak state so a mid-hold shift change cannot flip it. */
    private static void sendTappedOutputPress(LocalPlayer player) {
        performDirectedOutputPresses(player, outputPressedWithSneak, 1);
    }

    private static void sendOutputPacket(LocalPlayer player) {
        if (player.f_108617_ == null) {
            return;
        }
        // The message carries no direction; sendDirectedOutputPackets has already arranged the
        // sneak state that decides it.
        CursedfateMod.PACKET_HANDLER.sendToServer(new OutputMessage(0, 0));
    }

    private static void sendSneak(LocalPlayer player, ServerboundPlayerCommandPacket.Action action) {
        if (player.f_108617_ != null) {
            player.f_108617_.m_104955_(new ServerboundPlayerCommandPacket(player, action));
        }
    }

    private static void resetHoldState() {
        outputHeld = false;
        outputScrolled = false;
        outputShortcutUsed = false;
        outputPressedWithSneak = false;
        outputAtPress = -1;
    }

    /**
     * Resetting the countdown on every call extends the forced window while decreases keep coming.
     */
    private static void forceServerSneak(LocalPlayer player) {
        if (!forcedServerSneak) {
            sendSneak(player, ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY);
            forcedServerSneak = true;
        }
        forcedServerSneakReleaseTicks = 2;
    }

    private static void releaseForcedServerSneak(LocalPlayer player) {
        if (!forcedServerSneak) {
            return;
        }
        // The flag is cleared even when no release is sent, because the physical shift key now
        // holds the same server state.
        if (player != null && player.f_108617_ != null && !isShiftDown()) {
            sendSneak(player, ServerboundPlayerCommandPacket.Action.RELEASE_SHIFT_KEY);
        }
        forcedServerSneak = false;
        forcedServerSneakReleaseTicks = 0;
    }

    private static void tickForcedServerSneak(LocalPlayer player) {
        if (!forcedServerSneak) {
            return;
        }

        if (forcedServerSneakReleaseTicks > 0) {
            forcedServerSneakReleaseTicks--;
        }
        // Release waits for the countdown, the output key being up and shift being up, so a held
        // key keeps one forced sneak across many scroll steps.
        if (forcedServerSneakReleaseTicks <= 0 && !outputHeld && !isShiftDown()) {
            releaseForcedServerSneak(player);
        }
    }

    private static void runLocalOutputPresses(LocalPlayer player, boolean decrease, int count) {
        if (count <= 0) {
            return;
        }

        // When the local sneak flag matches the direction, the mod's own pressAction runs once per
        // step. Otherwise each predicted value is written and chimed directly instead.
        boolean originalSneaking = player.m_6144_();
        if (originalSneaking != decrease) {
            runPredictedLocalOutputPresses(player, decrease, count);
            return;
        }

        for (int i = 0; i < count; i++) {
            OutputMessage.pressAction(player, 0, 0);
        }
    }

    private static OutputState readOutputState(LocalPlayer player) {
        // Null when the player has no variables capability; callers treat null as "do nothing" or
        // -1.
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(vars -> new OutputState(vars.Output, vars.Level, vars.CombatMode, vars.DomainExpansionBool))
                .orElse(null);
    }

    private static int readNormalizedOutput(LocalPlayer player) {
        OutputState state = readOutputState(player);
        return state == null ? -1 : normalizeOutput(state.output());
    }

    /**
     * Writes the field directly, with no packet or sound.
     */
    private static void setLocalOutputSilently(LocalPlayer player, int output) {
        player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(vars -> vars.Output = output);
    }

    /**
     * Steps are clamped one at a time. For example, 90 with a cap of 100 and three increases gives
     * 100, 100, 100. It returns -1 when nothing would change, such as 10 decreasing, or outside
     * combat mode, so no prediction is held.
     */
    private static int predictOutputAfter(LocalPlayer player, boolean decrease, int count) {
        OutputState state = readOutputState(player);
        if (state == null || state.domainExpansion() || !state.combatMode() || count <= 0) {
            return -1;
        }

        int current = normalizeOutput(state.output());
        int target = current;
        int max = maxUnlockedOutput(state.level());
        for (int i = 0; i < count; i++) {
            target += decrease ? -OUTPUT_STEP : OUTPUT_STEP;
            target = Math.max(OUTPUT_MIN, Math.min(max, target));
        }
        return target == current ? -1 : target;
    }

    /**
     * For three ticks, tickPredictedOutput and onRenderGui overwrite any different value that
     * lands in the capability.
     */
    private static void holdPredictedOutput(LocalPlayer player, int output) {
        setLocalOutputSilently(player, output);
        predictedOutput = output;
        predictedOutputTicks = 3;
    }

    /**
     * Stops at the first step that would not change the value, so no chime plays at a limit.
     */
    private static void runPredictedLocalOutputPresses(LocalPlayer player, boolean decrease, int count) {
        for (int i = 0; i < count; i++) {
            int nextOutput = predictOutputAfter(player, decrease, 1);
            if (nextOutput < 0) {
                return;
            }
            setLocalOutputSilently(player, nextOutput);
            playLocalOutputChime(player, decrease, nextOutput);
        }
    }

    private static void playLocalOutputChime(LocalPlayer player, boolean decrease, int output) {
        // Decreases use a fixed volume and pitch; increases look theirs up from the new value.
        float volume = decrease ? 0.45F : increaseChimeVolume(output);
        float pitch = decrease ? 1.7F : increaseChimePitch(output);
        player.m_9236_().m_7785_(
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_144049_,
                SoundSource.NEUTRAL,
                volume,
                pitch,
                false);
    }

    /**
     * Values without a case, including 10, fall to the default.
     */
    private static float increaseChimeVolume(int output) {
        return switch (output) {
            case 20 -> 0.35F;
            case 30 -> 0.40F;
            case 40 -> 0.45F;
            case 50 -> 0.50F;
            case 60 -> 0.55F;
            case 70 -> 0.60F;
            case 80 -> 0.65F;
            case 90 -> 0.70F;
            case OUTPUT_MAX -> 0.75F;
            default -> 0.45F;
        };
    }

    private static float increaseChimePitch(int output) {
        return switch (output) {
            case 20 -> 2.00F;
            case 30 -> 1.90F;
            case 40 -> 1.80F;
            case 50 -> 1.70F;
            case 60 -> 1.60F;
            case 70 -> 1.50F;
            case 80 -> 1.45F;
            case 90 -> 1.40F;
            case OUTPUT_MAX -> 1.35F;
            default -> 1.70F;
        };
    }

    private static void tickPredictedOutput(LocalPlayer player) {
        // An expired or empty prediction clears both fields so the render hook stops reasserting.
        if (predictedOutputTicks <= 0 || predictedOutput < 0) {
            predictedOutput = -1;
            predictedOutputTicks = 0;
            return;
        }

        if (readNormalizedOutput(player) != predictedOutput) {
            setLocalOutputSilently(player, predictedOutput);
        }
        predictedOutputTicks--;
        if (predictedOutputTicks <= 0) {
            predictedOutput = -1;
        }
    }

    private static boolean outputChangedSincePress(LocalPlayer player) {
        int current = readNormalizedOutput(player);
        // False whenever either value is unknown (-1), so the tap is not suppressed on missing
        // data.
        return outputAtPress >= 0 && current >= 0 && current != outputAtPress;
    }

    private static void undoLeakedBaseOutputPress(LocalPlayer player) {
        int current = readNormalizedOutput(player);
        // Example: pressed at 50 and now at 60 gives one step, sent as a decrease because current
        // > outputAtPress, and the local value is set back to 50.
        if (outputAtPress < 0 || current < 0 || current == outputAtPress) {
            return;
        }
        int steps = Math.abs(current - outputAtPress) / OUTPUT_STEP;
        if (steps <= 0) {
            return;
        }
        sendDirectedOutputPackets(player, current > outputAtPress, steps);
        setLocalOutputSilently(player, outputAtPress);
    }

    private static int normalizeOutput(double output) {
        // The cast truncates the rounded long before multiplying. For example, 47 gives round(4.7)
        // = 5, so 50; 3 gives 0, clamped to 10; 134 gives 130, clamped to 100.
        int normalized = (int) Math.round(output / OUTPUT_STEP) * OUTPUT_STEP;
        if (normalized < OUTPUT_MIN) {
            return OUTPUT_MIN;
        }
        return Math.min(OUTPUT_MAX, normalized);
    }

    private static int maxUnlockedOutput(double level) {
        // Each full 10 levels unlocks one step. Levels 0 to 9 give 10, 45 gives 50, and 90 or more
        // gives 100; a negative level floors below zero and is clamped to 10.
        int unlocked = OUTPUT_MIN + ((int) Math.floor(level / 10.0) * OUTPUT_STEP);
        if (unlocked < OUTPUT_MIN) {
            return OUTPUT_MIN;
        }
        return Math.min(OUTPUT_MAX, unlocked);
    }

    private static boolean wantsDecrease(LocalPlayer player) {
        // True if either m_6144_ or a physical shift key reports it, so a shift held before the
        // sneak flag updates still counts.
        return player.m_6144_() || isShiftDown();
    }

    // GLFW key codes: 341 left control, 345 right control.
    private static boolean isControlDown() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, 341)
                || InputConstants.m_84830_(window, 345);
    }

    // GLFW key codes: 340 left shift, 344 right shift.
    private static boolean isShiftDown() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, 340)
                || InputConstants.m_84830_(window, 344);
    }

    /**
     * Snapshot of the capability fields that the prediction and jump logic read.
     */
    private record OutputState(double output, double level, boolean combatMode, boolean domainExpansion) {}

    /** Bus listener for output scrolling, flow-aura visibility ticks, and key-state resets. */
    private static final class OutputScrollEvents {

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            // Scrolls pass through unless scrolling is enabled and the output key is currently
            // held.
            if (!CfUiClientConfig.outputScroll() || !outputHeld || event.getScrollDelta() == 0.0) {
                return;
            }

            scrollOutput(event.getScrollDelta());
            // Cancelling at HIGHEST priority keeps the scroll from reaching listeners that do not
            // receive cancelled events.
            event.setCanceled(true);
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onRenderGui(RenderGuiEvent.Pre event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Reasserting before rendering keeps the frame from drawing a value received between
            // ticks during the prediction window.
            if (minecraft.f_91074_ != null && predictedOutputTicks > 0 && predictedOutput >= 0
                    && readNormalizedOutput(minecraft.f_91074_) != predictedOutput) {
                setLocalOutputSilently(minecraft.f_91074_, predictedOutput);
            }
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Ticks are processed once per tick, at END.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            updateFlowAuraVisibility();
            // With no player, or with f_91080_ set, all hold, sneak and prediction state is
            // dropped; releaseForcedServerSneak accepts a null player and then only clears its
            // flag.
            if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
                releaseForcedServerSneak(minecraft.f_91074_);
                resetHoldState();
                predictedOutput = -1;
                predictedOutputTicks = 0;
                return;
            }
            tickPredictedOutput(minecraft.f_91074_);
            // Runs after the prediction tick, so the forced-sneak countdown advances once per tick
            // alongside it.
            tickForcedServerSneak(minecraft.f_91074_);
        }
    }
}
