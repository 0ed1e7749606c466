/*
 * Controls a marker that slides left and right at y 54 and, on Select, sends its Hitbox body out
 * and back. onKey moves the marker, starts the body or reverses it. update, called each tick,
 * turns the body back past y 204, and once the body rises above the marker it makes the marker
 * ready again and clears the level's multiplier.
 */
import javax.microedition.lcdui.Image;

public class Selector{

    private static final int STATE_READY = 0;
    private static final int STATE_FIRING = 1;

    private int frameIndices[] = {0, 1, 2, 15, 16};
    private int state;
    private int x;
    private int y;
    public int sizeLevel;
    private int frameCodes[] = {3, 4, 5, 6, 7};
    public Hitbox body;
    /**
     * Body speed for each sizeLevel when firing.
     */
    public int lineSpeeds[];
    /**
     * Pixels moved per tick of a held left or right key; it stays 0 until setMoveStep is called.
     */
    public int moveStep;

    public Selector(int sizeLevel){
        lineSpeeds = new int[] {3, 3, 4, 4, 5, 5, 6, 6};
        this.sizeLevel = sizeLevel;
        x = 88;
        y = 54;
        state = STATE_READY;
        body = new Hitbox(x, y);
    }

    public void onKey(int pressedKeys, int heldKeys){
        // Keys are compared with ==, so left moves only when it is the only held flag. The bound
        // is checked before moving, so x can pass 5 or 171 by up to one step.
        if(heldKeys == GameCanvas.FLAG_LEFT && state == STATE_READY){
            if(x > 5){
                x -= moveStep;
                body.setPosition(x, y);
            }
        }
        if(heldKeys == GameCanvas.FLAG_RIGHT && state == STATE_READY){
            if(x < 171){
                x += moveStep;
                body.setPosition(x, y);
            }
        }
        // Select fires while ready. While firing it sets the body action to -1.
        if(pressedKeys == GameCanvas.FLAG_SELECT && state == STATE_READY){
            state = STATE_FIRING;
            // The body starts 2 pixels below the marker, so update does not treat it as returned
            // at once.
            body.setPosition(x, y + 2);
            body.setAction(Hitbox.ACTION_INCREASE);
            // lineSpeeds has 8 entries, but frameIndices has 5, so drawSprite needs sizeLevel
            // below 5.
            body.setSpeed(lineSpeeds[sizeLevel]);
        }
        else if(pressedKeys == GameCanvas.FLAG_SELECT){
            body.setAction(Hitbox.ACTION_DECREASE);
        }
    }

    /**
     * Centres the frame for sizeLevel on x with its bottom edge on y: a 20 by 10 frame at 88, 54
     * is drawn at 78, 44.
     */
    public void drawSprite(Image image, short rects[][]){
        GameCanvas.drawSprite(image,
                rects[frameIndices[sizeLevel]][0],
                rects[frameIndices[sizeLevel]][1],
                rects[frameIndices[sizeLevel]][2],
                rects[frameIndices[sizeLevel]][3],
                x - rects[frameIndices[sizeLevel]][2] / 2,
                y - rects[frameIndices[sizeLevel]][3],
                0);
    }

    public void setMoveStep(int step){
        moveStep = step;
    }

    public void drawBody(){
        body.draw(GameCanvas.spriteSheets[1], GameCanvas.frameRects);
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public void reset(){
        // Only the body speed changes; state and position stay as they are.
        body.speed = 3;
    }

    public void update(FishingLevel level){
        // The checks run before body.move, so a changed action applies to this tick's move.
        if(body.getY() > 204 && body.getAction() == Hitbox.ACTION_INCREASE){
            body.setAction(Hitbox.ACTION_DECREASE);
        }
        if(body.getY() < y){
            body.setAction(Hitbox.ACTION_NONE);
            state = STATE_READY;
            body.active = false;
            level.multiplierActive = false; 
        }
        body.move();
    }   
}
