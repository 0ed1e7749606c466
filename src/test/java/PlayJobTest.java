/*
 * Plays the first round in the emulator. Right and Left shift the fisher's x, and Fire lowers its
 * line below the fisher. Bubbles appear and rise, and a fish hooked by timing the drop raises the
 * score by at least its points.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 4: Left and Right move the fisher, Fire drops the line, a caught fish adds its points. */
public class PlayJobTest extends EmulatorHarness {

    @Test
    public void fisherMovesAndACaughtFishScores() throws Exception {
        startToTitle();
        startNewGame();
        Object fisher = get(stage(), "fisher");
        int x = intField(fisher, "x");
        press(RIGHT);
        assertTrue(intField(fisher, "x") > x);
        x = intField(fisher, "x");
        press(LEFT);
        assertTrue(intField(fisher, "x") < x);

        press(FIRE);
        // The line is the fisher's body field, and after one press its y is already below the
        // fisher's.
        Object line = get(fisher, "body");
        assertTrue(intField(line, "y") > intField(fisher, "y"));
        Vector bubbles = (Vector) get(stage(), "bubbles");
        while (bubbles.isEmpty()) {
            Thread.sleep(20);
        }
        Object bubble = bubbles.firstElement();
        int y = intField(bubble, "y");
        // The bubble's y shrinks over 500 ms, so it rises.
        Thread.sleep(500);
        assertTrue(intField(bubble, "y") < y);

        Object caught = catchFish(-1);
        int points = ((Integer) call(caught, "getScore")).intValue();
        // The score is polled for up to 10 seconds after the catch. The check uses >= so that
        // other catches do not fail it.
        long end = System.currentTimeMillis() + 10000;
        while (score() < points && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(score() >= points);
    }
}
