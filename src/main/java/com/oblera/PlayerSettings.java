package com.oblera;

/** One player's wake-up sound and fade preferences. */
public final class PlayerSettings {
    /**
     * The loader clamps stored values to these bounds; a volume of 0 means no sound plays.
     */
    public static final float MIN_VOLUME = 0.0f;
    public static final float MAX_VOLUME = 2.0f;
    public static final float DEFAULT_VOLUME = 1.0f;

    public static final float MIN_PITCH = 0.5f;
    public static final float MAX_PITCH = 2.0f;
    public static final float DEFAULT_PITCH = 1.0f;

    /** Longest any of these may wait or take, in ticks - ten seconds. */
    public static final int MAX_TICKS = 200;

    public static final int DEFAULT_SOUND_DELAY_TICKS = 0;
    /**
     * 20 ticks comes to a one-second fade.
     */
    public static final int DEFAULT_FADE_TICKS = 20;

    public float volume = DEFAULT_VOLUME;
    public float pitch = DEFAULT_PITCH;

    /** How long to wait after waking before the sound plays. */
    public int soundDelayTicks = DEFAULT_SOUND_DELAY_TICKS;

    /** How long the screen takes to clear from black to the world. */
    public int fadeTicks = DEFAULT_FADE_TICKS;

    public void restoreDefaults() {
        volume = DEFAULT_VOLUME;
        pitch = DEFAULT_PITCH;
        soundDelayTicks = DEFAULT_SOUND_DELAY_TICKS;
        fadeTicks = DEFAULT_FADE_TICKS;
    }
}
