/*
 * Opens the Instructions and Credits screens from the menu and checks each one's title and a
 * phrase of its text, then goes back through its empty-labelled command to the same menu instance.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class InfoTest {
  @Test
  public void instructionsAndCreditsShowTheirTextAndGoBackToTheMenu() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet");
    MainScreen menu = Phone.shows(MainScreen.class);

    // Each row holds the menu command, the screen's title, and a phrase that its first item must
    // contain.
    String[][] screens = {{"Instructions", "HELP", "Click front part"}, {"Credits", "CREDITS", "Coding by"}};
    for (int i = 0; i < screens.length; i++) {
      Phone.choose(menu, screens[i][0]);
      InfoScreen info = Phone.shows(InfoScreen.class);
      assertEquals(screens[i][1], info.getTitle());
      assertTrue(((StringItem) info.get(0)).getText().indexOf(screens[i][2]) >= 0);
      Phone.choose(info, "");
      assertSame(menu, Phone.shows(MainScreen.class));
    }
  }
}
