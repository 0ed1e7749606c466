/*
 * Unit tests, run without the emulator, of how the line's Hitbox meets fish Actors and predator
 * Monsters. A dropping line hooks a fish at its box centre and carries it back up at the fish's
 * bonus speed. Types 8 and 9 need upgrade level 3. A kind-2 predator hit clears nearby fish, and
 * item 1 removes every hooked fish and hit predator.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Actor, Hitbox and Monster: the line catching fish and hitting predators. */
public class CatchingTest {

    @Test
    public void lineCatchesAFishAtItsHitPointAndTurnsBack() {
        Actor fish = new Actor(0, true, 100, 100); // box centre (107, 105)
        // The line is 35 pixels below the box centre, so the first check leaves the fish swimming.
        Hitbox line = new Hitbox(107, 140);
        line.setAction(Hitbox.ACTION_INCREASE);
        line.checkPlayerCollision(fish);
        assertEquals(Actor.STATE_ACTIVE, fish.getState());

        // One pixel above the centre, inside the box: the fish turns dead (hooked), ends with
        // direction 1 and previous direction 2, and the line takes the fish's bonus as its speed.
        line.setPosition(107, 101);
        line.checkPlayerCollision(fish);
        assertEquals(Actor.STATE_DEAD, fish.getState());
        assertEquals(1, fish.direction);
        assertEquals(2, fish.previousDirection);
        assertTrue(line.active);
        assertEquals(fish.getBonus(), line.speed);
        // The first move leaves y at 101 and only the second subtracts the speed, so the line
        // rests one step before rising.
        line.move();
        assertEquals(101, line.getY());
        line.move();
        assertEquals(101 - fish.getBonus(), line.getY());
    }

    @Test
    public void typesEightAndNineNeedUpgradeLevelThree() {
        int[] offsets = {10, 32}; // facing left, the box centre lies this far left of x
        for (int type = 8; type <= 9; type++) {
            Actor fish = new Actor(type, false, 100, 100);
            Hitbox line = new Hitbox(fish.getX() - offsets[type - 8], fish.getY() - 4);
            // The line's position is the same both times, so only the upgrade level changes the
            // outcome: 2 misses and 3 catches.
            GameCanvas.upgradeLevel = 2;
            line.checkPlayerCollision(fish);
            assertEquals(Actor.STATE_ACTIVE, fish.getState());
            GameCanvas.upgradeLevel = 3;
            line.checkPlayerCollision(fish);
            assertEquals(Actor.STATE_DEAD, fish.getState());
        }
    }

    @Test
    public void kindTwoHitRemovesTheFishWithinRange() {
        // The level is built with a null canvas and its fish list is filled by hand.
        FishingLevel level = new FishingLevel(null);
        level.fishes = new Vector();
        // Measured from the predator at (50, 100): near is 10 across, edgeX 120 across, edgeY 115
        // down and far 250 across. Only near and edgeX are expected to go.
        Actor near = new Actor(0, true, 60, 90);
        Actor edgeX = new Actor(0, true, 170, 100);
        Actor edgeY = new Actor(0, true, 60, 215);
        Actor far = new Actor(0, true, 300, 100);
        level.fishes.addElement(near);
        level.fishes.addElement(edgeX);
        level.fishes.addElement(edgeY);
        level.fishes.addElement(far);

        Monster predator = new Monster(2, 50, 100);
        Hitbox line = new Hitbox(55, 104);
        // A single check against a kind-2 predator does several things. It sets the line pending
        // and turns the multiplier on. It marks the predator with hit flag 3 and phase 1, and
        // sends the line down at x 50. It also removes the two fish in range.
        line.checkCollision(predator, level);
        assertEquals(Hitbox.ACTION_PENDING, line.getAction());
        assertTrue(level.multiplierActive);
        assertEquals(3, predator.getHitFlag());
        assertEquals(1, predator.phase);
        assertTrue(level.lineDown);
        assertEquals(50, level.hookX);
        assertEquals(2, level.fishes.size());
        assertTrue(level.fishes.contains(edgeY));
        assertTrue(level.fishes.contains(far));

        // A kind-1 predator ignores a touch at its own point (50, 100) but collides at (55, 108),
        // and unlike kind 2 it removes no fish.
        Monster other = new Monster(1, 50, 100);
        assertFalse(other.tryCollide(50, 100, level));
        assertTrue(other.tryCollide(55, 108, level));
        assertEquals(2, level.fishes.size());
    }

    @Test
    public void lineItemClearsEveryHookedFishAndPredator() {
        FishingLevel level = new FishingLevel(null);
        level.fisher = new Selector(0);
        level.fishes = new Vector();
        level.predators = new Vector();
        Actor swimming = new Actor(0, true, 60, 90);
        // Two hooked fish (state dead) and two predators with hit flag 3, the flag a kind-2 hit
        // set in the test above.
        for (int i = 0; i < 2; i++) {
            Actor hooked = new Actor(0, true, 60, 90);
            hooked.state = Actor.STATE_DEAD;
            level.fishes.addElement(hooked);
            Monster hit = new Monster(3, 50, 100);
            hit.hitFlag = 3;
            level.predators.addElement(hit);
        }
        Monster free = new Monster(3, 50, 100);
        level.fishes.addElement(swimming);
        level.predators.addElement(free);

        // Item 1 sends the line down and leaves only the swimming fish and the unhit predator.
        level.useItem(1);
        assertTrue(level.lineDown);
        assertEquals(1, level.fishes.size());
        assertSame(swimming, level.fishes.firstElement());
        assertEquals(1, level.predators.size());
        assertSame(free, level.predators.firstElement());
    }
}
