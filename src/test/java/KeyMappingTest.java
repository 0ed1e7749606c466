/*
 * Static checks of the MIDlet's key handling. Raw codes convert to the game's codes, and converted
 * codes and digit keys give game actions. minisoyoKeyCode undoes minisoyoGameAction for each
 * listed action.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The MIDlet's key conversion, game actions and their inverse. */
public class KeyMappingTest {

    @Test
    public void rawCodesBecomeTheGameOwnCodes() {
        // Each pair is a raw code and its converted code; the digit '5' passes through unchanged.
        int[][] raw = {{-6, -21}, {-7, -22}, {-5, -20}, {-1, -1}, {-2, -6}, {-3, -2}, {-4, -5}, {'5', '5'}};
        for (int i = 0; i < raw.length; i++) {
            assertEquals(raw[i][1], ExampleMIDlet.minisoyoKeyConvert(raw[i][0]));
        }
    }

    @Test
    public void convertedCodesGiveTheCanvasGameActions() {
        int[][] actions = {{-20, 8}, {'5', 8}, {-1, 1}, {'2', 1}, {-6, 6}, {'8', 6}, {-2, 2}, {'4', 2},
            {-5, 5}, {'6', 5}, {'#', 12}, {'*', 11}, {'9', 10}, {'7', 9}, {-21, 0}, {-22, 0}, {'0', 0}};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i][1], ExampleMIDlet.minisoyoGameAction(actions[i][0]));
        }
    }

    @Test
    public void keyCodeIsTheInverseOfGameAction() {
        // Only actions that have a key are listed; action 3 gives key 0, checked below.
        int[] actions = {1, 2, 5, 6, 8, 9, 10, 11, 12};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], ExampleMIDlet.minisoyoGameAction(ExampleMIDlet.minisoyoKeyCode(actions[i])));
        }
        assertEquals(0, ExampleMIDlet.minisoyoKeyCode(3));
    }
}
