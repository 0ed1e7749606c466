/*
 * Starts the game: the constructor publishes itself and a new GameCanvas in static fields, and
 * each lifecycle call is passed on to that canvas. The static helpers remap raw key codes, map
 * remapped codes and digit keys to game actions, and turn actions back into remapped codes.
 */
import javax.microedition.midlet.MIDlet;

public class ExampleMIDlet extends MIDlet {

    public static ExampleMIDlet instance;

    public static GameCanvas canvas;

    public ExampleMIDlet() {
        instance = this;
        canvas = new GameCanvas();

    }

    protected void startApp() {

        canvas.resume();
    }

    protected void pauseApp() {
        canvas.markDisplayLost();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.clearDisplay();

        notifyDestroyed();
    }

    /**
     * Raw -1 to -7 become -1, -6, -2, -5, -20, -21, -22 in order; other codes pass through.
     */
    public static int minisoyoKeyConvert(int i) {
        if (i == -6) {

            return -21;
        }
        if (i == -7) {
            return -22;
        }
        if (i == -5) {
            return -20;
        }
        if (i == -1) {
            return -1;
        }
        if (i == -2) {
            return -6;
        }
        if (i == -3) {
            return -2;
        }
        if (i == -4) {
            return -5;
        }

        return i;
    }

    /**
     * Results equal MIDP Canvas game actions: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A to
     * GAME_D 9 to 12. Each direction and fire also has a digit key; -21, -22 and unknown codes
     * give 0.
     */
    public static int minisoyoGameAction(int i) {

        if (i == -21) {

            return 0;
        }
        if (i == -22) {

            return 0;
        }
        if (i == -20) {
            return 8;
        }
        if (i == '5') {
            return 8;
        }

        if (i == -1) {
            return 1;
        }

        if (i == '2') {
            return 1;
        }

        if (i == -6) {
            return 6;
        }

        if (i == '8') {
            return 6;
        }

        if (i == -2) {
            return 2;
        }

        if (i == '4') {
            return 2;
        }

        if (i == -5) {
            return 5;
        }

        if (i == '6') {
            return 5;
        }

        if (i == '#') {
            return 12;
        }

        if (i == '*') {
            return 11;
        }

        if (i == '9') {
            return 10;
        }

        if (i == '7') {
            return 9;
        }

        return 0;
    }

    /**
     * Inverts minisoyoGameAction for remapped codes: action 6 gives -6, which maps back to 6;
     * unlisted actions give 0.
     */
    public static int minisoyoKeyCode(int i) {
        if (i == 1) {

            return -1;
        }
        if (i == 6) {
            return -6;
        }
        if (i == 2) {
            return -2;
        }
        if (i == 5) {
            return -5;
        }
        if (i == 8) {

            return -20;
        }

        if (i == 10) {

            return '9';

        }

        if (i == 9) {

            return '7';

        }

        if (i == 11) {

            return '*';

        }

        if (i == 12) {

            return '#';

        }
        return 0;
    }
}
