package be.welmebex.doneIn50Secs;

import java.util.TimerTask;

/**
* Class implementing TimerTask, running a timer in a separate thread for automatically removing the exit splash
*/
class SplashTimerTask extends TimerTask {

  private final SplashScreen owner;

  SplashTimerTask(SplashScreen owner) {
      this.owner = owner;
  }

  /**
   * Runs on the Timer thread, not the UI thread.
   */
  public void run() {
    owner.goToNextScreen();
  }

}
