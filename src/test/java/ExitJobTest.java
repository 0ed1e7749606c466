import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: main-menu item 4 ends the MIDlet through destroyApp and notifyDestroyed. */
public class ExitJobTest extends EmulatorHarness {

    @Test
    public void lastMenuItemEndsTheMidlet() throws Exception {
        startToTitle();
        openMenu();
        press(UP);
        press(FIRE);
        Thread.sleep(500);
        assertEquals(Boolean.FALSE, get(canvas, "running"));
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
