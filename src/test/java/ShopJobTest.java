/*
 * Plays a new game into the shop with 2000 points and checks the shop's state by reflection on the
 * canvas. Left and right change the item text, fire buys item 0, down moves to a paged text area
 * and then to the button that starts level 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the shop's item row, text box and next-level button. */
public class ShopJobTest extends EmulatorHarness {

    @Test
    public void browseBuyPageAndGoOn() throws Exception {
        startToTitle();
        startNewGame();
        winRoundToShop(2000);
        String first = wordBoxText();
        press(RIGHT);
        String second = wordBoxText();
        assertFalse(second.equals(first));
        press(LEFT);
        assertEquals(first, wordBoxText());

        int[] costs = (int[]) get(canvas, "costs");
        boolean[] used = (boolean[]) get(canvas, "itemUsed");
        press(FIRE);
        assertTrue(used[0]);
        // The score drops by exactly item 0's cost, so a cost of 500 would leave 1500.
        assertEquals(2000 - costs[0], score());

        press(DOWN);
        assertEquals(1, intField(canvas, "shopArea"));
        Object box = get(canvas, "wordBox");
        assertTrue(((Integer) call(box, "getPageCount")).intValue() > 1);
        press(RIGHT);
        // Right steps wordIndex from 1 to 2 and left steps it back, which needs more than one page
        // in the box.
        assertEquals(2, intField(canvas, "wordIndex"));
        press(LEFT);
        assertEquals(1, intField(canvas, "wordIndex"));

        // The second down moves to the next-level button, and fire there must reach state 9 with
        // levelNumber 2.
        press(DOWN);
        press(FIRE);
        waitForState(9, 5000);
        assertEquals(2, intField(canvas, "levelNumber"));
    }
}
