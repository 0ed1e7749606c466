import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 10: a caught type-10 fish opens the nine-grid bonus game; digits hit the fish in cells. */
public class GridJobTest extends EmulatorHarness {

    static boolean hasLiveTypeTen(Object[] fishes) throws Exception {
        for (int i = 0; i < fishes.length; i++) {
            if (intField(fishes[i], "type") == 10 && intField(fishes[i], "state") != 3) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typeTenFishLeadsToTheGridAndItsPointsJoinTheScore() throws Exception {
        startToTitle();
        startNewGame();
        // A caught fish can still be lost before it scores: a kind-2 predator hit in the same drop
        // clears the fish around it. Then another is spawned and caught.
        while (gameState() == 10) {
            Vector fishes = (Vector) get(stage(), "fishes");
            if (!hasLiveTypeTen(fishes.toArray())) {
                call(stage(), "spawnFish", Integer.valueOf(10));
            }
            Object fish = catchFish(10);
            while (gameState() == 10 && ((Vector) get(stage(), "fishes")).contains(fish)) {
                Thread.sleep(20);
            }
        }
        waitForState(41, 3000);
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
