/*
 * Turns the running count of played sounds into a key-press animation frame. New presses are
 * queued and each plays one cycle, and the cycle runs faster the more presses are waiting. frame
 * returns 0 when nothing is queued.
 */
package me.elroto.creamykeys.client;

public final class CKPressAnimation {
    public static final int FRAMES = 28;
    private static final int RELEASE_FRAME = 15;
    /**
     * Frames after the release frame take half a unit each, so a cycle lasts 15 + 13/2 = 21.5
     * units, which is 430 ms at 20 ms per unit with one queued press.
     */
    private static final double CYCLE_LENGTH = RELEASE_FRAME + (FRAMES - RELEASE_FRAME) / 2.0;
    private static final double FRAME_NANOS = 20_000_000.0;

    private long soundCount = CKAudioEngine.getPlaybackCount();
    private long queued;
    private long lastTime;
    private double position;

    public int frame(long sounds, long now) {
        queued += Math.max(0L, sounds - soundCount);
        soundCount = sounds;
        if (lastTime != 0L && queued > 0L) {
            // Advance faster the more presses are queued
            position += Math.max(0L, now - lastTime) / FRAME_NANOS * queued;
            long finished = Math.min(queued, (long) (position / CYCLE_LENGTH));
            queued -= finished;
            position -= finished * CYCLE_LENGTH;
            if (queued == 0L) position = 0.0;
        }
        lastTime = now;
        // Frames after the release frame play at double speed
        double frame = position < RELEASE_FRAME ? position : RELEASE_FRAME + (position - RELEASE_FRAME) * 2.0;
        return queued == 0L ? 0 : Math.min(FRAMES - 1, (int) frame);
    }
}
