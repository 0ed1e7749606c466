/*
 * Checks a FishingLevel's spawn budgets, score goals, spawn patterns and queue of edge monsters
 * inside the running emulator. The first round is paused once for the whole class. Fresh levels
 * are built through the emulator's own class loader. Their private members are read and called by
 * name through the harness, and the tests share the paused round's stage and the static score.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** FishingLevel's targets, spawn patterns and spawn queue, run in the host with play paused. */
public class FishingLevelTest extends EmulatorHarness {

    /**
     * Runs once before every test, so the tests share this paused round and whatever state they
     * change on it.
     */
    @BeforeClass
    public static void pausePlay() throws Exception {
        startToTitle();
        startNewGame();
        press(BACK); // the pause menu stops the timer and leaves the level alone
        waitForState(51, 3000);
    }

    /**
     * Uses the (GameCanvas, int) constructor loaded by the MIDlet's class loader, because the
     * test's own FishingLevel is a different class from the one the game runs.
     */
    static Object level(int number) throws Exception {
        return gameClass("FishingLevel").getConstructor(gameClass("GameCanvas"), int.class)
            .newInstance(canvas, Integer.valueOf(number));
    }

    /**
     * Counts types from index 1, skipping index 0, which the test expects to hold 0. A type above
     * 10 would throw ArrayIndexOutOfBoundsException.
     */
    static int[] typeCounts(int[] pattern) {
        int[] counts = new int[11];
        for (int i = 1; i < pattern.length; i++) {
            counts[pattern[i]]++;
        }
        return counts;
    }

    @Test
    public void targetsAndPatternsFollowTheLevel() throws Exception {
        // Each row below is a level number, its expected spawn budget and its expected score goal,
        // checked with the static score at 1000.
        setStatic("GameCanvas", "score", Integer.valueOf(1000));
        int[][] expected = {{3, 1300, 2059}, {5, 1800, 3200}, {6, 2300, 3200}, {10, 3500, 4400}};
        for (int i = 0; i < expected.length; i++) {
            Object level = level(expected[i][0]);
            call(level, "startLevel");
            assertEquals(expected[i][1], intField(level, "spawnBudget"));
            assertEquals(expected[i][2], intField(level, "scoreGoal"));
        }

        Object level = level(10);
        call(level, "startLevel");
        int[] pattern = (int[]) get(level, "spawnPattern");
        int[] counts = typeCounts(pattern);
        // Level 10's pattern has 20 entries: the leading 0, then 19 made of 14 of types 0 to 2, 4
        // of types 4 to 6 and 1 of type 8 or 9.
        assertEquals(20, pattern.length);
        assertEquals(0, pattern[0]);
        assertEquals(14, counts[0] + counts[1] + counts[2]);
        assertEquals(4, counts[4] + counts[5] + counts[6]);
        assertEquals(1, counts[8] + counts[9]);

        // Restarting zeroes the goal and builds a new pattern of either 21 entries with 2 type-3
        // fish or 18 entries with 4.
        call(level, "restartLevel");
        assertEquals(0, intField(level, "scoreGoal"));
        pattern = (int[]) get(level, "spawnPattern");
        counts = typeCounts(pattern);
        assertTrue(pattern.length == 21 || pattern.length == 18);
        assertEquals(pattern.length == 21 ? 2 : 4, counts[3]);
    }

    @Test
    public void spawnQueueHoldsEdgeMonstersAndReleasesThemOnTheTimer() throws Exception {
        Object stage = stage();
        Vector queue = (Vector) get(stage, "spawnQueue");
        Vector predators = (Vector) get(stage, "predators");
        // Every queued monster is of kind 0 or 1. Its phase is 2 when it starts left of x 0 and -2
        // otherwise.
        for (int i = 0; i < queue.size(); i++) {
            Object monster = queue.elementAt(i);
            assertEquals(intField(monster, "x") < 0 ? 2 : -2, intField(monster, "phase"));
            assertTrue(intField(monster, "kind") <= 1);
        }
        int queued = queue.size();
        int active = predators.size();
        Object head = queue.firstElement();
        set(canvas, "timer", Integer.valueOf(15100));
        call(stage, "spawnFromQueue");
        assertEquals(queued, queue.size());
        set(canvas, "timer", Integer.valueOf(15000));
        call(stage, "spawnFromQueue");
        assertEquals(queued - 1, queue.size());
        assertSame(head, predators.lastElement());
        assertEquals(active + 1, predators.size());
    }

    @Test
    public void laterLevelsQueueMoreMonsters() throws Exception {
        // One level is reused and its queue rebuilt ten times per level number, because the counts
        // vary between builds. Only levels 1 and 6 are tried.
        Object level = level(1);
        for (int levelNumber = 1; levelNumber <= 6; levelNumber += 5) {
            set(canvas, "levelNumber", Integer.valueOf(levelNumber));
            for (int i = 0; i < 10; i++) {
                call(level, "buildSpawnQueue");
                int count = ((Vector) get(level, "spawnQueue")).size();
                // At level 1 a build queues 3 to 6 monsters and at level 6 it queues 6 to 12. Each
                // build also leaves 1 to 3 predators of kinds 3 to 7.
                assertTrue(levelNumber < 6 ? count >= 3 && count <= 6 : count >= 6 && count <= 12);
                Object[] predators = ((Vector) get(level, "predators")).toArray();
                assertTrue(predators.length >= 1 && predators.length <= 3);
                for (int p = 0; p < predators.length; p++) {
                    assertTrue(intField(predators[p], "kind") >= 3 && intField(predators[p], "kind") <= 7);
                }
            }
        }
        set(canvas, "levelNumber", Integer.valueOf(1));
    }
}
