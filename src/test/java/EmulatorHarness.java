import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Runs the game in MicroEmulator, as its host does, and reaches the game's own classes (the copies
 * that MicroEmulator's MIDlet class loader holds) by reflection. One MIDlet runs per JVM.
 */
public class EmulatorHarness {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6, CONFIRM = -7;

    public static MIDlet midlet;
    public static Object canvas;

    /** Starts the MIDlet from its splash screen and waits for the title screen. */
    public static void startToTitle() throws Exception {
        start();
        waitForState(0, 20000);
        settle();
    }

    public static void start() throws Exception {
        Thread host = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"ExampleMIDlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 20000;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || getStatic("ExampleMIDlet", "canvas") == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        canvas = getStatic("ExampleMIDlet", "canvas");
    }

    public static Class gameClass(String name) throws Exception {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    private static Field field(Class type, String name) throws Exception {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getStatic(String className, String name) throws Exception {
        return field(gameClass(className), name).get(null);
    }

    public static void setStatic(String className, String name, Object value) throws Exception {
        field(gameClass(className), name).set(null, value);
    }

    public static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    /** Calls a method of a game object. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static int gameState() throws Exception {
        return ((Integer) getStatic("GameCanvas", "gameState")).intValue();
    }

    public static int score() throws Exception {
        return ((Integer) getStatic("GameCanvas", "score")).intValue();
    }

    public static Object stage() throws Exception {
        return get(canvas, "stage");
    }

    public static int intField(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }

    public static void waitForState(int state, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (gameState() != state || get(canvas, "needsLoad") == Boolean.TRUE) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + gameState() + " did not become " + state);
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases a raw key code as the host does, a few frames each. */
    public static void press(int keyCode) throws Exception {
        call(canvas, "keyPressed", Integer.valueOf(keyCode));
        Thread.sleep(250);
        call(canvas, "keyReleased", Integer.valueOf(keyCode));
        Thread.sleep(250);
    }

    /** A short press, shorter than the line takes to drop. */
    public static void tap(int keyCode) throws Exception {
        call(canvas, "keyPressed", Integer.valueOf(keyCode));
        Thread.sleep(120);
        call(canvas, "keyReleased", Integer.valueOf(keyCode));
    }

    /** Waits out the key cooldown that a newly entered state sets. */
    public static void settle() throws Exception {
        Thread.sleep(1100);
    }

    /** Ends the current round through the game's own timer, and waits for the state that follows. */
    public static void endRound(int nextState) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (gameState() != nextState) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + gameState() + " did not become " + nextState);
            }
            set(canvas, "timer", Integer.valueOf(-1));
            Thread.sleep(100);
        }
    }

    /** From the title screen, any key opens the main menu. */
    public static void openMenu() throws Exception {
        press(FIRE);
        waitForState(1, 3000);
        settle();
    }

    /** From the title screen: the menu's first item, the level's loading, and a key into play. */
    public static void startNewGame() throws Exception {
        openMenu();
        press(FIRE);
        keyIntoPlay(9, 10);
    }

    /** Waits for a loading state to show its text and wait for a key. */
    public static void waitForLoadingText(int loadingState) throws Exception {
        waitForState(loadingState, 5000);
        while (intField(canvas, "counter") != 9) {
            Thread.sleep(20);
        }
    }

    public static void keyIntoPlay(int loadingState, int playState) throws Exception {
        waitForLoadingText(loadingState);
        press(FIRE);
        waitForState(playState, 5000);
    }

    public static String wordBoxText() throws Exception {
        return new String((char[]) call(get(canvas, "wordBox"), "getText"));
    }

    /** Ends the round with the level's goal met, and goes on from "level complete" to the shop. */
    public static void winRoundToShop(int newScore) throws Exception {
        setStatic("GameCanvas", "score", Integer.valueOf(newScore));
        endRound(12);
        settle();
        press(FIRE);
        waitForState(13, 3000);
        settle();
    }

    /** Drops the line when a catchable fish (of the wanted type, or any for -1) is about to cross its path. */
    public static Object catchFish(int wantedType) throws Exception {
        Object fisher = get(stage(), "fisher");
        while (gameState() == 10) {
            Object[] fishes = ((Vector) get(stage(), "fishes")).toArray();
            for (int i = 0; i < fishes.length; i++) {
                Object fish = fishes[i];
                if (intField(fish, "state") == 3 && (wantedType < 0 || intField(fish, "type") == wantedType)) {
                    return fish;
                }
            }
            if (intField(fisher, "state") == 0) {
                int lineX = intField(fisher, "x") + 4;
                for (int i = 0; i < fishes.length; i++) {
                    Object fish = fishes[i];
                    int type = intField(fish, "type");
                    if (type == 8 || type == 9 || wantedType >= 0 && type != wantedType) {
                        continue;
                    }
                    int frames = (intField(fish, "y") - 60) / 3;
                    int atX = intField(fish, "x") + intField(fish, "direction") / 2 * intField(fish, "velocity") * frames;
                    if (Math.abs(atX - lineX) < 5) {
                        tap(FIRE);
                        break;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no fish was caught in the round");
    }
}
