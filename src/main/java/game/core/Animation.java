/*
 * Steps through an array of texture regions at a fixed time per frame, forward or backward.
 * Callers hand over frames with play or start, set looping with setLoop, then call update with
 * each frame's delta and read getFrame. Update adds up time and calls advance once per whole frame
 * duration. Non-looping playback stops on its end frame and clears playing, and getCycles counts
 * how often the end was reached.
 */
package game.core;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Animation {
    private TextureRegion[] frames;
    private float elapsed;
    private float frameDuration;
    private int index;
    private int cycles;
    private boolean loop = true;
    private boolean playing = true;
    protected int startIndex = 0;
    protected boolean reversed = false;

    /**
     * Subtracting frameDuration instead of zeroing keeps leftover time, so timing does not drift.
     * The end is one past the last frame going forward, or index 0 or below in reverse. On
     * reaching it a cycle is counted; looping jumps to startIndex in either direction, otherwise
     * the index is clamped to the first or last frame and playback stops. Example: 4 frames,
     * forward, startIndex 1 plays 0,1,2,3,1,2,3 and so on.
     */
    private void advance() {
        elapsed -= frameDuration;
        if (reversed) {
            index--;
        } else {
            index++;
        }

        if (!reversed && index == frames.length || reversed && index <= 0) {
            if (loop) {
                index = startIndex;
            } else if (reversed) {
                index = 0;
            } else {
                index = frames.length - 1;
            }
            cycles++;
            if (!loop) {
                playing = false;
            }
        }
    }

    /**
     * Returns null until play or start has supplied frames.
     */
    public TextureRegion getFrame() {
        if (frames != null) {
            return frames[index];
        }

        return null;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(TextureRegion[] frames, float frameDuration) {
        start(frames, frameDuration, false);
    }

    /**
     * Resets elapsed time, cycle count and direction, and starts at the direction's first frame;
     * playing and loop are not touched here.
     */
    public void start(TextureRegion[] frames, float frameDuration, boolean reverse) {
        this.frames = frames;
        this.frameDuration = frameDuration;
        elapsed = 0;
        reversed = reverse;
        if (reverse) {
            index = frames.length - 1;
        } else {
            index = 0;
        }
        cycles = 0;
    }

    public void setLoop(boolean loop, int startIndex) {
        this.loop = loop;
        this.startIndex = startIndex;
    }

    public void restart() {
        setIndex(-1, false);
    }

    /**
     * A negative index picks the first frame for the chosen direction. Any other value is stored
     * as given and must lie inside frames for getFrame to work.
     */
    public void setIndex(int index, boolean reverse) {
        reversed = reverse;
        if (index < 0) {
            if (reverse) {
                this.index = frames.length - 1;
            } else {
                this.index = 0;
            }
        } else {
            this.index = index;
        }
        playing = true;
    }

    public void restartReversed(boolean reversed) {
        setIndex(-1, reversed);
    }

    public void stop() {
        playing = false;
    }

    public int getCycles() {
        return cycles;
    }

    /**
     * A frameDuration of zero or less returns early, which also keeps the while loop from running
     * forever. A delta longer than one frame advances several frames: frameDuration 0.1 and delta
     * 0.25 call advance twice and carry 0.05 over.
     */
    public void update(float delta) {
        if (frameDuration <= 0) {
            return;
        }
        if (playing) {
            elapsed += delta;
            while (elapsed >= frameDuration) {
                advance();
            }
        }
    }
}
