/*
 * Runs one level on a full-screen canvas. An animation thread ticks every 15 ms to advance the
 * selected car, play sounds, spot level completion, repaint and replay a held key. paint starts
 * the countdown on its first call and draws the background, cars, remaining time, the bracket
 * cursor and a sound-off icon. It also switches to the failure splash once time runs out.
 * keyPressed shares the object lock with the tick's key replay; it moves the cursor on the brick
 * grid, launches the car under it, pauses to the menu or toggles sound.
 */
package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GamePlayCanvas extends FullCanvas implements Runnable {
	// canvas dimensions
	public static final int FULL_CANVAS_WIDTH = 176;
	public static final int FULL_CANVAS_HEIGHT = 208;

	private static final int TIME_TO_STEAL_POSITION_X = 7;
	private static final int TIME_TO_STEAL_POSITION_Y = 4;

	private static final long TIME_NEARLY_UP = 10 * 1000;

	private static final int TIME_UP_INIT_COLOR = 255;
	private static final int TIME_UP_COLOR_INC = 50;

	private final DiFsMIDLet parent;
	private final MainMenu menu;
	private final SplashScreen splash;

	/**
	 * run keeps looping only while this field names its own thread. stop, which sets it to null,
	 * or a second start, which replaces it, ends the old loop after its current tick.
	 */
	private volatile Thread animationThread;
	private static final int MILLIS_PER_TICK = 15;

	/**
	 * In the 4444 ARGB format used for drawing, CURSOR_PIXEL has full alpha and
	 * CURSOR_SURROUND_PIXEL has zero alpha, so only the corner brackets cover the brick.
	 */
	private final short CURSOR_PIXEL = (short) 0xF0F0;
	private final short CURSOR_SURROUND_PIXEL = (short) 0x0000;

	// 14x14 cursor: a bracket in each corner
	private short cursorImage[] = {
			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,

			CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL,

			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL, CURSOR_SURROUND_PIXEL,
			CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL, CURSOR_PIXEL
	};

	private long startTime;
	private long endTime;
	private boolean gameStarted;
	private boolean carNotMoved;

	GameData gameData;

	private boolean timeIsNearlyUp;
	/**
	 * Green part of the timer colour. It starts at 255 and, once time is nearly up, steps by 50
	 * modulo 255: 255, 50, 100, 150, 200, 250, 45.
	 */
	private int timeUpColor;

	private boolean processingRequest;
	private boolean gamePaused;
	private LevelData levelData;
	private LevelCars levelCars;
	private int iCursorX, iCursorY;
	/**
	 * Last key code that has not been cleared yet. The run loop replays it every tick until a
	 * handled key or keyReleased sets it to 0.
	 */
	private int pressedKey;
	private boolean moveSelectedCar;
	/**
	 * Direction LevelCars gave for the current move, reused every tick until the move stops.
	 */
	private byte reqDirection = Car.MOVE_CAR_DOWN;

	private CarImageLoader carImageLoader;

	private static SoundPlayer soundPlayer;

	public GamePlayCanvas(DiFsMIDLet parent, MainMenu menu, SplashScreen splash) {
		this.parent = parent;
		this.menu = menu;
		this.splash = splash;
		animationThread = null;
		carNotMoved = true;

		levelCars = null;
		levelData = null;

		// initLevel only resets fields and the cursor, so it can run before levelData exists. The
		// GameData built below is shared with a CarImageLoader thread, and loadLevel reads the
		// same object.
		initLevel();
		initGamePlayCanvas();

		gameData = new GameData();
		carImageLoader = new CarImageLoader(gameData);
		carImageLoader.start();
	}

	public void initGamePlayCanvas() {
		levelData = new LevelData();
		levelCars = new LevelCars();

		// The sound player is kept in a static field, so all canvases use one reference for paint
		// and key handling.
		soundPlayer = SoundPlayer.getInstance();
	}

	/**
	 * Resets level state and clears the car bricks, then loads the background for levelNumber from
	 * gameData into levelData and levelCars. It then loads the cars and hands them to levelCars.
	 */
	public void loadLevel(short levelNumber) {
		initLevel();
		levelCars.initGamePlayAreaCarBricks();
		levelData.initLoadingLevelData(levelNumber);
		levelData.loadLevelBackgroundData(gameData, levelCars);

		Car.setTransparentColorAndMask((short) 0x0F0F, (short) 0xFF0F);
		Car[] carsInLevel = levelData.loadLevelCarData(gameData);
		levelCars.feedCars(carsInLevel);
	}

	synchronized void start() {
		animationThread = new Thread(this);
		animationThread.start();
	}

	/**
	 * Drops the level objects and zeroes the countdown. Clearing animationThread makes run return
	 * after its current tick.
	 */
	synchronized void stop() {
		levelCars = null;

		levelData = null;

		startTime = 0;
		endTime = 0;
		gameStarted = false;

		animationThread = null;
	}

	public void run() {
		Thread currentThread = Thread.currentThread();

		try {
			while (currentThread == animationThread) {
				// Each tick starts at CAR_STOPS, so the extra repaint below fires only while a car
				// is actually moving.
				byte result = Car.CAR_STOPS;

				if (moveSelectedCar) {
					// CAR_STOPS ends the move. CAR_STOLEN combined with every car stolen completes
					// the level.
					if ((result = levelCars.moveSelectedCar(reqDirection)) == Car.CAR_STOPS) {
						moveSelectedCar = false;

						// The horn plays on the first move unless reqDirection is MOVE_CAR_NON_CAR_BRICK.
						// carNotMoved limits both sounds to the first tick of a move.
						if (carNotMoved && reqDirection != Car.MOVE_CAR_NON_CAR_BRICK)
							soundPlayer.playRequest(SoundPlayer.HORN_SOUND_1, 1);
					} else {
						if (carNotMoved)
							soundPlayer.playRequest(SoundPlayer.MOVE_SOUND_1, 1);
					}

					carNotMoved = false;

					if (result == Car.CAR_STOLEN && levelCars.allCarsAlreadyStolen()) {
						menu.increaseLevelNumber();

						splash.setGame(this);
						// The success splash gets whole elapsed seconds: 23 400 ms after startTime
						// gives 23.
						splash.setSplashContent(SplashScreen.LEVEL_SUCEEDED_SPLASH,
								(short) ((System.currentTimeMillis() - this.startTime) / 1000));
						parent.setDisplayable(splash);
					}
				}

				if (moveSelectedCar && result != Car.CAR_STOPS)
					repaint();

				repaint();
				// The key replay comes after the sleep and under the lock, so it cannot interleave
				// with keyPressed on the UI thread.
				Thread.sleep(MILLIS_PER_TICK);

				synchronized (this) {
					if (pressedKey != 0)
						keyPressed(pressedKey);
				}
			}
		} catch (InterruptedException ie) {
		}
	}

	public void startTimeCountDown() {
		startTime = System.currentTimeMillis();
		// The level time is in seconds: a value of 50 puts endTime 50 000 ms after startTime.
		endTime = startTime + levelData.getLevelSuccessTime() * 1000;
		gameStarted = true;
	}

	public void paint(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// While paused nothing is drawn, and the time-out check in getLeftTimeAsString does not
		// run.
		if (gamePaused)
			return;

		// The first paint after initLevel starts the clock, so the countdown begins when the level
		// is first shown, not when it is loaded.
		if (!gameStarted)
			startTimeCountDown();

		levelData.paint(dg);
		try {
			if (levelCars != null)
				levelCars.paint(g);
		} catch (Throwable t) {
		}

		// The timer is skipped when the level time is zero, because startTime then equals endTime.
		// The colour is set before it advances, so the first nearly-up frame is still white.
		if (gameStarted && startTime != endTime) {
			g.setColor(255, timeUpColor, 255);

			if (timeIsNearlyUp)
				timeUpColor = (timeUpColor + TIME_UP_COLOR_INC) % 255;

			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			String time = getLeftTimeAsString();
			g.drawString(time, GamePlayCanvas.FULL_CANVAS_WIDTH - TIME_TO_STEAL_POSITION_X - g.getFont().stringWidth(time),
					TIME_TO_STEAL_POSITION_Y, Graphics.TOP | Graphics.LEFT);
		}

		// A scan length and area of one brick draw the whole cursorImage at the cursor position.
		dg.drawPixels(cursorImage, true, 0, LevelData.BRICK_WIDTH, iCursorX, iCursorY, LevelData.BRICK_WIDTH, LevelData.BRICK_HEIGHT, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

		// The sound-off icon appears only while sound is disabled and MainMenu has that image
		// loaded.
		if (soundPlayer.isSoundDisabled() && MainMenu.reproImage != null)
			g.drawImage(MainMenu.reproImage, 4, 1, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Formats the remaining time as 0:MM:SS.t. It also flags the last 10 seconds and shows the
	 * failure splash once no time is left. For 65 432 ms left, minutes 1 gives 01, seconds 65 % 60
	 * = 5 gives 05, and 654 tenths gives the final digit 4, so the result is 0:01:05.4.
	 */
	private String getLeftTimeAsString() {
		long currentTime = endTime - System.currentTimeMillis();

		if (currentTime <= TIME_NEARLY_UP)
			timeIsNearlyUp = true;

		if (currentTime <= 0) {
			splash.setGame(this);
			splash.setSplashContent(SplashScreen.LEVEL_FAILED_SPLASH, (short) 0);
			parent.setDisplayable(splash);
		}

		String result = "0:", temp;
		temp = Long.toString(currentTime / (1000 * 60));
		result += ((temp.length() == 1) ? "0" : "") + temp;
		temp = Long.toString((currentTime / 1000) % 60);
		result += ":" + ((temp.length() == 1) ? "0" : "") + temp;
		temp = Long.toString(currentTime / 100);
		result += "." + temp.substring(temp.length() - 1);

		return result;
	}

	private synchronized void drawBckg(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		levelData.paint(dg);
	}

	/**
	 * Releasing any key stops the run loop's replay.
	 */
	public void keyReleased(int keyCode) {
		pressedKey = 0;
	}

	/**
	 * The lock keeps the UI thread and the run loop from handling a key at the same time, or the
	 * run loop from replaying a key the UI thread has just handled. Keys not listed here leave
	 * pressedKey set, so the run loop keeps replaying them.
	 */
	public synchronized void keyPressed(int keyCode) {
		pressedKey = keyCode;

		if (processingRequest)
			return;

		processingRequest = true;
		switch (keyCode) {
		case -7:
		case -6: // soft keys
			gamePause();
			if (endTime > System.currentTimeMillis())
				gamePause();

			// The soft keys leave for the menu, and gamePause has already moved startTime to the
			// pause moment.
			parent.setDisplayable(menu);
			pressedKey = 0;
			break;

		case -5: // FIRE:
			// A direction of MOVE_CAR_STOPS means no car under the cursor can move. The horn still
			// marks a car brick being hit.
			reqDirection = levelCars.moveCarUnderCursor(iCursorX, iCursorY);
			if (reqDirection != Car.MOVE_CAR_STOPS) {
				moveSelectedCar = true;
				carNotMoved = true;
			} else {
				if (levelCars.isBrickCarItem(iCursorX, iCursorY))
					soundPlayer.playRequest(SoundPlayer.HORN_SOUND_1, 1);
			}

			pressedKey = 0;
			break;

		case -4: // Canvas.RIGHT:
			// the cursor moves one 14 pixel brick at a time inside the play area
			if (iCursorX < LevelData.PLAYGROUND_X_RIGHT - LevelData.BRICK_WIDTH)
				iCursorX += LevelData.BRICK_WIDTH;
			pressedKey = 0;
			break;

		case -3: // Canvas.LEFT:
			if (iCursorX > LevelData.PLAYGROUND_X_LEFT)
				iCursorX -= LevelData.BRICK_WIDTH;
			pressedKey = 0;
			break;

		case -1: // Canvas.UP:
			if (iCursorY > LevelData.PLAYGROUND_Y_TOP)
				iCursorY -= LevelData.BRICK_HEIGHT;
			pressedKey = 0;
			break;

		case -2: // Canvas.DOWN:
			if (iCursorY < LevelData.PLAYGROUND_Y_BOTTOM - LevelData.BRICK_HEIGHT)
				iCursorY += LevelData.BRICK_HEIGHT;
			pressedKey = 0;
			break;

		case MainMenu.SOUND_HOT_KEY: // key '1' toggles sound
			soundPlayer.toggleSound();
			repaint();
			pressedKey = 0;
			break;
		}

		processingRequest = false;
	}

	/**
	 * Besides stopping paint, this moves startTime to the pause moment, and startTime is the base
	 * the success splash uses for elapsed seconds.
	 */
	public void gamePause() {
		gamePaused = true;
		startTime = System.currentTimeMillis();
	}

	public boolean isGamePaused() {
		return gamePaused;
	}

	/**
	 * True before the first start and after stop.
	 */
	public boolean canvasThreadNotStarted() {
		return animationThread == null;
	}

	public short getLevelNumber() {
		return levelData.getLevelNumber();
	}

	private void initCursor() {
		// snap the cursor to the 14 pixel brick grid, offset by the play area margins
		iCursorX = 83;
		iCursorX -= iCursorX % LevelData.BRICK_WIDTH;
		iCursorX += LevelData.PLAYGROUND_X_LEFT;

		iCursorY = 90;
		iCursorY -= iCursorY % LevelData.BRICK_HEIGHT;
		iCursorY += LevelData.PLAYGROUND_Y_TOP;
	}

	/**
	 * Resets timing, input and cursor state without touching levelData or levelCars, which is why
	 * the constructor can call it before they exist.
	 */
	public void initLevel() {
		gameStarted = false;
		gamePaused = false;
		pressedKey = 0;
		moveSelectedCar = false;
		startTime = 0;
		endTime = 1;
		timeIsNearlyUp = false;
		timeUpColor = TIME_UP_INIT_COLOR;
		processingRequest = false;

		initCursor();

	}

	/**
	 * Replays the current level: the timer restarts on the next paint, and LevelCars resets its
	 * play area and its cars.
	 */
	public void restartLevel() {
		initLevel();
		levelCars.resetGamePlayArea();
		levelCars.resetCars();
	}

	public LevelData getLevelData() {
		return levelData;
	}

	public LevelCars getLevelCars() {
		return levelCars;
	}
}
