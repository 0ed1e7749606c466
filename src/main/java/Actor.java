/*
 * Models one moving sprite: updateFrame sets its animation frame and speed from state, move shifts
 * it along direction with a vertical wobble, and draw picks a sprite sheet by type. containsPoint
 * kills it and sends it upward, while collidesWith turns a live one around. Per-type values sit in
 * parallel tables indexed by type.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Actor {

    public int state;
    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static int STATE_FIRING = 2;
    public final static int STATE_DEAD = 3;
    private int x;
    private int y;
    private int score;
    private int scoreTable[] = {100, 100, 100, 800, 200, 200, 200, 2, 500, 500, 8};
    private int tick;
    private int frame;
    /**
     * Entries 0 to 10 are right-facing sequence numbers per type; entry type + 11 is the
     * left-facing sequence used when direction is -2.
     */
    private int animIndex[] = {0, 1, 2, 3, 4, 5, 6, 7, 1, 0, 0, 8, 9, 10, 11, 12, 13, 14, 15, 2, 1, 0};
    private int frameCounts[] = {2, 2, 2, 2, 2, 4, 4, 2, 4, 7, 2, 2, 2, 2, 2, 2, 4, 4, 2, 4, 7, 1};
    public int type;
    public int direction;
    public int velocity;
    private int baseVelocity[] = {3, 3, 3, 4, 2, 2, 2, 2, 2, 2, 1, 2};
    private int hookSpeeds[] = {4, 4, 3, 4, 3, 2, 2, 2, 2, 1, 3, 3};
    private int radii[] = {4, 4, 4, 2, 5, 5, 5, 3, 8, 13, 4,
        5, 7, 7, 7, 7, 7};
    private int offsets[] = {7, 3, 5, 7, 12, 4, 5, 0, 10, 32, 0, 8, 9, 8, 2};
    private int cycle;
    private int phase = 6;
    /**
     * (cycle % divisorA) / (divisorA - 1) is 1 only when cycle % 4 is 3, so firing steps a frame
     * every fourth call; divisorB 2 steps the dead animation every second call. A value of 1 would
     * divide by zero.
     */
    private int divisorA = 4;
    private int divisorB = 2;
    private Random random;
    public boolean hit;
    public int previousDirection;
    public int animTimer;
    /**
     * Holds seven 1s and seven -1s among 39 entries, so one pass nets zero drift; move holds each
     * entry for two ticks, so a pass takes 78 moves.
     */
    public byte wobbleTable[] = {0, 0, 0, 0, 1, 1, 1, 1, 0,
        0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1,
        -1, -1, -1, 0, 0, 0, 0, -1, -1, -1, 0, 0, 0, 0};

    public Actor(int type, boolean facingRight, int x, int y) {
        random = new Random();
        this.animTimer = Math.abs(random.nextInt() % 20);

        if (facingRight) {
            this.direction = 2;
        } else {
            this.direction = -2;

        }

        this.x = x;

        if (type == 9) {
            this.y = y + 20;
        } else {
            this.y = y + 5;

        }
        this.score = scoreTable[type % 11];
        this.cycle = 0;
        this.state = STATE_ACTIVE;
        this.type = type;
        if (random.nextInt() % 2 == 0) {
            hit = false;
        }

    }

    public void updateFrame() {


        cycle++;
        switch (state) {
            case STATE_ACTIVE:
                // Math.abs(nextInt() % 2) is 0 or 1, so an active actor advances a frame on
                // roughly half the calls.
                frame += Math.abs(random.nextInt() % 2);
                frame = frame % frameCounts[type];
                velocity = baseVelocity[type];
                break;
            case STATE_FIRING:
                frame = (frame + ((cycle % divisorA) / (divisorA - 1))) % frameCounts[animIndex[type]];
                velocity = baseVelocity[type] * 2;

                break;
            case STATE_DEAD:
                frame = (frame + ((cycle % divisorB) / (divisorB - 1))) % frameCounts[animIndex[type]];

                break;
            case STATE_IDLE:
                break;
        }

    }

    /**
     * Drawing goes to GameCanvas.graphics2. Types 8 and 10 use anim2, type 9 uses anim1 and types
     * below 8 use anim0; higher types draw nothing.
     */
    public void draw(SpriteAnimation anim0, SpriteAnimation anim1, SpriteAnimation anim2, Graphics g) {
        if (state == STATE_DEAD) {
            // A dead actor's direction is 1, so the facing saved when it was hit chooses the
            // sequence.
            if (previousDirection == -2) {

                if (type == 8 || type == 10) {
                    anim2.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);

                }

                if (type == 9) {
                    anim1.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);
                }

                if (type < 8) {
                    anim0.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);
                }
            } else {
                if (type == 8 || type == 10) {
                    anim2.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);

                }
                if (type == 9) {
                    anim1.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);
                }

                if (type < 8) {
                    anim0.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);
                }
            }
        } else if (direction == -2) {
            if (type == 8 || type == 10) {
                anim2.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);

            }
            if (type == 9) {
                anim1.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);
            }

            if (type < 8) {
                anim0.drawSequence(animIndex[type + 11], frame, x, y, GameCanvas.graphics2);
            }
        } else {
            if (type == 8 || type == 10) {
                anim2.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);

            }
            if (type == 9) {
                anim1.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);
            }
            if (type < 8) {
                anim0.drawSequence(animIndex[type], frame, x, y, GameCanvas.graphics2);
            }
        }


    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * direction / 2 is 1, -1 or, for direction 1, 0, so the box centre sits offsets[type] ahead of
     * x. The box spans radius / 2 behind to radius ahead on each axis: type 0 at x 100 facing
     * right has centre 107 and radius 4, and catches px 105 to 111. A hit also kills the actor and
     * turns it upward.
     */
    public boolean containsPoint(int x, int y) {
        if (-1 * radii[type] / 2 <= x - (this.x + (direction / 2 * offsets[type]))
                && x - (this.x + (direction / 2 * offsets[type])) <= radii[type]
                && -1 * radii[type] / 2 <= y - this.y
                && y - this.y <= radii[type]) {

            previousDirection = direction;
            direction = 1;
            state = STATE_DEAD;
            hit = true;
            return true;
        }
        return false;
    }

    public int getHookSpeed() {
        return hookSpeeds[type];
    }

    public int getScore() {
        return scoreTable[type];
    }

    public void move() {
        switch (direction) {
            case -2:
                animTimer++;
                x -= velocity;
                y += wobbleTable[(animTimer / 2) % wobbleTable.length];
                if (type == 7) {
                    // nextInt() % 4 lies in -3..3, adding vertical jitter for type 7.
                    y += random.nextInt() % 4;
                }
                break;
            case 1:
                y -= velocity;
                break;
            case 2:
                animTimer++;
                x += velocity;
                y += wobbleTable[(animTimer / 2) % wobbleTable.length];

                if (type == 7) {
                    y += random.nextInt() % 4;
                    x -= random.nextInt() % 2;
                }
                break;
        }
    }

    public int getRadius() {
        return radii[type];
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return this.y;
    }

    public int getX() {
        return this.x;
    }

    /**
     * Overlap test on squared distances: radii 4 and 4 give 64, and dx 5 with dy 6 gives 61, a
     * hit. A dead actor never collides; on a hit only this actor reverses, 2 to -2 or back.
     */
    public boolean collidesWith(Actor other) {
        if (other != null) {
            int dx = other.x - this.x;
            int dy = other.y - this.y;
            int sr = other.getRadius() + this.getRadius();

            if (this.state == STATE_DEAD) {
                return false;
            }
            if ((dx * dx + dy * dy) < (sr * sr)) {

                direction = direction * -1;
                return true;
            }
        }
        return false;
    }

    public boolean isOnScreen() {
        if (-20 < x && x < 196) {
            return true;
        }
        return false;
    }

    public int getState() {
        return this.state;
    }

    /**
     * The argument is not read. A live actor with y below 69 is set to exactly 69, since y + (54 -
     * y) + 15 is 69; y 60 gives 45 < 54 and so becomes 69.
     */
    public void keepInBounds(int y) {
        if ((this.y - 15) < 54 && this.state != STATE_DEAD) {
            this.y += ((54 - this.y) + 15);
        }

    }

    public int getBonus() {
        return this.hookSpeeds[type];
    }
}
