package be.welmebex.doneIn50Secs;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.InputStream;

/**
 * Singleton thread that loads WAV resources lazily and plays the one last requested. Other threads
 * only set soundID, repetitions and playRequested.
 */
public class SoundPlayer extends Thread implements SoundListener {

	private static final int SOUND_GAIN = 127;
	
	// Sound IDs
	static final byte LEVEL_DESCRIPTION_SOUND = 0;
	static final byte LEVEL_SUCEEDED_SOUND = 1;
	static final byte LEVEL_FAILED_SOUND = 2;
	static final byte EXIT_SOUND = 3;
	static final byte HORN_SOUND_1 = 4;
	static final byte MOVE_SOUND_1 = 5;
	
	private static final byte NUMBER_OF_SOUNDS = 6;
	public static String[] SOUND_FILES;

	/**
	 * Indexed by the sound id constants.
	 */
	private final Sound[] soundWaves = new Sound[NUMBER_OF_SOUNDS];
	private static SoundPlayer instance = null;
	
	private static boolean running;
	private static boolean playRequested;
	private static int soundID;
	private static int repetitions;

	private boolean soundEnabled = true;
	
	/**
	 * A constructor.
	 *
	 */
	public SoundPlayer() {
		SOUND_FILES = new String[NUMBER_OF_SOUNDS];
		SOUND_FILES[LEVEL_DESCRIPTION_SOUND  ] = "/res/Carhorn_01.wav";
		SOUND_FILES[LEVEL_SUCEEDED_SOUND   ] = "/res/victory.wav";
		SOUND_FILES[LEVEL_FAILED_SOUND   ] = "/res/Cop.wav";
		SOUND_FILES[EXIT_SOUND   ] = "/res/CarExit_05.wav";
		SOUND_FILES[HORN_SOUND_1   ] = "/res/Carhorn_01.wav";
		SOUND_FILES[MOVE_SOUND_1   ] = "/res/CarMove_1.wav";
		running = true;
		playRequested = false;
	}

	/**
	 * Not synchronized: concurrent first calls could make two instances.
	 */
	public static SoundPlayer getInstance() {
		if (null == instance) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * @param id
	 * @param reps
	 */
	synchronized void playRequest(int id, int reps) {
		// While sound is off, requests are dropped, not queued.
		if (soundEnabled) {
			stopPlaying();
			soundID = id;
			repetitions = reps;
			playRequested = true;
		}
	}
	
	synchronized void stopPlaying() {
		// A sound not loaded yet cannot be stopped, so its pending request stays set.
		if (null != soundWaves[soundID]) {
			soundWaves[soundID].stop();
			playRequested = false;
		}
	}

	synchronized void stopPlayer() {
		running = false;
		for (byte counter = 0; counter < soundWaves.length; counter++) {
			if (null == soundWaves[counter]) {
				continue;
			}
			soundWaves[counter].setSoundListener(null);
			soundWaves[counter].release();
			soundWaves[counter] = null;
		}
	}
	
	public void run() {
		try {
			// Short delay before loading.
			Thread.sleep(200);
		} catch (InterruptedException ex) {
		}
		// Each WAV is read, to its end, into one 50000 byte buffer, so data past that size is cut off.
		byte[] byWaveBuffer = new byte[50000];
		byte counter = 0;
		boolean first = true;
		while (running) {
			// If the requested sound is not loaded, the first pass starts loading at its id. If it
			// is still missing on the next pass, the request is dropped and loading moves on.
			// Taken with the lock of playRequest, stopPlaying and stopPlayer, so that a request is
			// seen and a released sound is not played.
			synchronized (this) {
				if (playRequested) {
					if (null != soundWaves[soundID]) {
						soundWaves[soundID].stop();
						soundWaves[soundID].play(repetitions);
						playRequested = false;
					} else if (first) {
						counter = (byte)soundID;
						first = false;
					} else {
						playRequested = false;
						counter++;
						first = true;
					}
				} else {
					// No request pending: rescan from the first sound.
					counter = 0;
				}
			}
			
			// Load the sounds not yet loaded, stopping early when a play request comes in
			for (; counter < soundWaves.length; counter++) {
				if (null == soundWaves[counter]) {
					try {
						InputStream isWave;
						isWave = this.getClass().getResourceAsStream(
								SOUND_FILES[counter]);
						if (null != isWave) {
							int length = 0, read;
							while ((read = isWave.read(byWaveBuffer, length, byWaveBuffer.length - length)) > 0)
								length += read;
							isWave.close();
							soundWaves[counter] = new Sound(byWaveBuffer,
									Sound.FORMAT_WAV);
							soundWaves[counter].init(byWaveBuffer,
									Sound.FORMAT_WAV);
							soundWaves[counter].setSoundListener(this);
						}
					} catch (Throwable t) {
					}
				}
				// Leaves the loading loop early so a new request is served before the remaining
				// sounds load.
				if (playRequested) {
					break;
				}
		        Thread.yield();
			}
		}
		// release the sounds loaded while stopPlayer ran
		stopPlayer();
	}

	public void soundStateChanged(Sound sound, int event) {
		switch(event) {
		case Sound.SOUND_STOPPED:
			break;
		}
	}
	
	/**
	 * Turning sound off also stops the current sound.
	 */
	public void toggleSound() {
		soundEnabled = !soundEnabled;
		if (!soundEnabled) {
			stopPlaying();
		}
	}
	
	public boolean isSoundDisabled() {
		return !soundEnabled;
	}

}
