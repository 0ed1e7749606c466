import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 5: key 3 moves the slot cursor and key 1 uses the item in that slot. */
public class ItemsJobTest extends EmulatorHarness {

    @Test
    public void slotItemsSwapAndSendTheLineDown() throws Exception {
        startToTitle();
        startNewGame();
        winRoundToShop(5000);
        for (int i = 0; i < 4; i++) {
            press(RIGHT);
        }
        press(FIRE); // item 4: a swap into the first free slot
        for (int i = 0; i < 2; i++) {
            press(RIGHT);
        }
        press(FIRE); // item 6: the line into the next one
        int[] slots = (int[]) get(canvas, "itemState");
        assertEquals(2, slots[0]);
        assertEquals(1, slots[1]);
        press(CONFIRM);
        keyIntoPlay(9, 10);
        Thread.sleep(300);

        Vector fishes = (Vector) get(stage(), "fishes");
        int fishCount = fishes.size();
        press('1');
        assertEquals(0, slots[0]);
        assertNotSame(fishes, get(stage(), "fishes"));
        assertTrue(((Vector) get(stage(), "predators")).size() >= fishCount);

        press('3');
        press('1');
        assertEquals(0, slots[1]);
        assertEquals(Boolean.TRUE, get(stage(), "lineDown"));
    }
}
