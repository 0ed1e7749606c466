/*
 * Drives the emulator to the sixth level and checks its round. The round runs on a timer between
 * 25 and 30 seconds, has a zero score goal and holds six fish. Ending it with zero score still
 * moves on to level seven.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 9: every sixth level the shop leads to the bonus level: 30 s of play with no goal. */
public class BonusJobTest extends EmulatorHarness {

    @Test
    public void sixthLevelIsABonusRoundWithNoGoal() throws Exception {
        startToTitle();
        startNewGame();
        set(canvas, "levelNumber", Integer.valueOf(5));
        winRoundToShop(3000);
        assertEquals(6, intField(canvas, "levelNumber"));
        press(CONFIRM);
        waitForState(80, 1000);
        keyIntoPlay(81, 82);
        int timer = intField(canvas, "timer");
        assertTrue(timer > 25000 && timer <= 30000);
        assertEquals(0, intField(stage(), "scoreGoal"));
        Thread.sleep(300);
        assertEquals(6, ((Vector) get(stage(), "fishes")).size());
        // With no goal, a zero score still reaches state 12 and advances to the next level.
        setStatic("GameCanvas", "score", Integer.valueOf(0));
        endRound(12);
        assertEquals(7, intField(canvas, "levelNumber"));
    }
}
