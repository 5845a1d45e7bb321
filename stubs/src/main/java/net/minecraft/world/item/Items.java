// Stand-in for the game's Items: plain, for running the mod without the game; only the items that
// the settings screen draws as icons.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42614_ = new Item();
    public static final Item f_42009_ = new Item();
    public static final Item f_42109_ = new Item();
    public static final Item f_42351_ = new Item();
    public static final Item f_42027_ = new Item();
    public static final Item f_41966_ = new Item();
    public static final Item f_42155_ = new Item();
}
