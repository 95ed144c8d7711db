/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound), which no registry serves. The
 * speaker is a device: this keeps the sound's state and tells its listener, and plays no audio.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_WAV = 5;
    private static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    private static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_UNINITIALIZED;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        if (state != SOUND_UNINITIALIZED) {
            changeState(SOUND_PLAYING);
        }
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            changeState(SOUND_STOPPED);
        }
    }

    public void release() {
        state = SOUND_UNINITIALIZED;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    private void changeState(int newState) {
        state = newState;
        if (listener != null) {
            listener.soundStateChanged(this, newState);
        }
    }
}
