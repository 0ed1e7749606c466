/*
 * Parses one animation from a resource stream, then draws and times it. The data has three levels:
 * source rectangles in shared images, cells built from several rectangles with offsets and flips,
 * and sequences of frames that each place one cell in the width by height box for some ticks. draw
 * renders the current frame, advance moves the clock once per tick, and setSequence or play
 * chooses what runs. sequence starts at -1, so one of these or drawSequence must run before draw
 * or advance.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteAnimation {

    public short[][] frameBounds; // source rectangles in the images: x, y, width, height
    public short[][][] spriteCells; // parts of each cell: image, source rectangle, flip, x and y offset
    public short[][] cellSizes; // width and height of each cell
    public short[][][] animSequences; // frames of each sequence: x, y, duration, flip, cell
    public int[] frameOrder;
    /**
     * Flip bits for each sequence: 1 mirrors horizontally, 2 vertically and 3 both.
     */
    public short[] cellFlags;
    public int width;
    public int height;
    public int sequence = -1;
    public int frameTimer;
    public int frame;
    /**
     * End-of-pass behaviour in advance: MODE_LOOP rewinds, MODE_ONCE holds the last frame after
     * the final pass, and MODE_PING sets finished after it.
     */
    public static int MODE_ONCE = 1;
    public static int MODE_LOOP = 2;
    public static int MODE_PING = 3;
    /**
     * Passes left before the mode's end action; advance does nothing while it is 0.
     */
    public int repeatsLeft = 1;
    public int mode = 2;
    public boolean finished = false;

    /**
     * Reads on from where ResourceLoader stopped, as little-endian shorts: rectangles, then cells,
     * then sequences, each led by a count.
     */
    public SpriteAnimation(byte imageRefs[][], InputStream inputstream, int originX, int originY, int w, int h){
        width = w;
        height = h;
        byte buffer[] = new byte[16];
        int count = ResourceLoader.readShort(inputstream);
        frameBounds = new short[count][];

        for(int n = 0; n < count; n++) {
            frameBounds[n] = new short[4];
            frameBounds[n][0] = ResourceLoader.readShort(inputstream);
            frameBounds[n][1] = ResourceLoader.readShort(inputstream);
            frameBounds[n][2] = ResourceLoader.readShort(inputstream);
            frameBounds[n][3] = ResourceLoader.readShort(inputstream);
        }

        count = ResourceLoader.readShort(inputstream);
        spriteCells = new short[count][][];
        cellSizes = new short[count][];
        for(int cell = 0; cell < count; cell++)
        {
            int partCount = ResourceLoader.readShort(inputstream);
            cellSizes[cell] = new short[2];
            cellSizes[cell][0] = ResourceLoader.readShort(inputstream);
            cellSizes[cell][1] = ResourceLoader.readShort(inputstream);
            spriteCells[cell] = new short[partCount][];
            for(int n = 0; n < partCount; n++){
                spriteCells[cell][n] = new short[5];
                byte imageIndex = 0;
                try
                {
                    // The second of the part's two leading bytes is the image reference id, looked
                    // up in imageRefs to get the ResourceLoader image index; an id with no match
                    // leaves index 0.
                    inputstream.read(buffer, 0, 2);
                }
                catch(Exception exception) {
                }
                for(int r = 0; r < imageRefs.length; r++) {
                    if(imageRefs[r][0] == buffer[1]) {
                        imageIndex = imageRefs[r][1];
                        break;
                    }
                }

                // The mask undoes the byte sign, so index 200, stored as byte -56, comes back as
                // 200.
                spriteCells[cell][n][0] = (short)(imageIndex & 0xff);
                spriteCells[cell][n][1] = ResourceLoader.readShort(inputstream);
                // Only the two flip bits are kept, so they can be XORed with the frame and
                // sequence flips.
                spriteCells[cell][n][2] = (short)(ResourceLoader.readShort(inputstream) & 3);
                spriteCells[cell][n][3] = ResourceLoader.readShort(inputstream);
                spriteCells[cell][n][4] = ResourceLoader.readShort(inputstream);
            }
        }

        count = ResourceLoader.readShort(inputstream);
        animSequences = new short[count][][];
        frameOrder = new int[count];
        cellFlags = new short[count];
        for(int seq = 0; seq < count; seq++)
        {
            frameOrder[seq] = seq;
            int frameCount = ResourceLoader.readShort(inputstream);
            cellFlags[seq] = (short)(ResourceLoader.readShort(inputstream) & 3);
            animSequences[seq] = new short[frameCount][];
            for(int n = 0; n < frameCount; n++)
            {
                animSequences[seq][n] = new short[5];
                // Subtracting the origin makes offsets relative to the box's top-left corner: with
                // origin 16, a stored x of 20 becomes 4.
                animSequences[seq][n][0] = (short)(ResourceLoader.readShort(inputstream) - originX);
                animSequences[seq][n][1] = (short)(ResourceLoader.readShort(inputstream) - originY);
                animSequences[seq][n][2] = ResourceLoader.readShort(inputstream);
                animSequences[seq][n][3] = (short)(ResourceLoader.readShort(inputstream) & 3);
                animSequences[seq][n][4] = ResourceLoader.readShort(inputstream);
            }
        }

    }

    /**
     * Mirrors the frame's offset on each flipped axis of the box. With width 40, offset 5 and cell
     * width 10, a horizontal flip at x 100 puts the cell at 100 + 40 - 5 - 10 = 125, 5 pixels from
     * the right edge.
     */
    private void drawCell(int x, int y, int cell, Graphics g, int flip){
        switch(flip){
            case 0:
                x += animSequences[sequence][frame][0];
                y += animSequences[sequence][frame][1];
                break;

            case 1:
                x = (x + width) - animSequences[sequence][frame][0];
                x -= cellSizes[animSequences[sequence][frame][4]][0];
                y += animSequences[sequence][frame][1];
                break;

            case 2:
                x += animSequences[sequence][frame][0];
                y = (y + height) - animSequences[sequence][frame][1];
                y -= cellSizes[animSequences[sequence][frame][4]][1];
                break;

            case 3:
                x = (x + width) - animSequences[sequence][frame][0];
                x -= cellSizes[animSequences[sequence][frame][4]][0];
                y = (y + height) - animSequences[sequence][frame][1];
                y -= cellSizes[animSequences[sequence][frame][4]][1];
                break;
        }
        // XOR makes two flips on the same axis cancel. Parts are placed by the combined flip, and
        // their images use it too.
        flip ^= animSequences[sequence][frame][3];

        // Each part is placed inside the cell box in the same way, with its rectangle's size in
        // place of the cell's size.
        for(int n = 0; n < spriteCells[cell].length; n++)
        {
            int drawX = 0;
            int drawY = 0;

            switch(flip)
            {
                case 0:
                    drawX = x + spriteCells[cell][n][3];
                    drawY = y + spriteCells[cell][n][4];
                    break;

                case 1:
                    drawX = (x + cellSizes[cell][0]) - spriteCells[cell][n][3];
                    drawX -= frameBounds[spriteCells[cell][n][1]][2];
                    drawY = y + spriteCells[cell][n][4];
                    break;

                case 2:
                    drawX = x + spriteCells[cell][n][3];
                    drawY = (y + cellSizes[cell][1]) - spriteCells[cell][n][4];
                    drawY -= frameBounds[spriteCells[cell][n][1]][3];
                    break;

                case 3:
                    drawX = (x + cellSizes[cell][0]) - spriteCells[cell][n][3];
                    drawX -= frameBounds[spriteCells[cell][n][1]][2];
                    drawY = (y + cellSizes[cell][1]) - spriteCells[cell][n][4];
                    drawY -= frameBounds[spriteCells[cell][n][1]][3];
                    break;
            }
            short bounds = spriteCells[cell][n][1];
            Image image = (Image)ResourceLoader.images.elementAt(spriteCells[cell][n][0]);
            switch(flip ^ spriteCells[cell][n][2])
            {
                case 0:
                    // The clip limits drawing to the rectangle, and the whole image is shifted so
                    // the rectangle lands at drawX, drawY; anchor 20 is TOP | LEFT.
                    g.setClip(drawX, drawY, frameBounds[bounds][2], frameBounds[bounds][3]);
                    g.drawImage(image, drawX - frameBounds[bounds][0], drawY - frameBounds[bounds][1], 20);
                    break;

                case 1:
                    g.setClip(drawX, drawY, frameBounds[bounds][2], frameBounds[bounds][3]);
                    // TRANS_MIRROR mirrors horizontally, so the rectangle's x is measured from the
                    // right edge. For example, image width 100 with rect x 10 and width 20 places
                    // the rect at mirrored x 70.
                    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, drawX - ((image.getWidth() - frameBounds[bounds][0]) - frameBounds[bounds][2]), drawY - frameBounds[bounds][1], 20);
                    break;

                case 2:
                    g.setClip(drawX, drawY, frameBounds[bounds][2], frameBounds[bounds][3]);
                    // A vertical mirror measures the rectangle's y from the bottom edge: image
                    // height 64 with rect y 8 and height 16 gives mirrored y 40.
                    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR_ROT180, drawX - frameBounds[bounds][0], drawY - ((image.getHeight() - frameBounds[bounds][1]) - frameBounds[bounds][3]), 20);
                    break;

                case 3:
                    g.setClip(drawX, drawY, frameBounds[bounds][2], frameBounds[bounds][3]);
                    // A half-turn mirrors both axes, so both coordinates are measured from the far
                    // edges.
                    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180, drawX - ((image.getWidth() - frameBounds[bounds][0]) - frameBounds[bounds][2]), drawY - ((image.getHeight() - frameBounds[bounds][1]) - frameBounds[bounds][3]), 20);
                    break;
            }
        }

    }

    /**
     * Nothing is drawn once a MODE_PING run has finished, and the sequence's flip bits are the
     * starting flip.
     */
    public void draw(int x, int y, Graphics g){
        if(!finished){
            drawCell(x, y, animSequences[sequence][frame][4], g, cellFlags[sequence]);
        }
    }

    /**
     * frameTimer, repeatsLeft and finished stay as they are.
     */
    public void drawSequence(int newSequence, int newFrame, int x, int y, Graphics g){
        sequence = newSequence;
        frame = newFrame;
        draw(x, y, g);
    }

    /**
     * A frame lasts as many calls as its duration, with 0 or 1 meaning one call: for duration 3
     * the timer goes 0, 1, 2 and the third call moves on.
     */
    public void advance(){
        if(repeatsLeft != 0){
            if(animSequences[sequence][frame][2] > frameTimer + 1){
                frameTimer++;
            }
            else{
                frameTimer = 0;
                if(animSequences[sequence].length - 1 > frame){
                    frame++;
                }
                else{
                    // In MODE_LOOP the frame always rewinds here, but once repeatsLeft reaches 0
                    // the outer check stops any further advancing.
                    repeatsLeft--;
                    if(mode != MODE_LOOP && repeatsLeft == 0){
                        if(mode == MODE_PING)
                            finished = true;
                    }
                    else{
                        frame = 0;
                    }
                }
            }
        }
    }

    public void setSequence(int newSequence, int newMode, int repeats){
        // Restarts only for a different sequence or after the run has used its repeats, so calling
        // it each tick with the same sequence keeps the clock running.
        if(newSequence != sequence || repeatsLeft == 0)
        {
            finished = false;
            repeatsLeft = repeats;
            mode = newMode;
            sequence = newSequence;
            frame = 0;
            frameTimer = 0;
        }
    }

    public void play(int newSequence){
        setSequence(newSequence, MODE_LOOP, 1);
    }

}
