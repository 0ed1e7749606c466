import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: item 0 closes the transition, loads the level with its goal, and a key starts play. */
public class NewGameJobTest extends EmulatorHarness {

    @Test
    public void newGameLoadsLevelOneAndAKeyStartsPlay() throws Exception {
        startToTitle();
        openMenu();
        press(FIRE);
        waitForState(8, 1000);
        waitForLoadingText(9);
        assertEquals(1, intField(canvas, "levelNumber"));
        assertEquals(500, intField(stage(), "scoreGoal"));
        Thread.sleep(500);
        assertEquals(9, gameState());
        press(FIRE);
        waitForState(10, 5000);
        assertEquals(0, score());
        assertTrue(intField(canvas, "timer") > 55000);
    }
}
