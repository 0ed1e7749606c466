import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: Up and Down move the cursor over five items and wrap; Fire or Confirm picks one. */
public class MainMenuJobTest extends EmulatorHarness {

    @Test
    public void cursorWrapsAndFireOrConfirmPicks() throws Exception {
        startToTitle();
        openMenu();
        press(UP);
        assertEquals(4, intField(canvas, "menuIndex"));
        press(DOWN);
        assertEquals(0, intField(canvas, "menuIndex"));
        press(DOWN);
        assertEquals(1, intField(canvas, "menuIndex"));
        press(FIRE);
        waitForState(21, 3000);
        press(BACK);
        waitForState(1, 3000);
        press(CONFIRM);
        waitForState(21, 3000);
    }
}
