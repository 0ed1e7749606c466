/*
 * Walks the help menu in the emulator. Each of its four pages opens in its own state, starts with
 * its title, and Back returns to the help menu. The paged text then turns pages with Down and Up,
 * and the scrolling text advances with no key pressed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the help menu's four pages, the paged text and the scrolling text. */
public class HelpJobTest extends EmulatorHarness {

    @Test
    public void helpPagesAndTextsOpenPageAndGoBack() throws Exception {
        startToTitle();
        openMenu();
        press(DOWN);
        press(FIRE);
        waitForState(21, 3000);
        String[] titles = {"游戏简介", "操作说明", "玩法指南", "客服信息"};
        for (int page = 0; page < 4; page++) {
            // The test expects the cursor back on the first item each time, so page n takes n
            // presses of Down.
            for (int i = 0; i < page; i++) {
                press(DOWN);
            }
            press(FIRE);
            waitForState(24 + page, 3000);
            assertTrue(wordBoxText().startsWith(titles[page]));
            press(BACK);
            waitForState(21, 3000);
        }
        // Up then Fire from the help menu leads back to state 1, the main menu.
        press(UP);
        press(FIRE);
        waitForState(1, 3000);

        press(DOWN);
        press(FIRE);
        waitForState(22, 3000);
        // The paged text must have at least two pages. It opens on page 1, since Down gives 2 and
        // Up gives 1.
        assertTrue(((Integer) call(get(canvas, "wordBox"), "getPageCount")).intValue() >= 2);
        press(DOWN);
        assertEquals(2, intField(canvas, "wordIndex"));
        press(UP);
        assertEquals(1, intField(canvas, "wordIndex"));
        press(BACK);
        waitForState(1, 3000);

        press(DOWN);
        press(FIRE);
        waitForState(23, 3000);
        // Only time passes here, and scroll must grow within 300 ms.
        int scroll = intField(get(canvas, "wordBox"), "scroll");
        Thread.sleep(300);
        assertTrue(intField(get(canvas, "wordBox"), "scroll") > scroll);
        press(BACK);
        waitForState(1, 3000);
    }
}
