/*
 * Buys shop item 5 with 3000 points and passes states 31 and 32 with fire. It then plays the round
 * itself, tapping fire while the fisher's state is 0 and a platform is near. It stops at four
 * catches or when the state leaves 32, then expects upgradeLevel 1.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 8: shop item 5 opens the upgrade menu; the line knocks platforms up to raise the size. */
public class UpgradeJobTest extends EmulatorHarness {

    @Test
    public void knockingEnoughPlatformsRaisesTheSize() throws Exception {
        startToTitle();
        startNewGame();
        winRoundToShop(3000);
        for (int i = 0; i < 5; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitForState(31, 3000);
        settle();
        press(FIRE);
        waitForState(32, 3000);

        Object fisher = get(stage(), "fisher");
        while (intField(canvas, "caughtCount") < 4 && gameState() == 32) {
            if (intField(fisher, "state") == 0) {
                Object[] platforms = ((Vector) get(canvas, "platforms")).toArray();
                for (int i = 0; i < platforms.length; i++) {
                    // A platform counts as near when it is within 4 of the fisher's x minus 80.
                    // With the fisher at 200 and a platform at 118, distance is 2, so fire is
                    // tapped.
                    int distance = intField(fisher, "x") - 80 - intField(platforms[i], "x");
                    if (distance >= -4 && distance <= 4) {
                        tap(FIRE);
                        break;
                    }
                }
            }
            Thread.sleep(10);
        }
        assertTrue(intField(canvas, "caughtCount") >= 4);
        endRound(13);
        assertEquals(1, ((Integer) getStatic("GameCanvas", "upgradeLevel")).intValue());
    }
}
