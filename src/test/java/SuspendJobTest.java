/*
 * Checks that a host pause and resume keeps the game usable. A DOWN held through keyPressed is
 * cleared once another screen is current and pauseApp runs. After startApp the canvas is current
 * again, displayLost is false, and menu presses still move menuIndex while frameCount2 keeps
 * rising.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: the host's pauseApp then startApp make the canvas current again; hiding drops keys. */
public class SuspendJobTest extends EmulatorHarness {

    @Test
    public void resumeShowsTheCanvasAgainAndHidingDropsHeldKeys() throws Exception {
        startToTitle();
        openMenu();
        call(canvas, "keyPressed", Integer.valueOf(DOWN));
        // The wait gives keyState time to change before it is read.
        Thread.sleep(250);
        assertTrue(((Integer) getStatic("GameCanvas", "keyState")).intValue() != 0);

        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form("call"));
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(300);
        assertEquals(0, ((Integer) getStatic("GameCanvas", "keyState")).intValue());
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(300);
        assertSame(canvas, display.getCurrent());
        assertEquals(Boolean.FALSE, get(canvas, "displayLost"));
        // frameCount2 is sampled before the press, so the later greater-than check shows that
        // frames advanced after the resume.
        long frames = ((Long) getStatic("GameCanvas", "frameCount2")).longValue();
        int index = intField(canvas, "menuIndex");
        press(DOWN);
        assertEquals(index + 1, intField(canvas, "menuIndex"));
        assertTrue(((Long) getStatic("GameCanvas", "frameCount2")).longValue() > frames);
    }
}
