/*
 * Moves a three-point probe up or down and tests the points against an actor, a monster or a
 * platform. Each check refreshes the points from x and y, and a hit sets ACTION_PENDING, which the
 * next move turns into ACTION_DECREASE so y then decreases. The checks always return false;
 * callers read the outcome from getAction, active or the hit object.
 */
import javax.microedition.lcdui.Image;

public class Hitbox {

    public final static int ACTION_NONE = 0;
    public final static int ACTION_INCREASE = 1;
    public final static int ACTION_DECREASE = -1;
    public final static int ACTION_PENDING = 2;
    private int action;
    private int x;
    private int y;
    /**
     * Sprite-table row drawn by draw, placed 4 pixels left of x.
     */
    private int frame = 10;
    public int speed = 5;
    private int hitboxes[][] = new int[3][2];
    private int i;
    public boolean active;

    public Hitbox(int xBase, int yBase) {
        this.x = xBase;
        this.y = yBase;
        this.action = ACTION_NONE;
        this.active = false;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return this.action;
    }

    public void reset() {
        // Restores the starting speed after takeSpeedFrom changed it.
        this.speed = 5;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void draw(Image hud, short sprites[][]) {
        GameCanvas.drawSprite(hud,
                sprites[frame][0], sprites[frame][1], sprites[frame][2],
                sprites[frame][3], x - 4, y, 0);
    }

    public void idle() {
    }

    public void move() {
        switch (action) {
            case ACTION_NONE:
                this.y += 0;
                break;
            case ACTION_INCREASE:
                this.y += speed;
                break;
            case ACTION_DECREASE:
                this.y -= speed;


                break;
            // The tick that handles a pending hit does not move; the reversal starts on the next
            // call.
            case ACTION_PENDING:
                this.action = ACTION_DECREASE;
                break;
        }
    }

    public int getY() {
        return this.y;

    }

    public int getX() {
        return this.x;

    }

    /**
     * The points lie 4 pixels below y, at x and x + 8; rows 0 and 2 coincide.
     */
    public void updateHitboxes() {
        hitboxes[0][0] = this.x + 0;
        hitboxes[1][0] = this.x + 8;
        hitboxes[2][0] = this.x + 0;
        hitboxes[0][1] = this.y + 4;
        hitboxes[1][1] = this.y + 4;
        hitboxes[2][1] = this.y + 4;

    }

    public boolean checkPlayerCollision(Actor actor) {

        updateHitboxes();

        for (i = 0; i < 3; i++) {
            // Types 8 and 9 are skipped while GameCanvas.upgradeLevel is below 3. containsPoint
            // itself kills the actor when it reports a hit.
            if (!((actor.type == 8 || actor.type == 9) && GameCanvas.upgradeLevel < 3)
                    && actor.containsPoint(hitboxes[i][0], hitboxes[i][1])) {
                this.setAction(ACTION_PENDING);
                // speed becomes the actor's hook speed, 1..4 from hookSpeeds.
                takeSpeedFrom(actor);
                active = true;
                actor.hit = true;
            }
        }



        return false;
    }

    public boolean checkCollision(Monster monster, FishingLevel level) {

        updateHitboxes();

        for (i = 0; i < 3; i++) {
            if (monster.tryCollide(hitboxes[i][0], hitboxes[i][1], level)) {
                this.setAction(ACTION_PENDING);
                level.multiplierActive = true;
            }
        }



        return false;
    }

    public boolean checkDestroyable(Platform platform) {

        updateHitboxes();

        // Only the point at x + 8 is tested; a hit sets the platform's state to -1.
        for (i = 1; i < 2; i++) {
            if (platform.contains(hitboxes[i][0], hitboxes[i][1])) {
                platform.state = -1;
                this.setAction(ACTION_PENDING);

            }
        }

        return false;
    }

    public void takeSpeedFrom(Actor actor) {

        this.speed = actor.getBonus();


    }
}
