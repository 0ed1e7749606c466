/*
 * Runs a fishing game on one full-screen 176x204 canvas. A thread started by the constructor asks
 * for a paint about every 80 ms, or less often when a paint runs longer. Each paint first draws
 * the scene for the current gameState, then reads that frame's new key presses to choose the next
 * state. When a transition sets needsLoad, the next paint calls loadResources, which empties every
 * sprite sheet slot and loads only what the new state draws, so a slot such as spriteSheets[2]
 * holds different pictures in different states. Key events become single-bit flags in keyState,
 * and paint turns them into pressedKeys so a held key acts once. Much of the state is shared in
 * fields: counter, selection and bgX double as loop variables and step counters, and timer is
 * counted down by the run loop in real milliseconds.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// ============================================================
// GameCanvas - 游戏主画面类
// 负责游戏的主循环、渲染、按键处理
// ============================================================
public class GameCanvas extends Canvas implements Runnable {
    // === 屏幕尺寸常量 ===
    static final int SCREEN_WIDTH = 176;   // 屏幕宽度
    static final int SCREEN_HEIGHT = 204;  // 屏幕高度

    // === 键码常量 ===
    static final byte KEY_CONFIRM_ALT = -22;
    /**
     * Like the constant above, these are negative key codes that mapKeyCode also accepts: -21
     * becomes FLAG_BACK, -1 FLAG_UP, -6 FLAG_DOWN, -2 FLAG_LEFT, -5 FLAG_RIGHT and -20
     * FLAG_SELECT.
     */
    static final byte KEY_BACK_ALT = -21;
    static final byte KEY_UP_ALT = -1;
    static final byte KEY_DOWN_ALT = -6;
    static final byte KEY_LEFT_ALT = -2;
    static final byte KEY_RIGHT_ALT = -5;
    static final byte KEY_SELECT_ALT = -20;
    // === 按键位掩码（由 mapKeyCode 生成） ===
    static final int FLAG_KEY_1 = 2;
    /**
     * Each flag is one bit, and mapKeyCode gives digit key n a flag with bit n set: 0 is bit 0, 2
     * shares bit 2 with FLAG_UP, 4 bit 4 with FLAG_LEFT, 5 bit 5 with FLAG_SELECT, 6 bit 6 with
     * FLAG_RIGHT and 8 bit 8 with FLAG_DOWN. The grid game in state 14 relies on this when it
     * turns the pressed bit back into a digit.
     */
    static final int FLAG_UP = 4;
    static final int FLAG_KEY_3 = 8;
    static final int FLAG_LEFT = 16;
    static final int FLAG_SELECT = 32;
    static final int FLAG_RIGHT = 64;
    static final int FLAG_KEY_7 = 128;
    static final int FLAG_DOWN = 256;
    static final int FLAG_KEY_9 = 512;
    static final int FLAG_KEY_0 = 1;
    static final int FLAG_KEY_STAR = 1024;
    static final int FLAG_KEY_HASH = 2048;
    static final int FLAG_CONFIRM = 4096;
    static final int FLAG_BACK = 8192;
    static final int KEY_BITS = 15;
    // 运行状态标志：为 false 时退出主循环并销毁 MIDlet
    boolean running = true;
    // === 渲染状态 ===
    boolean displayLost;       // 是否需要重新设为当前显示
    /**
     * Set while paint runs and cleared at its end; a paint entered while it is set returns without
     * drawing or handling input.
     */
    boolean painting = false; // 是否正在绘制中（防重入）
    boolean loaded;
    boolean frozen;

    // === 按键状态 ===
    static boolean flushInput;
    /**
     * Holds the flag of the last pressed key rather than a union of keys: keyPressed replaces it
     * with one bit, keyReleased clears bits, and hideNotify and setKeyCooldown zero it.
     */
    static int keyState;     // 当前按住的按键位
    static int releasedKeys; // 本帧内释放的按键位
    static int prevKeyState;// 上一帧的按键状态
    static int pressedKeys;  // 本帧新按下的按键位
    /**
     * Counted down once per frame by run; while it is above zero, keyPressed and keyRepeated drop
     * input. At 80 ms per frame, setKeyCooldown(7) ignores keys for roughly 560 ms.
     */
    static int keyCooldown;        // 按键延迟计数器（切换状态后短暂忽略输入）

    // === 游戏状态机 ===
    static int gameState = 0; // 当前游戏状态

    // === 图形上下文 ===
    static Graphics graphics2; // 当前帧的Graphics引用

    // === 系统字体 ===
    Font font = Font.getDefaultFont(); // 默认字体

    // === 图片和动画 ===
    Image bannerImage;
    int scratch;
    int stepSize = 1;
    static Image[] extraImages;
    static Image[] fishSheets;
    /**
     * Measured on each loop pass; the busy-wait in run keeps it at 80 ms or more, and a paint that
     * sleeps, as the splash states do, makes it that much longer.
     */
    long frameTime; // 当前帧耗时（毫秒）
    /**
     * Incremented once per loop in run and reset to 0 on a new game and at the title. drawShop
     * uses it modulo 3 for the arrow wobble and modulo 10 for the blinking selection frame.
     */
    public static long frameCount2;// 帧计数器（用于动画）

    // === 常量 ===
    public static int flipX = 2; // drawRegion 变换参数
    public static int rotateFlag = 3; // drawRegion 变换参数
    // === 游戏核心 ===
    public FishingLevel stage; // 当前关卡对象

    // === 时间 ===
    public static final int TIME_LIMIT = 150;
    // === 计分 ===
    public static int score = 0; // 当前分数
    // === 状态管理 ===
    public boolean needsLoad; // 是否需要重新加载资源
    /**
     * Milliseconds left in the current timed state. run subtracts each frame's duration unless
     * timerPaused is set. States set it to 60000, 30000, 40000 or 10000 and end when it drops
     * below zero, or in some states when it reaches zero. 60000 at 80 ms per frame lasts about 750
     * frames.
     */
    public int timer; // 关卡倒计时（毫秒）
    public int levelNumber; // 当前关卡
    /**
     * Static size level. releaseStage copies it from the fisher's sizeLevel, a won size round
     * raises it, and states 15, 32 and 33 build their Selector from it. The title and a new game
     * reset it to 0.
     */
    public static int upgradeLevel; // 船只大小升级等级
    /**
     * Speed level passed to the Selector as its move step in the upgrade rounds; a new game starts
     * it at 3 and each won speed round adds one.
     */
    public int shipSpeed = 3; // 船只速度等级
    // === 文本框 ===
    public TextLayout wordBox = new TextLayout(font.getHeight(), TextLayout.MODE_WRAP); // 文本框
    /**
     * 1-based page of wordBox on screen; the paging code keeps it between 1 and getPageCount.
     */
    public int wordIndex; // 文本页索引
    // === 图片数组 ===
    public static Image[] spriteSheets = new Image[8]; // 最多8张
    // === 数值 ===

    public int offset;
    /**
     * Four purchase flags written by the shop. Item index 0 sets flag 0, 1 sets flag 3, 2 sets
     * flag 1 and 3 sets flag 2. Entering the shop or the title clears them.
     */
    public boolean[] itemUsed = new boolean[4];// 道具使用状态 (4个槽位)
    /**
     * Four slots where 0 marks a free slot; shop items 4 and 6 fill the first free slot with 2 or
     * 1. A new game sets all four to 0, while the title screen sets them to 2, which leaves none
     * free.
     */
    public int[] itemState = new int[4];// 道具槽位状态
    // === 矩形数据 ===
    // 由 loadRects() 填充，每个矩形由4个short组成 [x, y, width, height]
    public static short[][] frameRects;
    public static short[][] bigFishRects;
    /**
     * The rect tables are reloaded per state, and the same name can hold different files.
     * iconRects is file 3 in the level, shop and grid states but file 2 in states 32 and 33, and
     * uiRects is file 2 except in 15, 32 and 33, where it is file 3. loadResources does not clear
     * them, so a state that loads none keeps the previous tables.
     */
    public static short[][] iconRects;
    public static short[][] hudRects;
    public static short[][] uiRects;
    // === 图片 ===
    public Image transitionImage; // 转场图片
    public Image logoImage;

    /**
     * Offset of the transition strips. drawTransitionClosing adds 16 per frame, and states 8 and
     * 80 move on once it passes 176. drawTransitionOpening takes 16 per frame until it drops below
     * 0. From the initial 0 the closing takes 12 frames to reach 192 and the opening brings it
     * down to -16, so later closings start from -16 and need 13 frames.
     */
    public int scrollX = 0; // 转场滚动偏移X
    /**
     * Shared random source. nextInt() % n can be negative, so values used as indexes pass through
     * Math.abs, while offsets such as nextInt() % 3 keep the sign and jitter by -2 to 2.
     */
    public Random rng2 = new Random(); // Random 实例
    public boolean bonusAwarded;
    /**
     * Serves several jobs: the load step of states 9 and 81, the loop variable in many drawing
     * loops and in drawShop and the purchase code, and it is reset to 0 by each closing transition
     * frame. A new loop over it inside a loading state would upset the step count.
     */
    public int counter; // 通用计数器：循环变量、加载步骤
    /**
     * Also reused: the title blink phase (0..13), the bit index scanned in state 14, the fish
     * count in updateGridFish and the number of planks an upgrade round needs.
     */
    public int selection; // 闪烁计时、按键位索引、升级所需数量
    public int cloudX;   // 云层X位置
    /**
     * Drifts by one per frame and wraps within 1 to 176 plus the width of rect 12. It is also the
     * loop variable for the menu items and for clearing itemUsed on entering the shop.
     */
    public int bgX;   // 背景X位置
    public int shipX;      // 船只X位置
    // 结算界面各道具图标在 uiRects 中的索引
    public int[] spriteOrder = {
        18, 17, 0, 1, 15, 16, 3
    };
    // === 道具成本 ===
    public int[] costs = {
        150, 100, 200, 300, 400, 500, 600, 700, 800
    };
    // === 结算界面状态 ===
    public int itemStart; // 道具列表起始位置
    /**
     * itemStart (1..5) and this column together select item itemStart - 2 + itemColumn, which runs
     * 0..6.
     */
    public int itemColumn;          // 当前选中的道具列 (1-3)
    public int[] menuSlots = {
        0, 5
    };
    /**
     * 0 is the item row, 1 the description box and 2 the next-level button; Up and Down cycle
     * through the shopAreaCount values.
     */
    public int shopArea = 0; // 结算界面当前选中区域
    public int shopAreaCount = 3; // 结算界面区域数
    /**
     * Built by loadResources from the title's animation file in state 0 and replaced by the grid
     * game's in state 14. State 0 draws it, and drawBoard plays its sequences.
     */
    private SpriteAnimation animator;    // 序列帧动画播放器
    // === 主菜单 ===
    public int menuIndex = 0; // 菜单选中项
    /**
     * Matches the five labels drawn from the menu sheet and the five cases 0..4 handled on Select.
     */
    public int menuCount = 5; // 菜单项总数
    /**
     * Age of each grid cell: 0 is empty, and a new fish starts at 1, ages by one per frame and is
     * cleared once past 10. The age also lifts the fish 3 px per step when it is drawn.
     */
    public int[] fishTimers = {
        0, 0, 0, 0, 0, 0, 0, 0, 0
    }; // 9宫格鱼类计时
    /**
     * Fish kind per cell, 0..3; hitting kind 3 is worth 100 and any other kind 20.
     */
    public int[] fishTypes = {
        0, 0, 0, 0, 0, 0, 0, 0, 0
    }; // 鱼类种类
    private static final short[][] EMPTY_RECTS = null;
    public int[] slotX = {
        50, 150, 250, 350, 450, 550, 650, 700, 800
    };
    /**
     * Planks of the upgrade rounds, 16 of them built by loadResources. A plank whose y is above
     * the fisher's is removed and counted in caughtCount.
     */
    public Vector platforms;
    /**
     * Planks passed in an upgrade round, compared with the round's goal; in state 15 key 7 also
     * raises it.
     */
    public int caughtCount; // 升级游戏中通过的木板数量
    // === 帮助菜单 ===
    public int helpIndex = 0; // 帮助菜单索引
    public int helpMenuSize = 5; // 帮助菜单项数
    /**
     * Set on each way out of a level or bonus round and cleared by buying the upgrade item, which
     * requires it, so that item can be bought once per shop visit.
     */
    public boolean bonusReady = false; // 是否可进入升级菜单
    public int upgradeMenuIndex = 0; // 升级菜单索引
    public int upgradeMenuSize = 2; // 升级菜单大小
    private int roundScore; // 当前奖励游戏分数
    private int pauseMenuIndex = 0; // 暂停菜单索引
    private int pauseMenuSize = 2; // 暂停菜单大小
    /**
     * While true, run stops counting timer down. The pause states set it, and each way out of them
     * clears it.
     */
    private boolean timerPaused;         // 计时器暂停标志

    // ========================================================================
    //  核心渲染方法
    // ========================================================================

    /**
     * paint - 主渲染方法：按 gameState 绘制场景，再处理状态转换
     */
    public void paint(Graphics g) {
        // 需要时先加载当前状态的资源
        if (needsLoad) {
            // Resources for a newly entered state load before anything is drawn. Any transition
            // into a state that needs different sheets must therefore set needsLoad.
            loadResources();
        }

        // 防重入
        if (painting) {
            return;
        }
        painting = true;

        // 处理按键状态
        pressedKeys = ~prevKeyState & keyState; // 找出新按下的键
        // pressedKeys holds keys down now that were not down at the last paint. Holding Up (4)
        // gives 4 on the first frame; prevKeyState is then 4 and later frames give 0, so each
        // press acts once however long it is held.
        prevKeyState = keyState; // 记录当前按键状态

        // 设置绘图目标
        graphics2 = g;
        g.setFont(font);

        // The first switch draws the current state, and the second one below reads pressedKeys and
        // chooses the next. A state chosen there is first drawn on the next frame, after
        // loadResources if needsLoad was set.
        switch (gameState) { // 根据游戏状态分发渲染
            // --- 开屏 ---
            case -5:
                // Each splash state lasts one frame and moves on in the second switch. The sleeps
                // hold paint for 0.5 or 2 seconds, and with it the run loop, which waits in
                // serviceRepaints.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case -4:
                g.setColor(0xFFFFFF); // 白色背景
                g.fillRect(0, 0, 176, 204);
                drawSprite(spriteSheets[0], 0, 0, 92, 67, 42, 68, 0);
                break;
            case -3:
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 176, 204);
                drawSprite(spriteSheets[0], 0, 0, 36, 39, 0, 0, 0);
                drawSprite(spriteSheets[1], 0, 0, 124, 45, 26, 79, 0);
                break;
            case -2:
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 176, 204);
                g.setClip(0, 0, 176, 204);
                g.setColor(0x03F4DD);
                drawSprite(spriteSheets[6], 0, 0, 100, 38, 38, 83, 0);
                break;
            case -1:
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 0: // 标题画面
                g.setClip(0, 0, 176, 204);
                // 背景平铺
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                // animator comes from loadResources state 0 with sequence 1 looping, and
                // ResourceLoader.updateAnimations is called right after the draw on each frame.
                animator.draw(98, 151, g);
                ResourceLoader.updateAnimations();
                g.setClip(0, 0, 176, 204);
                // 云层滚动
                for (counter = -1; counter < 3; ++counter) {
                    drawSprite(spriteSheets[2], 0, 0, 80, 47, counter * 80 + cloudX, 157, 0);
                }
                // Four 80 px cloud tiles start at -80, and the offset runs 0..79. When it wraps
                // from 79 to 0 the tiles line up again, so the scroll has no jump.
                cloudX = ++cloudX % 80;
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], bgX - 5 - frameRects[12][2], 102, 0);
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], shipX - 60, 74, 0);
                drawSprite(spriteSheets[1], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], shipX - 60 + 19, 89, 0);
                // Both sprites wrap. bgX runs from 1 to 176 plus the rect width and is drawn 5
                // plus that width left of its value, so the sprite enters from beyond the left
                // edge. shipX runs 0..235 and is drawn 60 px left, so the ship moves from x -60 to
                // 175.
                bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                shipX = ++shipX % 236;
                // 标题图
                drawSprite(spriteSheets[3], 0, 0, 159, 49, 8, 25, 0);
                drawSprite(spriteSheets[4], 0, 0, 52, 19, 102, 75, 0);
                drawSprite(spriteSheets[5], 0, 0, 132, 9, 22, 194, 0);
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                // Blink: the prompt shows for 7 of every 14 frames, about 560 ms on and 560 ms off
                // at 80 ms per frame.
                selection = ++selection % 14;
                if (selection < 7) {
                    g.drawString("按任意键进入", 88, 172, 17);
                }
                break;
            case 1: // 主菜单界面
                g.setClip(0, 0, 176, 204);
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                for (counter = -1; counter < 3; ++counter) {
                    drawSprite(spriteSheets[5], 0, 0, 80, 47, counter * 80 + cloudX, 157, 0);
                }
                cloudX = ++cloudX % 80;
                drawSprite(spriteSheets[6], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], bgX - 5 - frameRects[12][2], 102, 0);
                drawSprite(spriteSheets[6], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], shipX - 60, 74, 0);
                drawSprite(spriteSheets[6], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], shipX - 60 + 19, 89, 0);
                bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                shipX = ++shipX % 236;
                drawSprite(spriteSheets[4], 0, 0, 159, 49, 8, 25, 0);
                // stage here is the plain FishingLevel built by loadResources for the menu, and
                // only its drawFrame is used.
                stage.drawFrame(false, spriteSheets[3], uiRects, 4, 116, 112, 30, 78);
                // 菜单项（每项53x16），循环变量复用 bgX
                bgX = 0;
                while (bgX < 5) {
                    // Items are 53x16 strips cut 17 px apart from the menu sheet and drawn 20 px
                    // apart from y 88. The cursor below, at 86 plus 20 per index, sits 2 px above
                    // its item.
                    drawSprite(spriteSheets[1], 0, bgX * 17, 53, 16, 60, 88 + bgX * 20, 0);
                    bgX++;
                }
                drawSprite(spriteSheets[2], 0, 0, 15, 15, 40, 86 + menuIndex * 20, 0);
                break;
            case 8: // 转场
                drawTransitionClosing(transitionImage);
                break;
            case 9: // 关卡加载
                // Loading runs one step per frame. Step 1 loads sheets and rect tables, 2 builds
                // the level, 3 prepares the fisher and spawns, 4 to 9 only count, 10 holds, 11 to
                // 13 count again and 14 plays the opening transition.
                ++counter;
                switch (counter) {
                    case 1:
                        spriteSheets[0] = loadImage("/bk.png");
                        spriteSheets[1] = loadImage("/ship.png");
                        spriteSheets[3] = loadImage("/daoju.png");
                        frameRects = loadRects(0);
                        bigFishRects = loadRects(4);
                        iconRects = loadRects(3);
                        uiRects = loadRects(2);
                        hudRects = loadRects(5);
                        break;
                    case 2:
                        // The level is built for levelNumber, and its scoreGoal is shown from this
                        // step on.
                        stage = new FishingLevel(this, levelNumber);
                        stage.startLevel();
                        g.setColor(0);
                        g.setClip(0, 0, 176, 204);
                        g.drawString("第 " + levelNumber + " 关", 88, 77, 17);
                        g.drawString("本关要求: " + stage.scoreGoal + " 分", 88, 102, 17);
                        break;
                    case 3:
                        stage.resetFisher();
                        stage.buildSpawnQueue();
                        spriteSheets[2] = ResourceLoader.getImage("/BIGfish.png");
                        spriteSheets[4] = ResourceLoader.getImage("/BIGfish2.png");
                        spriteSheets[5] = loadImage("/daoju2.png");
                        g.setColor(0);
                        g.setClip(0, 0, 176, 204);
                        g.drawString("第 " + levelNumber + " 关", 88, 77, 17);
                        g.drawString("本关要求: " + stage.scoreGoal + " 分", 88, 102, 17);
                        break;
                    // Adding one above and taking it away here keeps counter at 9 between frames,
                    // so this text stays until a key in the second switch jumps it to 11.
                    case 10: // 等待按键，保持显示
                        g.setColor(0);
                        g.setClip(0, 0, 176, 204);
                        g.drawString("第 " + levelNumber + " 关", 88, 77, 17);
                        g.drawString("本关要求: " + stage.scoreGoal + " 分", 88, 102, 17);
                        --counter;
                        break;
                    case 14: // 转场退出，显示游戏画面
                        drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                        // Set on each opening frame, so the countdown run applies meanwhile is
                        // discarded and play starts with the full 60 s.
                        timer = 60000;
                        drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -15 + bgX, 0, 0);
                        drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -35 + shipX, 10, 0);
                        drawSprite(spriteSheets[1], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], -35 + shipX + 19, 25, 0);
                        bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                        shipX = ++shipX % 236;
                        stage.drawScene();
                        drawTransitionOpening(transitionImage);
                        // drawTransitionOpening adds 1 only once scrollX drops below 0. Undoing the
                        // increment keeps counter at 13 between frames until then, and the
                        // transition section leaves for state 10 at 14. Starting from scrollX 192,
                        // this takes 13 frames.
                        --counter;
                        break;
                    default:
                        break;
                }
                break;
            case 10: // 正常游戏画面
                g.setColor(0xFFFFFF);
                g.setClip(0, 0, 176, 204);
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -15 + bgX, 0, 0);
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -35 + shipX, 10, 0);
                drawSprite(spriteSheets[1], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], -35 + shipX + 19, 25, 0);
                bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                shipX = ++shipX % 236;
                stage.drawScene();
                // The level gets both the newly pressed bits and prevKeyState, which at this point
                // equals keyState, the keys held now.
                stage.update(pressedKeys, prevKeyState);
                break;
            case 11: // 闯关失败界面
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                drawSprite(spriteSheets[1], 0, 0, 70, 47, 53, 78, 0);
                break;
            case 12: // 关卡完成
                g.setClip(0, 0, 176, 204);
                stage.drawFrame(false, spriteSheets[1], uiRects, 4, 120, 60, 28, 72); // 背景框
                g.setClip(0, 0, 176, 204);
                g.setColor(0xC5FBFD);
                g.fillRect(31, 76, 117, 56);
                g.setClip(0, 0, 176, 204);
                g.setColor(0x0028FD);
                g.drawString("恭喜!", 88, 87, 17);
                g.drawString("您已成功过关", 88, 105, 17);
                break;
            case 13: // 关卡结算界面
                drawShop(g);
                break;
            case 14: // 9宫格奖励游戏画面
                drawBoard();
                updateGridFish();
                // timer goes to drawScore in raw milliseconds; the second call draws roundScore at
                // x 5.
                stage.drawScore(timer, 88, 10, spriteSheets[3], iconRects, 7, 2);
                stage.drawScore(roundScore, 5, 10, spriteSheets[3], iconRects, 7, 5);
                break;
            case 15:
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                stage.fisher.drawSprite(spriteSheets[1], frameRects);
                stage.fisher.body.draw(spriteSheets[1], frameRects);
                stage.drawGuideLine(stage.fisher.getX(), stage.fisher.body.getX(), stage.fisher.getY(), stage.fisher.body.getY());
                stage.fisher.update(stage);
                // Each plank moves, is tested against the fisher's body and is drawn, in that
                // order, before the removal pass below.
                for (counter = 0; counter < platforms.size(); ++counter) {
                    ((Platform) platforms.elementAt(counter)).move();
                    stage.fisher.body.checkDestroyable((Platform) platforms.elementAt(counter));
                    ((Platform) platforms.elementAt(counter)).draw(spriteSheets[2]);
                }
                // A plank whose y is smaller than the fisher's has passed it, so it leaves the
                // Vector and adds one to caughtCount.
                for (counter = 0; counter < platforms.size(); ++counter) {
                    if (((Platform) platforms.elementAt(counter)).getY() < stage.fisher.getY()) {
                        platforms.removeElementAt(counter);
                        ++caughtCount;
                    }
                }
                stage.drawScore(timer, 88, 5, spriteSheets[3], uiRects, 7, 2); // 倒计时
                drawHud();
                break;
            case 21: // 帮助菜单
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                g.drawString("游戏简介", 50, 50, 20);
                g.drawString("操作说明", 50, 80, 20);
                g.drawString("玩法指南", 50, 110, 20);
                g.drawString("客服信息", 50, 140, 20);
                g.drawString(" 返  回", 50, 170, 20);
                // The cursor sits at 52 plus 30 per index, 2 px below the top of each label at 50,
                // 80, 110, 140 and 170.
                drawSprite(spriteSheets[1], 0, 0, 15, 15, 20, helpIndex * 30 + 52, 0);
                break;
            case 22:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, wordIndex, 10, 10);
                break;

            case 23:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, 1, 10, 10);
                break;

            case 24:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, wordIndex, 10, 10);
                break;

            case 25:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, wordIndex, 10, 10);
                break;

            case 26:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, wordIndex, 10, 10);
                break;

            case 27:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                wordBox.paint(g, wordIndex, 10, 10);
                break;

            case 31: // 升级菜单
                g.setClip(0, 0, 176, 204);
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0xFD4282);
                g.drawString("升级船只大小", 88, 82, 17);
                g.drawString("升级船只速度", 88, 122, 17);
                // Cursor y of 82 or 122 matches the two labels drawn 40 px apart.
                drawSprite(spriteSheets[1], 0, 0, 15, 15, 15, 82 + upgradeMenuIndex * 40, 0);
                break;
            case 32: // 升级船只大小的游戏
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                // 升级所需数量
                selection = 5;
                // Goal for the size round: 4 planks at upgradeLevel 0, 5 at 1 and 2, and 6 at 3
                // and 4. The end-of-round check in the second switch uses the same table.
                if (upgradeLevel == 0) {
                    selection = 4;
                }
                if (upgradeLevel == 3 || upgradeLevel == 4) {
                    selection = 6;
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0);
                if (caughtCount >= selection) {
                    g.drawString("升级成功", 106, 5, 20);
                }
                stage.fisher.drawSprite(spriteSheets[1], frameRects);
                stage.fisher.body.draw(spriteSheets[1], frameRects);
                stage.drawGuideLine(stage.fisher.getX(), stage.fisher.body.getX(), stage.fisher.getY(), stage.fisher.body.getY());
                stage.fisher.update(stage);
                for (counter = 0; counter < platforms.size(); ++counter) {
                    ((Platform) platforms.elementAt(counter)).move();
                    stage.fisher.body.checkDestroyable((Platform) platforms.elementAt(counter));
                    ((Platform) platforms.elementAt(counter)).draw(spriteSheets[2]);
                }
                for (counter = 0; counter < platforms.size(); ++counter) {
                    if (((Platform) platforms.elementAt(counter)).getY() < stage.fisher.getY()) {
                        platforms.removeElementAt(counter);
                        ++caughtCount;
                    }
                }
                stage.drawScore(timer, 88, 5, spriteSheets[3], uiRects, 7, 2);
                drawHud();
                break;
            case 33: // 升级船只速度的游戏
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                stage.fisher.drawSprite(spriteSheets[1], frameRects);
                stage.fisher.body.draw(spriteSheets[1], frameRects);
                stage.drawGuideLine(stage.fisher.getX(), stage.fisher.body.getX(), stage.fisher.getY(), stage.fisher.body.getY());
                stage.fisher.update(stage);
                for (counter = 0; counter < platforms.size(); ++counter) {
                    ((Platform) platforms.elementAt(counter)).move();
                    stage.fisher.body.checkDestroyable((Platform) platforms.elementAt(counter));
                    ((Platform) platforms.elementAt(counter)).draw(spriteSheets[2]);
                }
                for (counter = 0; counter < platforms.size(); ++counter) {
                    if (((Platform) platforms.elementAt(counter)).getY() < stage.fisher.getY()) {
                        platforms.removeElementAt(counter);
                        ++caughtCount;
                    }
                }
                stage.drawScore(timer, 88, 5, spriteSheets[3], uiRects, 7, 2);
                drawHud();
                g.setClip(0, 0, 176, 204);
                g.setColor(0);
                // 升级所需数量
                selection = 5;
                // Speed needs 4 at shipSpeed 3, 5 at 4 and 5, and 6 at 6 and 7. This must match the
                // table used when the round ends.
                if (shipSpeed == 3) {
                    selection = 4;
                }
                if (shipSpeed == 6 || shipSpeed == 7) {
                    selection = 6;
                }
                if (caughtCount >= selection) {
                    g.drawString("升级成功", 106, 5, 20);
                }
                if (caughtCount >= selection) {
                    // Once the goal is met, three icon rects are drawn beside the fisher, starting
                    // 20 px above it and 20 px to its right.
                    drawSprite(spriteSheets[4], iconRects[11][0], iconRects[11][1], iconRects[11][2], iconRects[11][3], stage.fisher.getX() + 20, stage.fisher.getY() - 20, 0);
                    drawSprite(spriteSheets[4], iconRects[12][0], iconRects[12][1], iconRects[12][2], iconRects[12][3], stage.fisher.getX() + 20 + 5,
                            stage.fisher.getY() - 20 + 18, 0);
                    drawSprite(spriteSheets[4], iconRects[19][0], iconRects[19][1], iconRects[19][2], iconRects[19][3], stage.fisher.getX() + 40, stage.fisher.getY() - 20, 0);
                }
                break;
            case 41:
                for (counter = 0; counter < 8; ++counter) {
                    drawSprite(spriteSheets[0], 0, 0, 23, 208, counter * 23, 0, 0);
                }
                g.setClip(0, 0, 176, 204);
                g.setColor(0);
                wordBox.paint(g, wordIndex, 10, 10);
                break;
            case 51:
            case 52: // 暂停菜单
                g.setClip(0, 0, 176, 204);
                stage.drawFrame(false, spriteSheets[5], uiRects, 4, 100, 60, 38, 72);
                g.setClip(0, 0, 176, 204);
                g.setColor(0xC5FBFD);
                g.fillRect(41, 76, 97, 56);
                g.setClip(0, 0, 176, 204);
                g.setColor(0x0028FD);
                g.drawString("继续游戏", 88, 92, 17);
                g.drawString("主菜单", 88, 112, 17);
                // The cursor is drawn at y 95 or 115, 3 px below the top of its label, which
                // anchor 17 (TOP | HCENTER) places at 92 or 112.
                drawSprite(spriteSheets[5], uiRects[9][0], uiRects[9][1], uiRects[9][2], uiRects[9][3], 48, 82 + pauseMenuIndex * 20 + 13, 0);
                break;
            case 80:
                drawTransitionClosing(transitionImage);
                break;
            case 81: // 奖励关加载
                ++counter;
                switch (counter) {
                    case 1:
                        spriteSheets[0] = loadImage("/bk.png");
                        spriteSheets[1] = loadImage("/ship.png");
                        spriteSheets[3] = loadImage("/daoju.png");
                        frameRects = loadRects(0);
                        bigFishRects = loadRects(4);
                        iconRects = loadRects(3);
                        hudRects = loadRects(5);
                        break;
                    case 2:
                        stage = new FishingLevel(this, levelNumber);
                        // Unlike state 9, the bonus level is started with restartLevel, filled
                        // with buildSimpleSpawnQueue and shows no score goal.
                        stage.restartLevel();
                        g.setColor(0);
                        g.setClip(0, 0, 176, 204);
                        g.drawString("奖励关", 88, 77, 17);
                        break;
                    case 3:
                        // Drops any key held over from the transition and ignores keys for 5
                        // frames.
                        setKeyCooldown(5);
                        stage.resetFisher();
                        stage.buildSimpleSpawnQueue();
                        spriteSheets[2] = ResourceLoader.getImage("/BIGfish.png");
                        spriteSheets[4] = ResourceLoader.getImage("/BIGfish2.png");
                        spriteSheets[5] = loadImage("/daoju2.png");
                        g.setColor(0);
                        g.setClip(0, 0, 176, 204);
                        g.drawString("奖励关", 88, 77, 17);
                        break;
                    case 10: // 等待按键，保持显示
                        --counter;
                        g.setColor(0);
                        g.setClip(0, 0, 176, 208);
                        g.drawString("奖励关", 88, 77, 17);
                        break;
                    case 14: // 转场退出，显示游戏画面
                        drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                        // The bonus round lasts 30 s, and as in state 9 the value is set again on
                        // each opening frame.
                        timer = 30000;
                        drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -15 + bgX, 0, 0);
                        drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -35 + shipX, 10, 0);
                        drawSprite(spriteSheets[1], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], -35 + shipX + 19, 25, 0);
                        bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                        shipX = ++shipX % 236;
                        g.setColor(0x0028FD);
                        g.setClip(0, 0, 176, 208);
                        stage.drawScene();
                        drawTransitionOpening(transitionImage);
                        --counter;
                        g.setColor(0x0028FD);
                        g.setClip(0, 0, 176, 208);
                        break;
                    default:
                        break;
                }
                break;
            case 82: // 奖励关游戏画面
                g.setClip(0, 0, 176, 204);
                drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -15 + bgX, 0, 0);
                drawSprite(spriteSheets[1], frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], -35 + shipX, 10, 0);
                drawSprite(spriteSheets[1], frameRects[11][0], frameRects[11][1], frameRects[11][2], frameRects[11][3], -35 + shipX + 19, 25, 0);
                bgX = ++bgX % (176 + frameRects[12][2]) + 1;
                shipX = ++shipX % 236;
                stage.drawScene();
                stage.update(pressedKeys, prevKeyState);
                break;
            default:
                break;
        }

        // 处理状态转换
        switch (gameState) {
            // Splash chain from -5 to 0, one state per frame. needsLoad on each step lets
            // loadResources load the logos for -4, -3 and -2, while -5 and -1 have no case there
            // and leave every sheet empty.
            case -5:
                gameState = -4;
                needsLoad = true;
                break;
            case -4:
                gameState = -3;
                needsLoad = true;
                break;
            case -3:
                gameState = -2;
                needsLoad = true;
                break;
            case -2:
                gameState = -1;
                needsLoad = true;
                break;
            case -1:
                gameState = 0;
                needsLoad = true;
                break;
            case 0: // 按任意键进入菜单
                // Any newly pressed key counts. The title's load sets a 3-frame cooldown and
                // zeroes key state, so a key still down from the splash does not count.
                if (pressedKeys != 0) {
                    gameState = 1;
                    needsLoad = true;
                }
                break;
            case 1: // 主菜单
                // Up moves back and Down moves forward. No other direction moves the cursor here.
                if (pressedKeys == FLAG_UP) {
                    menuIndex = prevIndex(menuIndex, menuCount);
                }
                if (pressedKeys == FLAG_DOWN) {
                    menuIndex = nextIndex(menuIndex, menuCount);
                }
                if (pressedKeys != FLAG_SELECT && pressedKeys != FLAG_CONFIRM) {
                    break;
                }
                switch (menuIndex) {
                    case 0: // 开始新游戏
                        // A new game runs the closing transition in state 8 first, with score,
                        // level, upgrades and items reset. Setting itemState to 0 in all four
                        // slots leaves them free for the shop.
                        gameState = 8;
                        needsLoad = true;
                        counter = 0;
                        setKeyCooldown(4);
                        frameCount2 = 0L;
                        score = 0;
                        levelNumber = 1;
                        upgradeLevel = 0;
                        shipSpeed = 3;
                        bonusAwarded = false;
                        for (int i = 0; i < 4; i++) { // 重置道具状态
                            itemUsed[i] = false;
                            itemState[i] = 0;
                        }
                        break;
                    case 1:
                        gameState = 21;
                        needsLoad = true;
                        break;
                    case 2:
                        gameState = 22;
                        needsLoad = true;
                        break;
                    case 3:
                        gameState = 23;
                        needsLoad = true;
                        break;
                    case 4: // 退出游戏
                        // The loop in run sees this after the frame, ends, and destroys the
                        // MIDlet.
                        running = false;
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // needsLoad here makes loadResources empty every sheet slot, because state 9 has
                // no case there; state 9 then reloads its sheets itself, step by step.
                if (scrollX > 176) {
                    gameState = 9;
                    needsLoad = true;
                    counter = 0;
                }
                break;
            case 9: // 加载中，按键跳过等待
                // Between frames counter is 9 while the level text waits, so a key here jumps it
                // to 11, and the opening transition starts three frames later.
                if ((counter == 9 || counter == 10) && pressedKeys != 0) {
                    counter = 11;
                }
                if (counter >= 14) {
                    // No needsLoad is set here. Play uses the sheets loaded step by step in
                    // state 9, and loadResources, which has no case for state 10, would clear
                    // them.
                    gameState = 10;
                    timer = 60000;
                }
                break;
            case 10: // 时间到判定胜负
                // Time up: meeting scoreGoal leads to the level-clear screen with the next
                // levelNumber, and falling short leads to the fail screen.
                if (timer < 0) {
                    if (score >= stage.scoreGoal) {
                        gameState = 12; // 过关
                        needsLoad = true;
                        bonusReady = true;
                        ++levelNumber;
                    } else {
                        gameState = 11; // 失败
                        needsLoad = true;
                    }
                }
                // These checks run in order and each may overwrite gameState, so within one frame
                // bonusReached wins over the time check and Back wins over both.
                if (stage.bonusReached) {
                    gameState = 41;
                    needsLoad = true;
                }
                if (pressedKeys == FLAG_BACK) {
                    // Pause sets no needsLoad, so the level's sheets and stage stay loaded. 51
                    // records that play resumes in state 10.
                    gameState = 51;
                    timerPaused = true;
                }
                break;
            case 11:
                // Back to the title, whose load resets score, level and items.
                if (pressedKeys != 0) {
                    gameState = 0;
                    needsLoad = true;
                    bonusReady = true;
                }
                break;
            case 12:
                // Saves the fisher's size level and drops the finished level's lists before state
                // 13 replaces stage.
                if (pressedKeys != 0) {
                    releaseStage();
                    gameState = 13;
                    needsLoad = true;
                    bonusReady = true;
                }
                break;
            case 13: // 结算界面
                // Confirm leaves the shop from any area. levelNumber already names the next level:
                // after clearing level 5 it is 6, 6 % 6 is 0, and the bonus path through state 80
                // is taken; otherwise state 8 starts the next normal level.
                if (pressedKeys == FLAG_CONFIRM) {
                    // 每6关进入奖励关
                    if (levelNumber % 6 != 0) {
                        gameState = 8;
                        needsLoad = true;
                        counter = 0;
                    } else {
                        gameState = 80;
                        needsLoad = true;
                        counter = 0;
                    }
                }
                // shopArea 0 is the item row, 1 the text box and 2 the next-level button. Area 1 is
                // handled after this switch.
                switch (shopArea) {
                    case 0: // 道具区
                        // The row shows three items starting at itemStart, and itemColumn is the
                        // highlighted column. Moving past an edge column scrolls the window
                        // instead.
                        if (pressedKeys == FLAG_LEFT) {
                            // Left in column 2 or 3 moves the highlight; in column 1 it scrolls
                            // the row back while itemStart is above 1. Both reload the description
                            // for the new selection. Right works the same way in the other
                            // direction and lays the text out 131 px wide instead of 121.
                            if (itemColumn > 1) {
                                itemColumn--;
                                wordBox.reset();
                                // The text block loaded is the selected index plus one: itemStart
                                // 1 with itemColumn 2 loads block 2.
                                wordBox.loadText("/word.txt", 5, new Integer(itemStart + itemColumn - 1).toString());
                                wordBox.layout(font, 2, 121, 25);
                                wordIndex = 1;
                            } else if (itemColumn == 1 && itemStart > 1) {
                                itemStart--;
                                wordBox.reset();
                                wordBox.loadText("/word.txt", 5, new Integer(itemStart + itemColumn - 1).toString());
                                wordBox.layout(font, 2, 121, 25);
                                wordIndex = 1;
                            }
                        }
                        if (pressedKeys == FLAG_RIGHT) {
                            // Right scrolls only while itemStart is at most 4, so itemStart stops
                            // at 5; with itemColumn 3 the selection is then item 6, the last.
                            if (itemColumn < 3) {
                                itemColumn++;
                                wordBox.reset();
                                wordBox.loadText("/word.txt", 5, new Integer(itemStart + itemColumn - 1).toString());
                                wordBox.layout(font, 2, 131, 25);
                                wordIndex = 1;
                            } else if (itemColumn == 3 && itemStart <= 4) {
                                itemStart++;
                                wordBox.reset();
                                wordBox.loadText("/word.txt", 5, new Integer(itemStart + itemColumn - 1).toString());
                                wordBox.layout(font, 2, 131, 25);
                                wordIndex = 1;
                            }
                        }
                        if (pressedKeys == FLAG_SELECT) { // 购买选中的道具
                            // itemStart 1 with itemColumn 1 gives index 0, and itemStart 5 with
                            // itemColumn 3 gives index 6.
                            switch (itemStart - 2 + itemColumn) {
                                case 0:
                                    if (!itemUsed[0] && hasEnoughScore(0)) {
                                        itemUsed[0] = true;
                                        score -= costs[0];
                                    }
                                    break;
                                case 1:
                                    if (!itemUsed[3] && hasEnoughScore(1)) {
                                        itemUsed[3] = true;
                                        score -= costs[1];
                                    }
                                    break;
                                case 2:
                                    if (!itemUsed[1] && hasEnoughScore(2)) {
                                        itemUsed[1] = true;
                                        score -= costs[2];
                                    }
                                    break;
                                case 3:
                                    if (!itemUsed[2] && hasEnoughScore(3)) {
                                        itemUsed[2] = true;
                                        score -= costs[3];
                                    }
                                    break;
                                case 4:
                                    // Items 4 and 6 buy into the first free itemState slot and
                                    // stop after one: with {2, 0, 0, 0}, slot 1 gets the value.
                                    // With no free slot nothing is bought or charged.
                                    counter = 0;
                                    while (counter < 4) {
                                        if (itemState[counter] == 0 && hasEnoughScore(4)) {
                                            itemState[counter] = 2;
                                            score -= costs[4];
                                            break;
                                        }
                                        counter++;
                                    }
                                    break;
                                case 5: // 进入升级菜单
                                    // The upgrade item needs enough score, bonusReady and at least
                                    // one upgrade left. Buying it charges costs[5], clears
                                    // bonusReady and opens the upgrade menu.
                                    if (hasEnoughScore(5) && bonusReady && (upgradeLevel < 4 || shipSpeed < 7)) {
                                        gameState = 31;
                                        needsLoad = true;
                                        score -= costs[5];
                                        bonusReady = false;
                                    }
                                    break;
                                case 6:
                                    counter = 0;
                                    while (counter < 4) {
                                        if (itemState[counter] == 0 && hasEnoughScore(6)) {
                                            itemState[counter] = 1;
                                            score -= costs[6];
                                            break;
                                        }
                                        counter++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 2: // 进入下一关按钮
                        // The button acts as Confirm does: the level-number test picks state 8 or
                        // the bonus path through state 80.
                        if (pressedKeys == FLAG_SELECT) {
                            if (levelNumber % 6 != 0) {
                                gameState = 8;
                                needsLoad = true;
                                counter = 0;
                                break;
                            }
                            gameState = 80;
                            needsLoad = true;
                            counter = 0;
                        }
                        break;
                    default:
                        break;
                }
                // 说明文字区翻页
                if (shopArea == 1 && pressedKeys == FLAG_LEFT && wordIndex > 1) {
                    wordIndex--;
                }
                // Right wraps from the last page back to page 1, while Left stops at page 1.
                if (shopArea == 1 && pressedKeys == FLAG_RIGHT) {
                    if (wordIndex < wordBox.getPageCount()) {
                        wordIndex++;
                    } else {
                        wordIndex = 1;
                    }
                }
                // 切换选中区域
                if (pressedKeys == FLAG_UP) {
                    // Up from the item row wraps to the button, because prevIndex(0, 3) is 2.
                    shopArea = prevIndex(shopArea, shopAreaCount);
                }
                if (pressedKeys == FLAG_DOWN) {
                    shopArea = nextIndex(shopArea, shopAreaCount);
                }
                break;
            case 14: // 9宫格奖励游戏：按数字键击中对应格子
                selection = 0;
                // Finds the lowest set bit of pressedKeys. Digit key n maps to bit n, so pressing
                // 5 gives FLAG_SELECT (32, bit 5) and the scan stops at 5; with no key held the
                // scan runs to 11.
                while (selection <= 10 && (pressedKeys >> selection & 1) == 0) {
                    selection++;
                }
                // Only digits 1..9 can hit, on cell digit minus one, and only if a fish is in that
                // cell; 0 and other keys miss.
                if (selection < 10 && selection > 0 && fishTimers[selection - 1] > 0) {
                    if (fishTypes[selection - 1] == 3) {
                        roundScore += 100;
                    } else {
                        roundScore += 20;
                    }
                    fishTimers[selection - 1] = 0;
                    // Draws the hit mark on the cell; the age is already 0, so y has no lift. For
                    // digit 5, cell 4: x = 1 * 140 / 3 + 40 = 86 and y = 1 * 146 / 3 + 50 = 98.
                    drawSprite(spriteSheets[0], frameRects[2][0], frameRects[2][1], frameRects[2][2], frameRects[2][3], (selection - 1) / 3 * 140 / 3 + 40,
                            (selection - 1) % 3 * 146 / 3 - fishTimers[selection - 1] * 3 + 50, 0);
                }
                // The round's points are added to score, and the next level begins with the shop.
                if (timer <= 0) {
                    gameState = 13;
                    score += roundScore;
                    roundScore = 0;
                    needsLoad = true;
                    ++levelNumber;
                    bonusReady = true;
                }
                break;
            case 15:
                // The fisher reads the same new and held key bits that the level would.
                stage.fisher.onKey(pressedKeys, prevKeyState);
                // In this state each press of key 7 adds one to the count.
                if (pressedKeys == FLAG_KEY_7) {
                    ++caughtCount;
                }
                if (timer < 0) {
                    gameState = 13;
                    needsLoad = true;
                }
                break;
            case 21: // 帮助菜单
                if (pressedKeys == FLAG_BACK) {
                    gameState = 1;
                    needsLoad = true;
                }
                if (pressedKeys == FLAG_DOWN) {
                    helpIndex = nextIndex(helpIndex, helpMenuSize);
                }
                if (pressedKeys == FLAG_UP) {
                    helpIndex = prevIndex(helpIndex, helpMenuSize);
                }
                if (pressedKeys != FLAG_SELECT && pressedKeys != FLAG_CONFIRM) {
                    break;
                }
                switch (helpIndex) {
                    case 0:
                        gameState = 24;
                        needsLoad = true;
                        break;
                    case 1:
                        gameState = 25;
                        needsLoad = true;
                        break;
                    case 2:
                        gameState = 26;
                        needsLoad = true;
                        break;
                    case 3:
                        gameState = 27;
                        needsLoad = true;
                        break;
                    case 4:
                        gameState = 1;
                        needsLoad = true;
                        break;
                    default:
                        break;
                }
                break;
            case 22: // 文本翻页
                // Select or Down turns forward and Up turns back. Paging stops at the last and
                // the first page.
                if ((pressedKeys == FLAG_SELECT || pressedKeys == FLAG_DOWN) && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_UP && wordIndex > 1) {
                    wordIndex--;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 1;
                    needsLoad = true;
                }
                break;
            case 23:
                if (pressedKeys == FLAG_SELECT && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 1;
                    needsLoad = true;
                }
                break;
            case 24:
                if ((pressedKeys == FLAG_SELECT || pressedKeys == FLAG_DOWN) && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_UP && wordIndex > 1) {
                    wordIndex--;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 21;
                    needsLoad = true;
                }
                break;
            case 25:
                if ((pressedKeys == FLAG_SELECT || pressedKeys == FLAG_DOWN) && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_UP && wordIndex > 1) {
                    wordIndex--;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 21;
                    needsLoad = true;
                }
                break;
            case 26:
                if ((pressedKeys == FLAG_SELECT || pressedKeys == FLAG_DOWN) && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_UP && wordIndex > 1) {
                    wordIndex--;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 21;
                    needsLoad = true;
                }
                break;
            case 27:
                if ((pressedKeys == FLAG_SELECT || pressedKeys == FLAG_DOWN) && wordIndex < wordBox.getPageCount()) {
                    wordIndex++;
                }
                if (pressedKeys == FLAG_UP && wordIndex > 1) {
                    wordIndex--;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 21;
                    needsLoad = true;
                }
                break;
            case 31: // 升级菜单
                // Select or Confirm is handled before Up or Down, so it acts on the entry that was
                // highlighted when the frame started.
                if (pressedKeys == FLAG_SELECT || pressedKeys == FLAG_CONFIRM) {
                    switch (upgradeMenuIndex) {
                        case 0: // 升级船只大小
                            // Size stops at level 4. The speed branch admits shipSpeed up to 7, so
                            // speed can reach 8.
                            if (upgradeLevel < 4) {
                                gameState = 32;
                                needsLoad = true;
                            }
                            break;
                        case 1: // 升级船只速度
                            if (shipSpeed <= 7) {
                                gameState = 33;
                                needsLoad = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (pressedKeys == FLAG_UP) {
                    upgradeMenuIndex = prevIndex(upgradeMenuIndex, upgradeMenuSize);
                }
                if (pressedKeys == FLAG_DOWN) {
                    upgradeMenuIndex = nextIndex(upgradeMenuIndex, upgradeMenuSize);
                }
                break;
            case 32: // 升级船只大小：时间到判定
                stage.fisher.onKey(pressedKeys, prevKeyState);
                // Time up: the shop comes next either way. The size level rises only if the plank
                // goal was met, and then caughtCount is reset.
                if (timer < 0) {
                    gameState = 13;
                    needsLoad = true;
                    selection = 5;
                    if (upgradeLevel == 0) {
                        selection = 4;
                    }
                    if (upgradeLevel == 3 || upgradeLevel == 4) {
                        selection = 6;
                    }
                    if (caughtCount >= selection) {
                        upgradeLevel++; // 升级成功
                        caughtCount = 0;
                    }
                }
                break;
            case 33: // 升级船只速度：时间到判定
                stage.fisher.onKey(pressedKeys, prevKeyState);
                if (timer < 0) {
                    gameState = 13;
                    needsLoad = true;
                    selection = 5;
                    if (shipSpeed == 3) {
                        selection = 4;
                    }
                    if (shipSpeed == 6 || shipSpeed == 7) {
                        selection = 6;
                    }
                    // Raises the move step that the next upgrade round passes to setMoveStep.
                    if (caughtCount >= selection) {
                        shipSpeed++;
                        caughtCount = 0;
                    }
                }
                break;
            case 41: // 按任意键进入9宫格奖励游戏
                // Any key starts the grid game; the 4-frame cooldown set by state 41's load keeps
                // presses left over from the level out.
                if (pressedKeys != 0) {
                    gameState = 14;
                    needsLoad = true;
                }
                break;
            case 51: // 暂停菜单（普通关）
            case 52: // 暂停菜单（奖励关）
                // Resuming sets no needsLoad. Choosing the main menu does, and loadResources for
                // state 1 then builds a fresh stage.
                if (pressedKeys == FLAG_SELECT || pressedKeys == FLAG_CONFIRM) {
                    switch (pauseMenuIndex) {
                        case 0: // 继续游戏
                            // 51 came from normal play and 52 from the bonus level. Resuming sets
                            // no needsLoad, so the level's sheets are kept.
                            gameState = (gameState == 51) ? 10 : 82;
                            timerPaused = false;
                            break;
                        case 1: // 主菜单
                            gameState = 1;
                            timerPaused = false;
                            needsLoad = true;
                            break;
                        default:
                            break;
                    }
                }
                // Back resumes play in the same way as Continue.
                if (pressedKeys == FLAG_BACK) {
                    // 返回键：继续游戏
                    gameState = (gameState == 51) ? 10 : 82;
                    timerPaused = false;
                }
                if (pressedKeys == FLAG_UP) {
                    pauseMenuIndex = prevIndex(pauseMenuIndex, pauseMenuSize);
                }
                if (pressedKeys == FLAG_DOWN) {
                    pauseMenuIndex = nextIndex(pauseMenuIndex, pauseMenuSize);
                }
                break;
            case 80:
                // Same rule as state 8, leading to the bonus loader in state 81.
                if (scrollX > 176) {
                    gameState = 81;
                    needsLoad = true;
                    counter = 0;
                }
                break;
            case 81: // 奖励关加载，按键跳过等待
                // Only 9 is tested here; as in state 9, counter rests at 9 between frames while
                // the text waits.
                if (counter == 9 && pressedKeys != 0) {
                    counter = 11;
                }
                if (counter >= 14) {
                    gameState = 82;
                    timer = 30000;
                }
                break;
            case 82: // 奖励关结束
                // The bonus round ends on the level-clear screen, which leads to the shop, with
                // levelNumber moved past the bonus level.
                if (timer <= 0) {
                    gameState = 12;
                    needsLoad = true;
                    ++levelNumber;
                    bonusReady = true;
                }
                if (pressedKeys == FLAG_BACK) {
                    gameState = 52;
                    timerPaused = true;
                }
                break;
            default:
                break;
        }

        // 处理本帧释放的按键
        if (releasedKeys != 0) {
            // A key pressed and released before any paint saw it was kept in keyState for this one
            // frame, so it still produced pressedKeys above, and it is dropped here. A quick tap
            // of Up gives one press, not a stuck key.
            keyState = 0;
        }
        releasedKeys = 0;
        // drawSprite draws through graphics2, so it may only be called while paint runs.
        graphics2 = null;
        painting = false;
    }

    // 主循环：约80ms一帧
    public void run() {
        // Gives other threads a turn before the first frame.
        Thread.yield();
        enterFullScreen();
        while (running) {
            try {
                long startTime = System.currentTimeMillis();
                // The cooldown is counted in passes of this loop, that is, in frames.
                if (keyCooldown > 0) { // 按键延迟递减
                    keyCooldown--;
                }
                // serviceRepaints blocks until paint has finished, so each pass of this loop
                // covers one whole paint, including its state changes.
                repaintNow();
                // Busy-waits with yield until 80 ms have passed since the frame began; a longer
                // paint simply makes a longer frame.
                while (System.currentTimeMillis() - startTime < 80L) {
                    Thread.yield();
                }
                // frameTime is the real length of this frame, and subtracting it from timer makes
                // the countdown follow wall-clock time, so a slow frame uses up as many ms of play
                // as it took.
                frameTime = System.currentTimeMillis() - startTime;
                frameCount2++;
                // 暂停时冻结计时
                if (!timerPaused) timer = (int) (timer - frameTime);
            } catch (Exception e) {
                // 忽略游戏循环中的异常
            }
        }
        // Reached once running is false.
        ExampleMIDlet.instance.destroyApp(true);
    }

    // 设置全屏模式
    public void enterFullScreen() {
        setFullScreenMode(true);
    }

    public GameCanvas() {
        needsLoad = true;
        // Starts the splash chain, and needsLoad makes the first paint run loadResources.
        gameState = -5;
        counter = -30;
        timerPaused = false;
        levelNumber = 1;
        // transitionImage lives outside spriteSheets. It survives the clearing in loadResources and
        // serves every transition.
        transitionImage = loadImage("/haidai.png");
        Thread thread = new Thread(this);
        thread.start();
        // setCurrent shows this canvas; full-screen mode is requested here and again when run
        // starts.
        Display.getDisplay(ExampleMIDlet.instance).setCurrent(this);
        setFullScreenMode(true);
    }

    // 需要时重新设为当前显示，并请求重绘
    public final void resume() {
        // displayLost is set by markDisplayLost. The canvas is made current again once before
        // the repaint.
        if (displayLost) {
            displayLost = false;
            Display.getDisplay(ExampleMIDlet.instance).setCurrent(this);
        }
        this.repaint();
    }

    // 清除当前显示
    public final void clearDisplay() {
        Display.getDisplay(ExampleMIDlet.instance).setCurrent(null);
    }

    // 标记需要重新设为当前显示
    public void markDisplayLost() {
        displayLost = true;
    }

    // 失去焦点时清除按键状态
    public void hideNotify() {
        // Clears the held and pressed keys when the canvas is hidden, so no key counts as held
        // when it is shown again; releasedKeys is left as it is.
        prevKeyState = 0;
        keyState = 0;
        pressedKeys = 0;
    }

    public void showNotify() {
    }

    // 请求重绘并立即执行
    public void repaintNow() {
        repaint();
        serviceRepaints();
    }

    // 键码映射为按键位
    private int mapKeyCode(int keyCode) {
        // Codes not listed give 0. Codes 48 to 57 are the MIDP digit keys 0 to 9, and each digit n
        // maps to a flag with bit n set, so 2, 4, 6 and 8 double as Up, Left, Right and Down and 5
        // as Select. 42 and 35 are MIDP's star and pound keys.
        int mapped = 0;
        switch (keyCode) {
            case -22:
            case 22:
                mapped = FLAG_CONFIRM;
                break;
            case -21:
            case 21:
                mapped = FLAG_BACK;
                break;
            case -20:
            case 20:
            case 53:
                mapped = FLAG_SELECT;
                break;
            case -6:
            case 6:
            case 56:
                mapped = FLAG_DOWN;
                break;
            case -5:
            case 5:
            case 54:
                mapped = FLAG_RIGHT;
                break;
            case -2:
            case 2:
            case 52:
                mapped = FLAG_LEFT;
                break;
            case -1:
            case 1:
            case 50:
                mapped = FLAG_UP;
                break;
            case 35:
                mapped = FLAG_KEY_HASH;
                break;
            case 42:
                mapped = FLAG_KEY_STAR;
                break;
            case 48:
                mapped = FLAG_KEY_0;
                break;
            case 49:
                mapped = FLAG_KEY_1;
                break;
            case 51:
                mapped = FLAG_KEY_3;
                break;
            case 55:
                mapped = FLAG_KEY_7;
                break;
            case 57:
                mapped = FLAG_KEY_9;
                break;
            default:
                break;
        }
        return mapped;
    }

    protected final void keyPressed(int keyCode) {
        int freeKey = ExampleMIDlet.minisoyoKeyConvert(keyCode);
        // During a cooldown, presses are dropped entirely rather than queued for later.
        if (keyCooldown > 0) {
            return;
        }
        // The new press replaces keyState instead of adding to it, so one key counts at a time,
        // and an unmapped key sets it to 0.
        keyState = mapKeyCode(freeKey);
    }

    public final void keyRepeated(int keyCode) {
        int freeKey = ExampleMIDlet.minisoyoKeyConvert(keyCode);
        if (keyCooldown > 0) {
            return;
        }
        // A repeat writes the same bit again. While prevKeyState already holds it, no new press is
        // produced; only a state that has been cleared in between sees it as new.
        keyState = mapKeyCode(freeKey);
    }

    // 已被处理过的键立即清除，否则在本帧结束时清除
    protected final void keyReleased(int keyCode) {
        int key = mapKeyCode(ExampleMIDlet.minisoyoKeyConvert(keyCode));
        // If paint has already seen the key (it is in prevKeyState), its bit is cleared now. If
        // not, it goes into releasedKeys so the key stays down for one paint and is cleared at
        // that paint's end. The cooldown does not apply to releases.
        if ((prevKeyState & key) != 0) {
            keyState = keyState & ~key;
        } else {
            releasedKeys |= key;
        }
    }

    // 设置按键延迟计数器并清除按键状态
    public static final void setKeyCooldown(int cooldown) {
        // Zeroing keyState, prevKeyState and pressedKeys together means the next frame sees no
        // held or new keys; releasedKeys is not touched.
        keyCooldown = cooldown;
        prevKeyState = 0;
        pressedKeys = 0;
        keyState = 0;
    }

    // 绘制图片区域
    public static final void drawSprite(Image sheet, int srcX, int srcY, int width, int height, int destX, int destY, int transform) {
        // Resets the clip to the whole screen before each draw, undoing any smaller clip.
        graphics2.setClip(0, 0, 176, 204);
        // Anchor 20 is TOP | LEFT, so destX, destY is the region's top-left corner.
        // Graphics.drawRegion throws NullPointerException for a null image, so each sheet a state
        // draws must have loaded.
        graphics2.drawRegion(sheet, srcX, srcY, width, height, transform, destX, destY, 20);
    }

    // 加载图片，失败时返回 null
    public static final Image loadImage(String path) {
        try {
            // Any failure, such as a missing resource, gives null instead of an exception, and the
            // caller finds out only when it draws.
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    // 从 .sid 文件读取矩形数据
    public static short[][] loadRects(int fileIndex) {
        short rectCount = 0;
        short[][] result = null;
        try {
            // Opens resource /N.sid for fileIndex N, so loadRects(3) reads /3.sid, using the
            // String class's resource lookup.
            DataInputStream dis = new DataInputStream("a".getClass().getResourceAsStream("/" + new Integer(fileIndex).toString() + ".sid"));
            // The first byte is the count, read as signed, so a file can hold at most 127 rects.
            // Each rect is one skipped byte followed by four shorts read by
            // ResourceLoader.readShort.
            rectCount = dis.readByte();
            result = new short[rectCount][4];
            for (int i = 0; i < rectCount; i++) {
                dis.readByte(); // 跳过一个字节
                for (int j = 0; j < 4; j++) {
                    result[i][j] = ResourceLoader.readShort(dis);
                }
            }
            dis.close();
        } catch (Exception e) {
            // On any failure the error is printed and result is returned as it stands: null if the
            // count was never read, otherwise a table whose later rows may still be zeros.
            System.out.println("create rectangle error.");
        }
        return result;
    }

    // 读取2字节（小端序）
    public static final short readShort(DataInputStream stream) throws IOException {
        int firstByte = stream.read();
        int secondByte = stream.read();
        // read returns -1 at the end of the stream, so OR-ing both bytes gives a negative value if
        // either one is missing.
        if ((firstByte | secondByte) < 0) {
            throw new EOFException();
        } else {
            // Little-endian: bytes 0x34 then 0x12 give 0x1234. The cast to short makes bytes 0xFF,
            // 0xFF read as -1.
            return (short) ((secondByte << 8) + firstByte);
        }
    }

    // 读取4字节（小端序）
    public static final int readInt(DataInputStream stream) throws IOException {
        int b1 = stream.read();
        int b2 = stream.read();
        int b3 = stream.read();
        int b4 = stream.read();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        } else {
            // Little-endian, as in readShort. The fourth byte lands in the sign bit, so 0x00 0x00
            // 0x00 0x80 reads as Integer.MIN_VALUE.
            return (b1 + (b2 << 8) + (b3 << 16) + (b4 << 24));
        }
    }

    public void addOffset(int delta) {
        offset += delta;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isItemUsed(int idx) {
        if (itemUsed[idx]) return true;
        return false;
    }

    public int getItemState(int idx) {
        return itemState[idx];
    }

    public void setItemState(int idx, int val) {
        itemState[idx] = val;
    }

    public void markItemUsed(int idx) {
        itemUsed[idx] = true;
    }

    // 返回第一个状态为0的槽位索引，没有则返回-1
    public int findFreeItemSlot() {
        // Same first-free rule the shop uses for items 4 and 6, except that it returns the slot
        // instead of filling it.
        int freeSlot = -1;
        for (int i = 0; i < 4; i++) {
            if (itemState[i] == 0) {
                freeSlot = i;
                break;
            }
        }
        return freeSlot;
    }

    public boolean getItemUsed(int idx) {
        return itemUsed[idx];
    }

    public boolean isLighterThanOffset(Monster monster) {
        // True only when the monster's weight is strictly below offset: weight 3 with offset 5
        // gives true, and weight 5 gives false.
        if (monster.getWeight() >= offset) {
            return false;
        }
        return true;
    }

    // 保存升级等级并释放关卡数据
    public void releaseStage() {
        // stage must still hold the played level with its fisher. The three lists are released by
        // dropping their references.
        upgradeLevel = stage.fisher.sizeLevel;
        stage.fishes = null;
        stage.predators = null;
        stage.bubbles = null;
    }

    // 转场：图片条向中间合拢
    public void drawTransitionClosing(Image stripSheet) {
        for (int i = 0; i <= 4; i++) {
            // Five rows 50 px apart, each a pair of 25 px strips. The 26 copies per strip, 8 px
            // apart, make one band about 376 px wide from a single 176 px image.
            for (int j = 0; j < 206; j += 8) {
                // The upper strip, mirrored, comes in from the left at -352 + scrollX and the
                // lower one from the right at 352 - scrollX, each with -2..2 px of vertical
                // jitter. At scrollX 176 the upper band spans x -176 to 200 and the lower one -24
                // to 352, so both cover the screen width.
                drawSprite(stripSheet, 0, 0, 176, 25, -352 + scrollX + j, rng2.nextInt() % 3 + i * 50 + 0, flipX);
                drawSprite(stripSheet, 0, 0, 176, 25, 352 - (scrollX + j), rng2.nextInt() % 3 + i * 50 + 25, 0);
            }
        }
        scrollX += 16;
        // Zeroed on every frame, so the load state that follows starts its step count at 0.
        counter = 0;
    }

    // 转场：图片条向两侧退出，结束后推进加载步骤
    public void drawTransitionOpening(Image stripSheet) {
        for (int i = 0; i <= 4; i++) {
            for (int j = 0; j < 206; j += 8) {
                // The opening reverses the motion: as scrollX falls, the upper band moves back to
                // the left and the lower band back to the right.
                drawSprite(stripSheet, 0, 0, 176, 25, -176 + scrollX - j, rng2.nextInt() % 3 + i * 50 + 0, flipX);
                drawSprite(stripSheet, 0, 0, 176, 25, 176 + -1 * (scrollX - j), rng2.nextInt() % 3 + i * 50 + 25, 0);
            }
        }
        scrollX -= 16;
        // The first frame that takes scrollX below 0 adds one to counter, which the calling load
        // state reads as the end of the transition.
        if (scrollX < 0) {
            counter++;
        }
    }

    // 菜单索引自减（循环）
    public int prevIndex(int value, int max) {
        // Wraps downward: prevIndex(0, 5) is 4 and prevIndex(3, 5) is 2. max must be positive.
        if (--value < 0) {
            return max - 1;
        }
        return value;
    }

    // 菜单索引自增（循环）
    public int nextIndex(int value, int max) {
        // Wraps upward: nextIndex(4, 5) is 0. A max of 0 would divide by zero.
        return ++value % max;
    }

    // 关卡结算界面：道具选择区、说明文字区与进入下一关按钮
    public void drawShop(Graphics g) {
        // 背景 + 边框
        drawSprite(spriteSheets[0], 0, 0, 176, 208, 0, 0, 0);
        g.setClip(0, 0, 176, 204);
        g.setColor(0xC5FBFD);
        g.fillRect(17, 20, 136, 100);
        stage.drawFrame(false, spriteSheets[1], uiRects, 4, 136, 100, 17, 17);

        // 道具区的左右箭头（选中时摆动）
        if (shopArea == 0) {
            // In the selected area the arrows move 0 to 2 px outward with frameCount2 % 3; the
            // arrows of the description box below move inward instead.
            drawSprite(spriteSheets[1], uiRects[9][0], uiRects[9][1], uiRects[9][2], uiRects[9][3], 150 + (int) (frameCount2 % 3L), 57, 0);
            drawSprite(spriteSheets[1], uiRects[10][0], uiRects[10][1], uiRects[10][2], uiRects[10][3], 19 - (int) (frameCount2 % 3L), 57, 0);
        } else {
            drawSprite(spriteSheets[1], uiRects[9][0], uiRects[9][1], uiRects[9][2], uiRects[9][3], 150, 57, 0);
            drawSprite(spriteSheets[1], uiRects[10][0], uiRects[10][1], uiRects[10][2], uiRects[10][3], 19, 57, 0);
        }
        // 说明文字区
        g.setClip(0, 0, 176, 204);
        g.setColor(0xC5FBFD);
        g.fillRect(17, 130, 136, 30);
        stage.drawFrame(false, spriteSheets[1], uiRects, 4, 136, 30, 17, 127);
        if (shopArea == 1) {
            drawSprite(spriteSheets[1], uiRects[9][0], uiRects[9][1], uiRects[9][2], uiRects[9][3], 150 - (int) (frameCount2 % 3L), 140, 0);
            drawSprite(spriteSheets[1], uiRects[10][0], uiRects[10][1], uiRects[10][2], uiRects[10][3], 19 + (int) (frameCount2 % 3L), 140, 0);
        } else {
            drawSprite(spriteSheets[1], uiRects[9][0], uiRects[9][1], uiRects[9][2], uiRects[9][3], 150, 140, 0);
            drawSprite(spriteSheets[1], uiRects[10][0], uiRects[10][1], uiRects[10][2], uiRects[10][3], 19, 140, 0);
        }

        // 分隔横线
        for (counter = 0; counter < 16; counter++) {
            // Sixteen divider tiles 7 px apart run from x 30 to 135, with end caps from rect 15 at
            // 29 and 140.
            if (spriteSheets[3] != null) drawSprite(spriteSheets[3], bigFishRects[12][0], bigFishRects[12][1], bigFishRects[12][2], bigFishRects[12][3], 30 + counter * 7, 85, 0);
        }
        drawSprite(spriteSheets[3], bigFishRects[15][0], bigFishRects[15][1], bigFishRects[15][2], bigFishRects[15][3], 29, 85, 0);
        drawSprite(spriteSheets[3], bigFishRects[15][0], bigFishRects[15][1], bigFishRects[15][2], bigFishRects[15][3], 140, 85, 0);

        // 当前可见的3个道具图标
        int baseX = 34;
        int baseY = 40;
        int column = 0;
        // Draws items itemStart - 1 to itemStart + 1 in columns 0..2. Each item has its own
        // offsets, and item 6 is drawn three times.
        counter = itemStart - 1;
        // itemStart 1 shows items 0, 1 and 2, and itemStart 5 shows 4, 5 and 6. Column c sits at x
        // 34 + 40c, so with itemStart 2, item 2 lands in column 1 at x 74, y 41.
        while (counter < itemStart - 1 + 3) {
            switch (counter) {
                case 0:
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40 + 4, baseY + 2, 0);
                    break;
                case 1:
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40 + 3, baseY, 0);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40, baseY + 1, 0);
                    break;
                case 6:
                    // Item 6 is one small icon drawn three times in a triangle: once at +10, +3
                    // and twice at y +13, at x +0 and +18.
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40 + 10, baseY + 3, 0);
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40, baseY + 13, 0);
                    drawSprite(spriteSheets[1], uiRects[spriteOrder[counter]][0], uiRects[spriteOrder[counter]][1], uiRects[spriteOrder[counter]][2], uiRects[spriteOrder[counter]][3], baseX + column * 40 + 18, baseY + 13, 0);
                    break;
                default:
                    break;
            }
            counter++;
            column++;
        }

        graphics2.setClip(0, 0, 176, 204);

        // 当前分数与选中道具的价格
        stage.drawScore(score, 38, 98, spriteSheets[4], iconRects, 7, 5);
        // Uses the same selected index as the purchase code, itemStart - 2 + itemColumn.
        stage.drawScore(costs[itemStart - 2 + itemColumn], 105, 98, spriteSheets[4], iconRects, 7, 5);
        drawSprite(spriteSheets[3], bigFishRects[10][0], bigFishRects[10][1], bigFishRects[10][2], bigFishRects[10][3], 25, 96, 0);

        // 说明文字
        g.setColor(0x0481F9);
        g.setClip(0, 0, 176, 204);
        wordBox.paint(g, wordIndex, 28, 137);

        graphics2.setClip(0, 0, 176, 204);

        // 进入下一关按钮（选中时抖动）
        if (shopArea == 2) {
            // nextInt() % 3 is -2..2, so the selected button jitters between y 189 and 193 around
            // its resting 191.
            drawSprite(spriteSheets[1], uiRects[14][0], uiRects[14][1], uiRects[14][2], uiRects[14][3], 88, 194 + rng2.nextInt() % 3 - 3, 0);
        } else {
            drawSprite(spriteSheets[1], uiRects[14][0], uiRects[14][1], uiRects[14][2], uiRects[14][3], 88, 191, 0);
        }

        // 选中道具的边框（闪烁）
        if (Math.abs(frameCount2 % 10L) > 5L && shopArea == 0) {
            drawCornerFrame(spriteSheets[1], uiRects, 8, itemColumn * 40 - 8 - 2, 34, 45, 48);
        } else {
            // Column c's frame starts at x 40c - 8, 2 px left of the icon at 34 + 40(c - 1):
            // column 2 gives 72 against the icon at 74.
            drawCornerFrame(spriteSheets[1], uiRects, 8, itemColumn * 40 - 8, 36, 41, 44);
        }

        g.setClip(0, 0, 176, 204);
        g.setColor(253, 232, 137);
        g.drawString("进入下一关", 98, 185, 20);
    }

    // 9宫格奖励游戏：背景、鱼、格子与边框
    public void drawBoard() {
        for (counter = 0; counter < 8; ++counter) {
            // Eight 23 px strips cover the 176 px width with 8 px to spare.
            drawSprite(spriteSheets[2], 0, 0, 23, 208, counter * 23, 0, 0);
        }
        for (counter = 0; counter < 9; ++counter) {
            if (fishTimers[counter] > 0) {
                // Cells run down the columns: cell c is in column c / 3 and row c % 3, which gives
                // x 40, 86 or 133 and y 50, 98 or 147, less 3 px per age step. The second argument
                // is 0 or 1, chosen at random each frame.
                animator.drawSequence(fishTypes[counter], Math.abs(rng2.nextInt() % 2), counter / 3 * 140 / 3 + 40, counter % 3 * 146 / 3 - fishTimers[counter] * 3 + 50, graphics2);
            }
        }
        for (counter = 0; counter < 3; ++counter) {
            // Three columns of cell frames at x 10, 58 and 107, with rows at y 20, 66 and 113; the
            // outer frame then closes the 146x140 board.
            stage.drawFrame(true, spriteSheets[1], bigFishRects, 12, 48, 46, 10, 20 + counter * 140 / 3);
            stage.drawFrame(true, spriteSheets[1], bigFishRects, 12, 48, 46, 58, 20 + counter * 140 / 3);
            stage.drawFrame(true, spriteSheets[1], bigFishRects, 12, 48, 46, 107, 20 + counter * 140 / 3);
        }
        stage.drawFrame(false, spriteSheets[0], uiRects, 4, 146, 140, 10, 20);
    }

    // 9宫格奖励游戏：生成新鱼并推进计时
    public void updateGridFish() {
        for (counter = 0; counter < 9; counter++) {
            // A fish that has reached age 5 may bring a new one, but only while fewer than two
            // fish are active. The count includes that fish, so this rule never makes more than
            // two.
            if (fishTimers[counter] >= 5) {
                int activeCount = 0;
                int unusedCount = 0;
                for (int i = 0; i < 9; i++) {
                    if (fishTimers[i] != 0) {
                        activeCount++;
                    }
                }
                if (activeCount < 2) {
                    int slot;
                    // With fewer than two cells active, at least seven are empty, so this retry
                    // loop soon finds one.
                    do {
                        slot = Math.abs(rng2.nextInt() % 9);
                    } while (fishTimers[slot] != 0);
                    fishTimers[slot] = 1;
                    fishTypes[slot] = Math.abs(rng2.nextInt() % 4);
                }
            }
        }
        // 没有鱼时随机生成一条
        selection = 0;
        for (counter = 0; counter < 9; counter++) {
            if (fishTimers[counter] >= 1) {
                selection++;
            }
        }
        // If the board is empty, one fish appears in a random cell; the type pass after it also
        // gives new types to any other cell at age 1.
        if (selection == 0) {
            fishTimers[Math.abs(rng2.nextInt() % 9)] = 1;
            for (counter = 0; counter < 9; counter++) {
                if (fishTimers[counter] == 1) {
                    fishTypes[counter] = Math.abs(rng2.nextInt() % 4);
                }
            }
        }
        // 推进计时，超过10时鱼消失
        for (counter = 0; counter < 9; counter++) {
            if (fishTimers[counter] > 0) {
                fishTimers[counter]++;
            }
            // A fish is cleared once its age passes 10. One spawned during this update is already
            // 2 after this loop, so unless it is hit it is drawn at ages 2 to 10, nine frames or
            // about 720 ms.
            if (fishTimers[counter] > 10) {
                fishTimers[counter] = 0;
            }
        }
    }

    // 升级游戏的计数面板
    public void drawHud() {
        // The icon comes from sheet 2, the same sheet the planks are drawn from, and the plank
        // count is drawn at x 40.
        drawSprite(spriteSheets[2], 0, 0, 28, 12, 5, 5, 0);
        stage.drawScore(caughtCount, 40, 5, spriteSheets[3], uiRects, 7, 5);
    }

    public boolean hasEnoughScore(int index) {
        // Strictly greater: with score 150 and a cost of 150, the item cannot be bought.
        if (score > costs[index]) return true;
        return false;
    }

    // 用四个角图块绘制边框
    public void drawCornerFrame(Image sheet, short[][] rects, int rectBase, int x, int y, int w, int h) {
        // Four 8 px corner pieces: top-left as is, top-right mirrored, bottom-left rotated 270,
        // and bottom-right taken from rect rectBase + 5 rotated 90, all shifted 3 px left. For x
        // 32, y 36, w 41, h 44 they land at (29, 36), (62, 36), (29, 72) and (62, 72).
        drawSprite(sheet, rects[rectBase][0], rects[rectBase][1], rects[rectBase][2], rects[rectBase][3], x - 3, y, 0);
        drawSprite(sheet, rects[rectBase][0], rects[rectBase][1], rects[rectBase][2], rects[rectBase][3], x + w - 8 - 3, y, flipX);
        drawSprite(sheet, rects[rectBase][0], rects[rectBase][1], rects[rectBase][2], rects[rectBase][3], x - 3, y + h - 8, Sprite.TRANS_ROT270);
        drawSprite(sheet, rects[rectBase + 5][0], rects[rectBase + 5][1], rects[rectBase + 5][2], rects[rectBase + 5][3], x + w - 8 - 3, y + h - 8, Sprite.TRANS_ROT90);
    }

    // 按 gameState 加载对应资源
    public void loadResources() {
        // Every sheet and every ResourceLoader image is dropped first, so a state without a case
        // below starts with no sheets. States entered without needsLoad keep the sheets they
        // had.
        for (int i = 0; i < 8; i++) {
            spriteSheets[i] = null;
        }
        ResourceLoader.clearAll();
        switch (gameState) {
            case -4:
                spriteSheets[0] = loadImage("/logo1.png");
                break;
            case -3:
                spriteSheets[0] = loadImage("/logo2.png");
                spriteSheets[1] = loadImage("/logo21.png");
                break;
            case -2:
                spriteSheets[6] = loadImage("/logo3.png");
                break;
            case 0: // 标题画面
                // Entering the title resets the run: score, level, size upgrade, offset and items,
                // with itemState set to 2 in every slot.
                counter = 0;
                setKeyCooldown(10);
                frameCount2 = 0L;
                offset = 0;
                score = 0;
                levelNumber = 1;
                upgradeLevel = 0;
                bonusAwarded = false;
                for (int i = 0; i < 4; i++) {
                    itemUsed[i] = false;
                    itemState[i] = 2;
                }
                spriteSheets[0] = loadImage("/fengmian.png");
                spriteSheets[1] = loadImage("/ship.png");
                spriteSheets[2] = loadImage("/yun.png");
                spriteSheets[3] = loadImage("/biaoti.png");
                spriteSheets[4] = loadImage("/biaotiC.png");
                spriteSheets[5] = loadImage("/company.png");
                spriteSheets[6] = loadImage("/logo3.png");
                frameRects = loadRects(0);
                ResourceLoader.addImage("/BIGfish.png");
                ResourceLoader.addImage("/BIGfish2.png");
                animator = ResourceLoader.loadAnimation("/BIGfish.sfb");
                ResourceLoader.loadImages();
                animator.setSequence(1, SpriteAnimation.MODE_LOOP, -1);
                bgX = 0;
                shipX = 0;
                // This second call leaves the cooldown at 3 frames, replacing the 10 set above.
                setKeyCooldown(3);
                break;
            case 1: // 主菜单
                spriteSheets[0] = loadImage("/fengmian.png");
                spriteSheets[1] = loadImage("/caidan.png");
                spriteSheets[2] = loadImage("/icon.png");
                spriteSheets[3] = loadImage("/daoju2.png");
                uiRects = loadRects(2);
                spriteSheets[4] = loadImage("/biaoti.png");
                spriteSheets[5] = loadImage("/yun.png");
                spriteSheets[6] = loadImage("/ship.png");
                spriteSheets[7] = loadImage("/biaotiC.png");
                frameRects = loadRects(0);
                // This stage serves the menu's drawFrame, and state 9 builds a new one for play.
                stage = new FishingLevel(this);
                break;
            case 11: // 闯关失败
                ResourceLoader.clearAll();
                spriteSheets[0] = loadImage("/bk.png");
                spriteSheets[1] = loadImage("/gameover.png");
                // A 7-frame cooldown, about 560 ms, so a key pressed as the round ended does not
                // dismiss this screen at once.
                setKeyCooldown(7);
                break;
            case 12: // 过关
                ResourceLoader.clearAll();
                spriteSheets[0] = loadImage("/bk.png");
                spriteSheets[1] = loadImage("/daoju2.png");
                spriteSheets[2] = loadImage("/ship.png");
                uiRects = loadRects(2);
                frameRects = loadRects(0);
                setKeyCooldown(7);
                break;
            case 13: // 结算
                setKeyCooldown(12);
                bgX = 0;
                while (bgX < 4) {
                    itemUsed[bgX] = false;
                    bgX++;
                }
                spriteSheets[0] = loadImage("/bk.png");
                spriteSheets[1] = loadImage("/daoju2.png");
                spriteSheets[2] = loadImage("/ship.png");
                spriteSheets[3] = loadImage("/BIGfish.png");
                spriteSheets[4] = loadImage("/daoju.png");
                uiRects = loadRects(2);
                frameRects = loadRects(0);
                iconRects = loadRects(3);
                bigFishRects = loadRects(4);
                // Replaces the finished level. releaseStage has already saved its fisher level.
                stage = new FishingLevel(this);
                // The row starts at item 0 in column 1, and text block "1" is its description, the
                // item index plus one.
                itemStart = 1;
                itemColumn = 1;
                shopArea = 0;
                wordBox.reset();
                wordBox.loadText("/word.txt", 5, "1");
                wordBox.layout(font, 2, 121, 25);
                wordIndex = 1;
                // 随机生成各道具价格
                counter = 0;
                // Prices are drawn again on each shop entry. Math.abs of nextInt() % 231 is
                // 0..230, so item 0 costs 70..300; items 7 and 8 fall to the default range of
                // 100..500.
                while (counter < costs.length) {
                    int cost;
                    switch (counter) {
                        case 0: // 70-300
                            cost = Math.abs(rng2.nextInt() % 231) + 70;
                            break;
                        case 1: // 100-500
                            cost = Math.abs(rng2.nextInt() % 401) + 100;
                            break;
                        case 2: // 200-400
                            cost = Math.abs(rng2.nextInt() % 201) + 200;
                            break;
                        case 3: // 400-700
                            cost = Math.abs(rng2.nextInt() % 301) + 400;
                            break;
                        case 4: // 100-300
                            cost = Math.abs(rng2.nextInt() % 201) + 100;
                            break;
                        case 5: // 100-400
                            cost = Math.abs(rng2.nextInt() % 301) + 100;
                            break;
                        case 6: // 300-700
                            cost = Math.abs(rng2.nextInt() % 401) + 300;
                            break;
                        default:
                            cost = Math.abs(rng2.nextInt() % 401) + 100;
                            break;
                    }
                    costs[counter] = cost;
                    counter++;
                }
                break;
            case 14: // 9宫格奖励游戏
                // stage is still the level just played, reached through state 41, so its fisher
                // level is saved before a new stage replaces it.
                releaseStage();
                ResourceLoader.addImage("/fish.png");
                animator = ResourceLoader.loadAnimation("/fish.sfb");
                ResourceLoader.loadImages();
                spriteSheets[0] = loadImage("/daoju2.png");
                spriteSheets[1] = loadImage("/BIGfish.png");
                spriteSheets[2] = loadImage("/fengmian.png");
                spriteSheets[3] = loadImage("/daoju.png");
                iconRects = loadRects(3);
                uiRects = loadRects(2);
                // In this state frameRects is the same file as uiRects, file 2, and the hit mark
                // in state 14 uses its rect 2.
                frameRects = loadRects(2);
                bigFishRects = loadRects(4);
                stage = new FishingLevel(this);
                // One fish starts in a random cell, and the loop gives a type to each cell at age
                // 1.
                fishTimers[Math.abs(rng2.nextInt() % 9)] = 1;
                counter = 0;
                while (counter < 9) {
                    if (fishTimers[counter] == 1) {
                        fishTypes[counter] = Math.abs(rng2.nextInt() % 4);
                    }
                    counter++;
                }
                // A 10 s round, about 125 frames at 80 ms.
                timer = 10000;
                roundScore = 0;
                break;
            case 15:
                spriteSheets[0] = loadImage("/bk.png");
                spriteSheets[1] = loadImage("/ship.png");
                spriteSheets[2] = loadImage("/wood.png");
                spriteSheets[3] = loadImage("/daoju.png");
                uiRects = loadRects(3);
                frameRects = loadRects(0);
                stage = new FishingLevel(this);
                // The fisher is built from upgradeLevel and given shipSpeed as its move step.
                stage.fisher = new Selector(upgradeLevel);
                stage.fisher.setMoveStep(shipSpeed);
                stage.fisher.reset();
                platforms = new Vector(10);
                counter = 0;
                while (counter < 16) {
                    // Planks start at x 50 and repeat every 100 px further left, down to -1450,
                    // all on one row.
                    platforms.addElement(new Platform(50 - counter * 100, 163));
                    counter++;
                }
                caughtCount = 0;
                timer = 40000;
                break;
            case 21: // 帮助菜单
                spriteSheets[0] = loadImage("/fengmian.png");
                spriteSheets[1] = loadImage("/icon.png");
                helpIndex = 0;
                break;
            case 22:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 1, null);
                wordBox.layout(font, 1, 156, 184);
                break;
            case 23:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 2, null);
                wordBox.layout(font, 4, 156, 184);
                break;
            case 24:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 6, null);
                wordBox.layout(font, 1, 156, 184);
                break;
            case 25:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 8, null);
                wordBox.layout(font, 1, 156, 184);
                break;
            case 26:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 7, null);
                wordBox.layout(font, 1, 156, 184);
                break;
            case 27:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                wordBox.loadText("/word.txt", 4, null);
                wordBox.layout(font, 1, 156, 184);
                break;
            case 31: // 升级菜单
                upgradeMenuIndex = 0;
                spriteSheets[0] = loadImage("/fengmian.png");
                spriteSheets[1] = loadImage("/icon.png");
                uiRects = loadRects(2);
                break;
            case 32: // 升级船只大小
            case 33: // 升级船只速度
                spriteSheets[0] = loadImage("/bk.png");
                spriteSheets[1] = loadImage("/ship.png");
                spriteSheets[2] = loadImage("/wood.png");
                spriteSheets[3] = loadImage("/daoju.png");
                spriteSheets[4] = loadImage("/daoju2.png");
                iconRects = loadRects(2);
                uiRects = loadRects(3);
                frameRects = loadRects(0);
                stage = new FishingLevel(this);
                stage.fisher = new Selector(upgradeLevel);
                stage.fisher.setMoveStep(shipSpeed);
                stage.fisher.reset();
                platforms = new Vector(10);
                counter = 0;
                while (counter < 16) {
                    // The same 16 planks as in state 15, one row higher at y 143.
                    platforms.addElement(new Platform(50 - counter * 100, 143));
                    counter++;
                }
                caughtCount = 0;
                timer = 40000;
                System.out.println("res_load=" + gameState);
                counter = 0;
                break;
            case 41:
                spriteSheets[0] = loadImage("/fengmian.png");
                wordBox.reset();
                wordIndex = 1;
                // Text block 5 with key "100", in place of the item keys 1 to 7 the shop uses.
                wordBox.loadText("/word.txt", 5, "100");
                wordBox.layout(font, 2, 156, 184);
                // A 4-frame cooldown so a key held from the level does not start the grid game at
                // once.
                setKeyCooldown(4);
                break;
            default:
                break;
        }
        // Cleared only after the case has run; a transition in paint sets it again for the next
        // state.
        needsLoad = false;
    }
}
