/*
 * Unit tests of ResourceLoader and SpriteAnimation. An animation loads only after the image of its
 * name is added. Little-endian shorts fill frame bounds, sprite cells, cell sizes, flags and
 * sequences. Advance follows loop, once and ping modes, and a mirrored sequence places its parts
 * from the right.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Reading animations: the image found by the hash of its name, the data after the header, advance. */
public class ResourceLoaderTest {

    /**
     * Writes each value as two bytes, low then high, and keeps only its low 16 bits.
     */
    static ByteArrayInputStream littleEndian(int... shorts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < shorts.length; i++) {
            out.write(shorts[i] & 0xff);
            out.write(shorts[i] >> 8 & 0xff);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    public void animationFindsItsImageByHashAndFailsOnAnUnknownOne() {
        // With only fish.png added, BIGfish.sfb gives null; once BIGfish.png is added it loads
        // with two sequences.
        ResourceLoader.addImage("/fish.png");
        assertNull(ResourceLoader.loadAnimation("/BIGfish.sfb"));
        ResourceLoader.addImage("/BIGfish.png");
        SpriteAnimation animation = ResourceLoader.loadAnimation("/BIGfish.sfb");
        assertEquals(1, animation.spriteCells[0][0][0]);
        assertEquals(2, animation.animSequences.length);
        assertEquals(7, animation.animSequences[1].length);
    }

    @Test
    public void spriteDataIsReadAfterTheHeader() {
        // Each reference pairs a local id with an image number. The byte 200 is stored signed as
        // -56, and the expected 200 below shows the reader takes it unsigned.
        byte[][] imageRefs = {{3, (byte) 200}, {4, 1}};
        ByteArrayInputStream data = littleEndian(
            1, 10, 20, 30, 40,                  // one source rectangle
            2,                                  // two cells
            1, 30, 40, 3 << 8, 0, 7, 1, 2,      // local id 3 is image 200; flip keeps two bits
            1, 5, 5, 9 << 8, 0, 0, 0, 0,        // local id 9 is unknown: image 0
            1, 1, 6, 15, 17, 2, 5, 1);          // one sequence of one frame, cell 1
        SpriteAnimation animation = new SpriteAnimation(imageRefs, data, 5, 7, 40, 50);
        assertArrayEquals(new short[] {10, 20, 30, 40}, animation.frameBounds[0]);
        // The part's fields come out as image 200 for local id 3 from the high byte, then 0, then
        // 3 from the 7 given (its low two bits), then 1 and 2.
        assertArrayEquals(new short[] {200, 0, 3, 1, 2}, animation.spriteCells[0][0]);
        // Local id 9 has no reference, so its image is 0.
        assertEquals(0, animation.spriteCells[1][0][0]);
        assertArrayEquals(new short[] {30, 40}, animation.cellSizes[0]);
        assertEquals(2, animation.cellFlags[0]);
        assertArrayEquals(new short[] {10, 10, 2, 1, 1}, animation.animSequences[0][0]);
    }

    static SpriteAnimation twoFrames() {
        // frames last 2 and 1 calls
        return new SpriteAnimation(new byte[0][], littleEndian(0, 0, 1, 2, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0), 0, 0, 1, 1);
    }

    static void advance(SpriteAnimation animation, int times) {
        for (int i = 0; i < times; i++) {
            animation.advance();
        }
    }

    @Test
    public void advanceFollowsTheMode() {
        SpriteAnimation loop = twoFrames();
        // Loop with one repeat: two advances reach frame 1 because frame 0 lasts 2 calls. Two more
        // wrap back to frame 0 and use up the repeat.
        loop.setSequence(0, SpriteAnimation.MODE_LOOP, 1);
        advance(loop, 2);
        assertEquals(1, loop.frame);
        advance(loop, 2);
        assertEquals(0, loop.frame);
        assertEquals(0, loop.repeatsLeft);

        SpriteAnimation endless = twoFrames();
        // A repeat count of -1 loops without end: five calls are one 3-call cycle plus two, ending
        // on frame 1. Setting the same sequence again keeps that frame.
        endless.setSequence(0, SpriteAnimation.MODE_LOOP, -1);
        advance(endless, 5);
        assertEquals(1, endless.frame);
        endless.setSequence(0, SpriteAnimation.MODE_LOOP, -1);
        assertEquals(1, endless.frame);

        SpriteAnimation once = twoFrames();
        // Once mode stays on its last frame after four calls, and finished remains false.
        once.setSequence(0, SpriteAnimation.MODE_ONCE, 1);
        advance(once, 4);
        assertEquals(1, once.frame);
        assertFalse(once.finished);

        SpriteAnimation ping = twoFrames();
        // Ping mode with one repeat sets finished within three calls.
        ping.setSequence(0, SpriteAnimation.MODE_PING, 1);
        advance(ping, 3);
        assertTrue(ping.finished);
    }

    @Test
    public void aMirroredSequenceMirrorsThePlacesOfItsParts() {
        ByteArrayInputStream data = littleEndian(
            1, 0, 0, 10, 10,                    // one 10x10 source rectangle
            1, 2, 40, 10,                       // one 40x10 cell of two parts
            0, 0, 0, 0, 0,                      // a part at x 0
            0, 0, 0, 30, 0,                     // a part at x 30
            1, 1, 1, 0, 0, 1, 0, 0);            // one sequence, mirrored; its frame is not
        SpriteAnimation animation = new SpriteAnimation(new byte[0][], data, 0, 0, 40, 10);
        final StringBuffer clips = new StringBuffer();
        // A Graphics stub that records only each clip's x and draws nothing.
        Graphics g = new Graphics() {
            public void setClip(int x, int y, int width, int height) {
                clips.append(x).append(' ');
            }
            public void drawRegion(Image image, int x, int y, int w, int h, int transform, int toX, int toY, int anchor) {
            }
        };
        // The loader's shared image list is swapped for one stub image 10 wide and restored in
        // finally, so later tests see their own images.
        Vector images = ResourceLoader.images;
        ResourceLoader.images = new Vector();
        ResourceLoader.images.addElement(new Image() {
            public int getWidth() {
                return 10;
            }
        });
        try {
            animation.drawSequence(0, 0, 0, 0, g);
        } finally {
            ResourceLoader.images = images;
        }
        // Mirrored parts at x 0 and 30 in the 40-wide cell clip at 30 and 0, matching 40 - x - 10
        // for width 10.
        assertEquals("30 0 ", clips.toString());
    }
}
