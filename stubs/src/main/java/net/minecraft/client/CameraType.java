// Stand-in for the game's CameraType: plain, for running the mod without the game.
package net.minecraft.client;

/**
 * The game's enum also has THIRD_PERSON_FRONT.
 */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean m_90612_() {
        return this == FIRST_PERSON;
    }
}
