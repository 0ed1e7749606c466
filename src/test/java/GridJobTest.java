import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: a caught type-10 fish opens the nine-grid bonus game; digits hit the fish in cells. */
public class GridJobTest extends EmulatorHarness {

    @Test
    public void typeTenFishLeadsToTheGridAndItsPointsJoinTheScore() throws Exception {
        startToTitle();
        startNewGame();
        call(stage(), "spawnFish", Integer.valueOf(10));
        catchFish(10);
        waitForState(41, 10000);
        assertTrue(wordBoxText().length() > 0);
        settle();
        press(FIRE);
        waitForState(14, 3000);

        int[] timers = (int[]) get(canvas, "fishTimers");
        int[] types = (int[]) get(canvas, "fishTypes");
        int points = 0;
        while (points == 0) {
            for (int cell = 0; cell < 9; cell++) {
                if (timers[cell] > 0 && timers[cell] < 5) {
                    points = types[cell] == 3 ? 100 : 20;
                    press('1' + cell);
                    break;
                }
            }
            Thread.sleep(10);
        }
        assertEquals(points, intField(canvas, "roundScore"));
        int before = score();
        int level = intField(canvas, "levelNumber");
        endRound(13);
        assertEquals(before + points, score());
        assertEquals(level + 1, intField(canvas, "levelNumber"));
    }
}
