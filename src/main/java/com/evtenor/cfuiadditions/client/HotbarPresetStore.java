/*
 * Stores hotbar presets for each player and technique in one JSON file, nested as players, then
 * player id, then presets, then technique. Every public call reads the file from disk again, with
 * no caching. Reads prefer config/cf_ui_additions/presets.json and fall back to the
 * ability_presets directory. Writes always go to the cf_ui_additions file, so the first save
 * copies everything read from the fallback file into the new location. Unreadable files behave as
 * if they were empty.
 */
package com.evtenor.cfuiadditions.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

final class HotbarPresetStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "cf_ui_additions";
    private static final String LEGACY_CONFIG_DIR = "ability_presets";

    private HotbarPresetStore() {
    }

    static boolean hasPreset(String playerId, String technique) {
        JsonObject presets = readPresets(playerId);
        return presets.has(technique) && presets.get(technique).isJsonObject();
    }

    static HotbarPreset load(String playerId, String technique) {
        JsonObject presets = readPresets(playerId);
        if (!presets.has(technique) || !presets.get(technique).isJsonObject()) {
            // Null means no preset is stored at all, which differs from a stored preset whose
            // slots are all empty.
            return null;
        }
        return HotbarPreset.fromJson(presets.getAsJsonObject(technique));
    }

    static boolean save(String playerId, String technique, HotbarPreset preset) {
        // Reading the full tree first keeps other players' and techniques' data when the file is
        // rewritten.
        JsonObject root = readRoot();
        JsonObject players = getOrCreateObject(root, "players");
        JsonObject player = getOrCreateObject(players, playerId);
        JsonObject presets = getOrCreateObject(player, "presets");
        // Replaces any earlier preset stored for the same technique.
        presets.add(technique, preset.toJson());
        // Returns false if writing fails, and the merged tree is then discarded.
        return writeRoot(root);
    }

    /**
     * Any missing or wrongly typed level returns a new empty object that is not attached to the
     * file's tree.
     */
    private static JsonObject readPresets(String playerId) {
        JsonObject root = readRoot();
        if (!root.has("players") || !root.get("players").isJsonObject()) {
            return new JsonObject();
        }
        JsonObject players = root.getAsJsonObject("players");
        if (!players.has(playerId) || !players.get(playerId).isJsonObject()) {
            return new JsonObject();
        }
        JsonObject player = players.getAsJsonObject(playerId);
        if (!player.has("presets") || !player.get("presets").isJsonObject()) {
            return new JsonObject();
        }
        return player.getAsJsonObject("presets");
    }

    private static JsonObject readRoot() {
        JsonObject root = readRootFile(presetFile(CONFIG_DIR));
        if (root != null) {
            return root;
        }

        // The fallback file is read only when the primary file is missing, fails to parse or is
        // not a JSON object.
        root = readRootFile(presetFile(LEGACY_CONFIG_DIR));
        return root == null ? new JsonObject() : root;
    }

    private static JsonObject readRootFile(Path file) {
        if (!Files.exists(file)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            // JSON that parses to an array or a primitive counts as absent, so the caller moves on
            // to its fallback.
            if (element != null && element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return null;
    }

    private static boolean writeRoot(JsonObject root) {
        Path file = presetFile();
        try {
            // Creates config/cf_ui_additions when it does not exist yet.
            Files.createDirectories(file.getParent());
            // Overwrites the whole file with pretty-printed JSON.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    private static JsonObject getOrCreateObject(JsonObject parent, String key) {
        // A value at this key that is not an object is replaced, and its old contents are lost on
        // the next write.
        if (parent.has(key) && parent.get(key).isJsonObject()) {
            return parent.getAsJsonObject(key);
        }
        JsonObject child = new JsonObject();
        parent.add(key, child);
        return child;
    }

    private static Path presetFile() {
        return presetFile(CONFIG_DIR);
    }

    private static Path presetFile(String configDir) {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("config")
                .resolve(configDir)
                .resolve("presets.json");
    }
}
