/*
 * Models one object that a FishingLevel moves, draws and tests for hits. Its kind picks the image
 * table it is drawn from, its weight and its hit size, and its phase picks the direction advance
 * moves it. tryCollide tests a point against the object's box; on a hit the object starts rising
 * and, for kind 2, sets the level's hook fields and removes nearby fishes from the level's list.
 * act applies the kind's reward to the level's game state and the shared score, and kind 1 rolls a
 * random prize.
 */
import javax.microedition.lcdui.Image;

public class Monster{

    public int kind;
    private int x;
    private int y;
    /**
     * Indexed by kind and returned by getWeight; its 14 entries cover kinds 0 through 13.
     */
    private int[] weights = {0, 0, 1, 20, 10, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Side of the square hit box for each kind, used by tryCollide; kinds above 10 never reach
     * this table.
     */
    private int[] hitSizes = {9, 15, 15, 15, 15, 30, 25, 30, 15, 19, 19, 19, 19, 11, 11};
    /**
     * Read by advance: -2 moves left, 1 moves up, 2 moves right, and any other value stays still;
     * draw also reads it for kind 2.
     */
    public int phase = 0;
    /**
     * Pixels moved per advance call.
     */
    public int step = 2;
    private boolean alive;
    /**
     * Row of the rectangle table each kind draws from; kind 2 also uses the next row for its hit
     * overlay.
     */
    private int[] frameSeqs = {5, 3, 7, 9, 10, 0, 2, 3};
    /**
     * Set to 3 by a hit in tryCollide; kind 2 draws an extra overlay while it is 3.
     */
    public int hitFlag;
    /**
     * Cursor for the fish sweep in tryCollide, set to 0 before each sweep.
     */
    private int index = 0;
    /**
     * Half the side of the square around a kind-2 object inside which fishes are removed, 120
     * pixels.
     */
    private int range = 60*2;
    private int[] frameTableA = {0, 10, 11, 9, 11, 21, 14, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] frameTableB = {0, 10, 11, 9, 7, 22, 12, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Starts stationary in phase 0 with no hit recorded.
     */
    public Monster(int kind, int x, int y){
        this.kind = kind;
        this.x = x;
        this.y = y;
        hitFlag = 0;
    }

    /**
     * Picks image and table by kind: kind 0 uses ia with a, kinds 1 and 2 use ib with b, kinds 3
     * and up use ic with c, and negative kinds draw nothing. Each table row holds source x, y,
     * width and height.
     */
    public void draw(Image ia, Image ib, Image ic, short[][] a, short[][] b, short[][] c){
        if(kind == 0)
            GameCanvas.drawSprite(ia, a[frameSeqs[kind]][0],
                    a[frameSeqs[kind]][1],
                    a[frameSeqs[kind]][2],
                    a[frameSeqs[kind]][3], x, y, 0);
        else if(0 < kind && kind <= 2){
            if(kind == 2){
                // Kind 2 faces its direction of travel: mirrored with GameCanvas.flipX while
                // moving left and plain while moving right, and it draws nothing in other phases
                // unless the hit overlay below applies.
                if(phase == -2)
                    GameCanvas.drawSprite(ib, b[frameSeqs[kind]][0],
                            b[frameSeqs[kind]][1],
                            b[frameSeqs[kind]][2],
                            b[frameSeqs[kind]][3], x, y, GameCanvas.flipX);
                if(phase == 2)
                    GameCanvas.drawSprite(ib, b[frameSeqs[kind]][0],
                            b[frameSeqs[kind]][1],
                            b[frameSeqs[kind]][2],
                            b[frameSeqs[kind]][3], x, y, 0);
                // tryCollide sets phase to 1 together with hitFlag 3, so after a hit only this
                // next-row overlay is drawn.
                if(hitFlag == 3)
                    GameCanvas.drawSprite(ib,
                            b[frameSeqs[kind] + 1][0],
                            b[frameSeqs[kind] + 1][1],
                            b[frameSeqs[kind] + 1][2],
                            b[frameSeqs[kind] + 1][3], x, y, 0);
            }
            if(kind == 1)
                GameCanvas.drawSprite(ib, b[frameSeqs[kind]][0],
                        b[frameSeqs[kind]][1],
                        b[frameSeqs[kind]][2],
                        b[frameSeqs[kind]][3], x, y, 0);
        }
        else if(3 <= kind)
            GameCanvas.drawSprite(ic, c[frameSeqs[kind]][0],
                    c[frameSeqs[kind]][1],
                    c[frameSeqs[kind]][2],
                    c[frameSeqs[kind]][3], x, y, 0);
    }

    public void tick(){}


    /**
     * Kinds other than 0 and 1 give nothing.
     */
    public void act(FishingLevel lb){
        switch(kind){
            default:
                break;

            case 0:
                lb.game.timer += 10000;
                break;

            case 1:
                if(!lb.game.itemUsed[0]){
                    // Math.abs of a remainder by 100 gives a roll from 0 to 99, and each band is a
                    // share of 100. A share of 10 gives item state 1 and a share of 5 gives state
                    // 2 in the free slot, when findFreeItemSlot returns 0 to 3. A share of 10
                    // marks item 3, pauses the level and sets bonusPercent to 30. Shares of 5 each
                    // mark items 0, 2 and 1, a share of 10 adds 10000 to the timer, and a share of
                    // 50 adds score.
                    int i = Math.abs(lb.rng.nextInt() % 100);
                    if(0 <= i && i < 10 && 0 <= lb.game.findFreeItemSlot() && lb.game.findFreeItemSlot() < 4)
                        lb.game.setItemState(lb.game.findFreeItemSlot(), 1);
                    if(10 <= i && i < 15 && 0 <= lb.game.findFreeItemSlot() && lb.game.findFreeItemSlot() < 4)
                        lb.game.setItemState(lb.game.findFreeItemSlot(), 2);
                    // A roll whose item is already marked gives nothing and is not rolled again.
                    if(15 <= i && i < 25 && !lb.game.isItemUsed(3)){
                        lb.game.markItemUsed(3);
                        lb.paused = true;
                        lb.bonusPercent = 30;
                    }
                    if(25 <= i && i < 30 && !lb.game.isItemUsed(0))
                        lb.game.markItemUsed(0);
                    if(30 <= i && i < 35 && !lb.game.isItemUsed(2))
                        lb.game.markItemUsed(2);
                    if(35 <= i && i < 40 && !lb.game.isItemUsed(1))
                        lb.game.markItemUsed(1);
                    if(40 <= i && i < 50)
                        lb.game.timer += 10000;
                    if(50 <= i && i < 100)
                        GameCanvas.score += Math.abs(lb.rng.nextInt() % 870) + 30;
                }
                else{
                    // Once item 0 is marked the bands shift: 12 and 6 for the two item states, 12
                    // for item 3, 6 each for items 0, 2 and 1, 4 for time and 44 for score, while
                    // rolls 48 to 51 give nothing.
                    int i = Math.abs(lb.rng.nextInt() % 100);
                    if(0 <= i && i < 12 && 0 <= lb.game.findFreeItemSlot() && lb.game.findFreeItemSlot() < 4)							
                        lb.game.setItemState(lb.game.findFreeItemSlot(), 1);						
                    if(12 <= i && i < 18 && 0 <= lb.game.findFreeItemSlot() && lb.game.findFreeItemSlot() < 4)
                        lb.game.setItemState(lb.game.findFreeItemSlot(), 2);
                    if(18 <= i && i < 30 && !lb.game.isItemUsed(3)){
                        lb.game.markItemUsed(3);
                        lb.paused = true;
                        lb.bonusPercent = 30;
                    }
                    if(30 <= i && i < 36 && !lb.game.isItemUsed(0))
                        lb.game.markItemUsed(0);
                    if(36 <= i && i < 42 && !lb.game.isItemUsed(2))
                        lb.game.markItemUsed(2);
                    if(42 <= i && i < 48 && !lb.game.isItemUsed(1))
                        lb.game.markItemUsed(1);
                    if(52 <= i && i < 56)
                        lb.game.timer += 10000;
                    if(56 <= i && i < 100)
                        GameCanvas.score += (Math.abs(lb.rng.nextInt() % 870) + 30)*2;
                }
                break;
        }
    }

    public static void onSpawn(int kind, FishingLevel lb){}

    public void advance(){
        switch(phase){
            default:
                break;

            case -2:
                x -= step;
                break;

            case 1:
                y -= step;
                break;

            case 2:
                x += step;
                break;
        }
    }

    /**
     * The offsets of (i, j) from x and y must be 2 to hitSizes[kind] across and 4 to
     * hitSizes[kind] - 2 down. For example, kind 1 (size 15) at x 100, y 50 is hit for i from 102
     * to 115 and j from 54 to 63.
     */
    public boolean tryCollide(int i, int j, FishingLevel lb){
        if(kind <= 10){
            if(2 <= i - x && i - x <= hitSizes[kind] && 4 <= j - y && j - y <= hitSizes[kind] - 2){
                // Phase 1 makes advance move the object upward.
                phase = 1;				
                hitFlag = 3;
                if(kind == 2){
                    // Kind 2 also places the level's hook at this object, sets both hook timers to
                    // 40 and sweeps lb.fishes.
                    lb.lineDown = true;                    
                    lb.hookX = x;
                    lb.hookY = y;
                    lb.hookDelay = 40;
                    lb.hookCountdown = 40;
                    index = 0;
                    if(lb.fishes.size() > 0){
                        // remove every fish within range of this one
                        while(index < lb.fishes.size()){
                            // The x distance counts with both ends included and the y distance
                            // with both ends excluded.
                            if((-1 * range <= x - ((Actor)lb.fishes.elementAt(index)).getX()) && (x - ((Actor)lb.fishes.elementAt(index)).getX() <= range)
                                    && (-1 * range < y - ((Actor)lb.fishes.elementAt(index)).getY()) && (y - ((Actor)lb.fishes.elementAt(index)).getY() < range)){
                                // Removal shifts the next fish into index, so index advances only
                                // when nothing was removed; advancing after a removal would skip a
                                // fish.
                                lb.fishes.removeElementAt(index);                            		
                            }
                            else{
                                index++;
                            }
                        }
                    }
                }
                return true;
            }
            else
                return false;
        }
        else{
            return false;
        }
    }

    public int getWeight(){
        return weights[kind];
    }

    public int getY(){
        return y;
    }

    public int getX(){
        return x;
    }

    public int getHitFlag(){
        return hitFlag;
    }
}
