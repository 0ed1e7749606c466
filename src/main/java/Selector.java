import javax.microedition.lcdui.Image;

public class Selector{

    private static final int STATE_READY = 0;
    private static final int STATE_FIRING = 1;

    private int frameIndices[] = {0, 1, 2, 15, 16};
    private int state;
    private int x;
    private int y;
    public int playerIndex;
    private int frameCodes[] = {3, 4, 5, 6, 7};
    public Hitbox body;
    public int frameDelays[];
    public int moveStep;

    public Selector(int playerIndex){
        frameDelays = (new int[] {3, 3, 4, 4, 5, 5, 6, 6});
        this.playerIndex = playerIndex;
        x = 88;
        y = 54;
        state = STATE_READY;
        body = new Hitbox(x, y);
    }

    public void onKey(int pressedKeys, int heldKeys){
        // Movement is allowed only while x > 5 or x < 171, so one step can overshoot. For example,
        // x 6 with step 4 gives 2.
        if(heldKeys == GameCanvas.FLAG_LEFT && state == STATE_READY){
            if(x > 5){
                // moveStep is 0 until setMoveStep is called.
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
            body.setPosition(x, y + 2);
            body.setAction(1);
            // frameDelays has 8 entries, but frameIndices has 5, so drawSprite needs playerIndex
            // below 5.
            body.setSpeed(frameDelays[playerIndex]);
        }
        else if(pressedKeys == GameCanvas.FLAG_SELECT){
            body.setAction(-1);
        }
    }

    public void drawSprite(Image image, short rects[][]){
        GameCanvas.drawSprite(image,
                rects[frameIndices[playerIndex]][0],
                rects[frameIndices[playerIndex]][1],
                rects[frameIndices[playerIndex]][2],
                rects[frameIndices[playerIndex]][3],
                x - rects[frameIndices[playerIndex]][2] / 2,
                y - rects[frameIndices[playerIndex]][3],
                0);
    }

    public void setMoveStep(int nst){
        moveStep = nst;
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
        body.speed = 3;
    }

    public void update(FishingLevel lb){
        // Past y 204 the descending body switches to action -1.
        if(body.getY() > 204 && body.getAction() == 1){
            body.setAction(-1);
        }
        // Once the body is back above the selector, firing ends and a new shot is allowed.
        if(body.getY() < y){
            body.setAction(0);
            state = STATE_READY;
            body.active = false;
            lb.multiplierActive = false; 
        }
        body.move();
    }   
}
