import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 1: the host builds the MIDlet, the splash chain leads to the animated title screen. */
public class StartJobTest extends EmulatorHarness {

    @Test
    public void splashChainLeadsToAnimatedTitle() throws Exception {
        start();
        long end = System.currentTimeMillis() + 2000; // the host sets the current screen on its own thread
        while (Display.getDisplay(midlet).getCurrent() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        waitForState(-3, 5000);
        waitForState(0, 15000);
        Object animation = get(canvas, "animator");
        assertNotNull(animation);
        int clouds = intField(canvas, "cloudX");
        int frame = intField(animation, "frame");
        int blink = intField(canvas, "selection");
        Thread.sleep(250);
        assertTrue(intField(canvas, "cloudX") != clouds);
        assertTrue(intField(canvas, "selection") != blink);
        assertEquals(1, intField(animation, "sequence"));
        assertTrue(intField(animation, "frame") != frame);
        assertEquals(Boolean.FALSE, get(canvas, "painting"));
    }
}
