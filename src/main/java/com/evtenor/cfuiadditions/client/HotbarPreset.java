/*
 * Holds a fixed 22-slot hotbar layout in which each slot points at an entry by source name and a
 * 1-based index, and converts it to and from JSON. Every path into the object runs isValidSlot,
 * and anything it rejects becomes Slot.EMPTY, so no slot is ever null. The four tab sources
 * innate, weapon, melee and ce allow indexes 1 to 6. The sources death_painting and
 * inventory_curse allow index 1 only. Any other source is dropped.
 */
package com.evtenor.cfuiadditions.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class HotbarPreset {
    /**
     * toJson always writes exactly this many entries, and fromJson reads only the first this many,
     * ignoring any extras.
     */
    static final int SLOT_COUNT = 22;

    /**
     * Upper bound for the four tab sources. For example, weapon 6 is kept but weapon 7 becomes
     * empty.
     */
    private static final int TAB_SLOT_COUNT = 6;
    private static final String SOURCE_INNATE = "innate";
    private static final String SOURCE_WEAPON = "weapon";
    private static final String SOURCE_MELEE = "melee";
    private static final String SOURCE_CE = "ce";
    private static final String SOURCE_DEATH_PAINTING = "death_painting";
    private static final String SOURCE_INVENTORY_CURSE = "inventory_curse";

    private final Slot[] slots = new Slot[SLOT_COUNT];

    HotbarPreset(Slot[] slots) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // A null array, a short array or an invalid entry gives Slot.EMPTY. For example, a
            // 3-element array leaves slots 4 to 22 empty.
            this.slots[i] = slots != null && i < slots.length && isValidSlot(slots[i]) ? slots[i] : Slot.EMPTY;
        }
    }

    Slot slot(int oneBasedSlot) {
        // An out-of-range number returns EMPTY instead of throwing. Slot 1 maps to array position
        // 0.
        if (oneBasedSlot < 1 || oneBasedSlot > SLOT_COUNT) {
            return Slot.EMPTY;
        }
        return slots[oneBasedSlot - 1];
    }

    JsonObject toJson() {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (Slot slot : slots) {
            JsonObject object = new JsonObject();
            // Empty slots are written as source "" and index 0, which fromJson turns back into
            // EMPTY.
            object.addProperty("source", slot.source());
            object.addProperty("index", slot.index());
            array.add(object);
        }
        root.add("slots", array);
        return root;
    }

    static HotbarPreset fromJson(JsonObject root) {
        Slot[] slots = new Slot[SLOT_COUNT];
        // A missing or non-array "slots" value acts like an empty array, so every slot comes back
        // EMPTY.
        JsonArray array = root.has("slots") && root.get("slots").isJsonArray() ? root.getAsJsonArray("slots") : new JsonArray();
        for (int i = 0; i < SLOT_COUNT; i++) {
            JsonElement element = i < array.size() ? array.get(i) : null;
            if (element == null || !element.isJsonObject()) {
                slots[i] = Slot.EMPTY;
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            // Lowercasing makes source matching case-insensitive, so "Weapon" matches "weapon".
            String source = readString(object, "source").toLowerCase(Locale.ROOT);
            int index = readInt(object, "index");
            Slot slot = source.isEmpty() ? Slot.EMPTY : new Slot(source, index);
            // Checked here and again in the constructor, which gives the same result for an
            // already-valid slot.
            slots[i] = isValidSlot(slot) ? slot : Slot.EMPTY;
        }
        return new HotbarPreset(slots);
    }

    private static int readInt(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            return 0;
        }
        try {
            // A string that is not a number makes getAsInt throw NumberFormatException. The result
            // is 0, which isValidSlot always rejects.
            return object.get(key).getAsInt();
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static String readString(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            return "";
        }
        try {
            return object.get(key).getAsString().trim();
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    private static boolean isValidSlot(Slot slot) {
        if (slot == null || slot.isEmpty()) {
            return false;
        }
        return switch (slot.source()) {
            // The switch runs only for non-empty slots, so source is never blank here.
            case SOURCE_INNATE, SOURCE_WEAPON, SOURCE_MELEE, SOURCE_CE -> slot.index() >= 1 && slot.index() <= TAB_SLOT_COUNT;
            case SOURCE_DEATH_PAINTING, SOURCE_INVENTORY_CURSE -> slot.index() == 1;
            default -> false;
        };
    }

    /**
     * Compares by value as a record, so two slots with the same source and index are equal.
     */
    record Slot(String source, int index) {
        static final Slot EMPTY = new Slot("", 0);

        Slot {
            // Trims and lowercases the source, so " CE " becomes "ce". A blank source forces index
            // to 0.
            source = source == null ? "" : source.trim().toLowerCase(Locale.ROOT);
            if (source.isEmpty()) {
                index = 0;
            }
        }

        boolean isEmpty() {
            // A slot with a real source but an index of 0 or less still counts as empty.
            return source.isEmpty() || index <= 0;
        }
    }
}
