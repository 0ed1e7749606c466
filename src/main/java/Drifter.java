/*
 * A sprite that jitters sideways around its start column while rising, until hasSurfaced reports
 * it above y 80.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class Drifter {

    private int startX;
    private int x;
    private int y;
    /**
     * Static, so all instances share these step limits.
     */
    private static int jitterX = 4;
    private static int jitterY = 4;
    private static int spriteIndexA = 0;
    private static int spriteIndexB = 0;
    private static int spriteIndex = 4;

    public Drifter(int x, int y) {
        this.x = x;
        this.y = y;
        this.startX = x;

    }

    public void wander(Random random) {

        // nextInt() % 4 is -3..3; past 8 pixels from startX, x snaps back. y falls by 0..3 each
        // call, so the sprite only rises.
        this.x += random.nextInt() % jitterX;
        if (Math.abs(startX - x) > jitterX * 2) {
            this.x = startX;
        }
        this.y += -1 * Math.abs(random.nextInt() % jitterY);
    }

    public void draw(Image hud, short sprites[][]) {
        GameCanvas.drawSprite(hud,
                sprites[spriteIndex][0], sprites[spriteIndex][1], sprites[spriteIndex][2],
                sprites[spriteIndex][3], x, y, 0);
    }

    public boolean hasSurfaced()
    {
      // True once the bubble has risen above y 80, where it is removed.
      if(y< 80)
        {
            return true;
        }
        else return false;
    }

}
