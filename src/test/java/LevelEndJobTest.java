import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: at time-out, the goal met gives "level complete" and the shop; below it, game over. */
public class LevelEndJobTest extends EmulatorHarness {

    @Test
    public void goalDecidesLevelCompleteOrGameOver() throws Exception {
        startToTitle();
        startNewGame();
        setStatic("GameCanvas", "score", Integer.valueOf(500));
        endRound(12);
        assertEquals(2, intField(canvas, "levelNumber"));
        settle();
        press(FIRE);
        waitForState(13, 3000);
        settle();
        press(CONFIRM);
        keyIntoPlay(9, 10);
        setStatic("GameCanvas", "score", Integer.valueOf(intField(stage(), "scoreGoal") - 1));
        endRound(11);
        settle();
        press(FIRE);
        waitForState(0, 3000);
    }
}
