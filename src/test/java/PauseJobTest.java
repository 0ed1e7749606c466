import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: Back in play, or in the bonus level, opens the pause menu: continue or main menu. */
public class PauseJobTest extends EmulatorHarness {

    /** Back pauses the round and stops its timer; the continue key resumes both. */
    static void pauseAndContinue(int pauseState, int continueKey, int playState) throws Exception {
        press(BACK);
        assertEquals(pauseState, gameState());
        int timer = intField(canvas, "timer");
        Thread.sleep(300);
        assertEquals(timer, intField(canvas, "timer"));
        press(continueKey);
        assertEquals(playState, gameState());
        Thread.sleep(300);
        assertTrue(intField(canvas, "timer") < timer);
    }

    @Test
    public void backPausesPlayAndTheBonusLevel() throws Exception {
        startToTitle();
        startNewGame();
        pauseAndContinue(51, FIRE, 10);

        set(canvas, "levelNumber", Integer.valueOf(5));
        winRoundToShop(3000);
        press(CONFIRM);
        keyIntoPlay(81, 82);
        pauseAndContinue(52, BACK, 82);
        press(BACK);
        press(DOWN);
        press(FIRE);
        waitForState(1, 3000);
    }
}
