/*
 * Runs one level of a fishing game: it builds a spawn pattern of fish types from a level budget,
 * keeps the screen stocked with Actor fish, queues Monster predators, scores anything hauled above
 * the fisher, and draws the scene and HUD each frame. The constructor must run first, then
 * startLevel or restartLevel, resetFisher and buildSpawnQueue or buildSimpleSpawnQueue, because
 * update and drawScene read spawnPattern, fishes, fisher, bubbles, predators and spawnQueue
 * without null checks. update does input, spawning, collisions and scoring. drawScene draws but
 * also animates and moves fish and predators, so it must run once per frame. The fish and predator
 * vectors and the shared scratch counters are touched by almost every method.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FishingLevel{
	public boolean paused = false;// pause flag for the gameState
	public GameCanvas game;  // reference to the GameCanvas
	public Graphics graphics;       // graphics object (back buffer)
	public int[] spawnPattern;      // pattern of fish types to spawn
	/**
	 * Every read of the pattern in update and useItem wraps this to 0 once it reaches
	 * spawnPattern.length. spawnFish(-1) advances it without that check.
	 */
	public int patternIndex=0;      // index into the pattern, wraps around once the end is reached
	public int patternLength;
	public Vector fishes;           // vector holding all the fish currently on screen
	public Selector fisher;      // the fisher that moves around throwing lines into the water
	public Random random;           // a random number generator to randomly assign the number of starting fish and their kinds
	public SpriteAnimation smallFishSprites, mediumFishSprites, largeFishSprites; // these hold the small, medium and large fish sprites respectively
	public int level;                 // holds the current level #
	/**
	 * Besides capping the fish count in isFull, this sets the lane spacing in spawnFish,
	 * 150/(maxFishCount+3), which is 16 pixels for 6 fish.
	 */
	public int maxFishCount;                 // this is the # of fish that should be allowed to exist at one time
	public Vector predators;        // predators is a vector of the predators that attack the fishing line
	public Vector bubbles;          // bubbles is a vector of bubble drawables for the background
	/**
	 * startLevel and restartLevel replace this through getSpawnBudget before any pattern is built,
	 * so the starting value is never used for sizing.
	 */
	public int spawnBudget=100000;  // budget used to size the parts of the spawn pattern
	/**
	 * Each divisor turns a share of the budget into a count. With a budget of 700, big gets
	 * 700*4/10/100 = 2 and every other type gets 0.
	 */
	private int bigFishDivisor=100;	//these divide the budget into the number of fish of a certain type
	private int mediumFishDivisor=250;
	private int smallFishDivisor=500;
	private int tinyFishDivisor=800;
	public int scoreGoal;		// score to reach on this level
	/**
	 * Scratch fields shared by every loop in the class. loopIndex and choice are loop counters in
	 * drawScene, update and useItem, so any method called from inside one of those loops must not
	 * change the counter that loop is using.
	 */
	private int loopIndex = 0,           // utility variables reused by the loops throughout the class
		choice = 0,
		wobbleOffset = 0,
		waterSurfaceY = 144,
		dividerCount = 3,
		dividerOffsetX = 2,
		dividerOffsetY = 2;
		
	private int tempValue;
	public Random rng = new Random();	// second random number generator
	/**
	 * Paired x and y offsets that drawBurst reads with the same index, scaled by its distance
	 * argument.
	 */
	private byte[] xOffset ={-10,-7,0,7,10,7,0,-7};
	private byte[] yOffset ={0,7,10,7,0,-7,-10,-7};
	public boolean bonusReached;
	/**
	 * Stays 0 unless item 3 was held when the level was built. update uses it to scale a dead
	 * fish's velocity, rounding up.
	 */
	public int bonusPercent;
	/**
	 * Set by useItem(1). Cleared by drawHook once the splash animation has run past its last
	 * frame.
	 */
	public boolean lineDown;
	private int[] hookAnim = {0,17};
	/**
	 * The splash position is taken from the fisher body when the line drops. hookDelay and
	 * hookCountdown are passed to drawHook as random spreads: 20 while the line is down, 80 after
	 * it finishes.
	 */
	public int hookX,hookY,hookDelay,hookCountdown;
	/**
	 * Set once the fisher body is active. Only the constructor sets it back to false. While it is
	 * set, drawScene keeps dead fish and caught predators moving at the body speed.
	 */
	public boolean multiplierActive;
	public int spawnCount;
	/**
	 * Monsters waiting to enter play. spawnFromQueue moves them one at a time from the front into
	 * predators.
	 */
	public Vector spawnQueue;
	public int frameCount;
	public int pendingSpawns;
	
	
	/**
	 * Registers and loads the three fish sheets and animations before anything is drawn. Takes the
	 * back buffer from GameCanvas.graphics2, so fish drawing goes to the same surface as the HUD
	 * calls.
	 */
	public FishingLevel(GameCanvas argGame, int argLevel){
		ResourceLoader.addImage("/fish.png");
		ResourceLoader.addImage("/BIGfish.png");
		ResourceLoader.addImage("/BIGfish2.png");
		smallFishSprites = ResourceLoader.loadAnimation("/fish.sfb");
		mediumFishSprites = ResourceLoader.loadAnimation("/BIGfish.sfb");
		largeFishSprites = ResourceLoader.loadAnimation("/BIGfish2.sfb");
		ResourceLoader.loadImages();
		graphics = GameCanvas.graphics2;
		random = new Random();
		// Any int % 1 is 0, so this always yields 6.
		maxFishCount =6+(random.nextInt()%1);		// sets the # of fish allowed on screen at once
		level = argLevel;
		game = argGame;
		bonusReached = false;
		// With item 3, every boosted speed gets 20 percent more. Without it, bonusPercent keeps
		// its default of 0.
		if(game.itemUsed[3]==true){
			bonusPercent = 20;
		}
		multiplierActive=false;
	}

	/**
	 * Sets only game. random, the sprite animations and graphics stay null, so the pattern
	 * builders, spawnFish and drawScene depend on the other constructor having run.
	 */
	public FishingLevel(GameCanvas argGame){
		game = argGame;
	}
	
	
	/**
	 * spawnBudget must be set before buildFishPattern, because the pattern size comes from it. The
	 * fixed 100 only matters from level 6 on, where it gives 100+2200 = 2300.
	 */
	public void startLevel(){
		fishes = new Vector(10);
		spawnBudget=getSpawnBudget(100);
		scoreGoal=getScoreGoal(game.score);	
		buildFishPattern();		// creates the pattern of fish to spawn
	}
	/**
	 * Same reset as startLevel, but the pattern comes from fixed counts, the score goal is 0, and
	 * onPatternReady is not called.
	 */
	public void restartLevel(){
		fishes=new Vector(10);
		spawnBudget = getSpawnBudget(100);
		scoreGoal = 0;
		buildAltFishPattern();
	}

	/**
	 * Creates the fisher at the current upgrade level and speed. Also resets bubbles, which update
	 * and drawScene iterate, so this must run before either of them.
	 */
	public void resetFisher(){
		fisher = new Selector(game.upgradeLevel);
		fisher.setMoveStep(game.shipSpeed);
		paused=false;
		bubbles = new Vector(10);
	}
	
	/**
	 * Seeds predators with 1 to 3 monsters from spawnPredators, then queues 3 to 6 more, or 6 to
	 * 12 from level 6 on. Queued monsters enter from x -15 with phase 2 or from x 191 with phase
	 * -2, at one of the rows 80, 105, 130, 155 or 180.
	 */
	public void buildSpawnQueue(){	//constructs the queue of predators to spawn

		predators= new Vector(10);
		spawnPredators();
		
		spawnQueue = new Vector(10);	// create a new vector
		// Math.abs of a value in -3..3 gives 0..3, so the count is 3..6.
		spawnCount = 3+ Math.abs(random.nextInt() % 4);
		if(game.levelNumber>=6){
			spawnCount += 3 + Math.abs(random.nextInt()%4);
		}
		// add spawn points to spawnQueue
		int index=0;
		while(index<spawnCount){
			// Math.abs(r%2) is always 0 or 1, so every pass through the loop adds exactly one
			// monster.
			choice = Math.abs(random.nextInt()%2);
			
			// Below level 6 the monster kind is 0 or 1. From level 6 it can also be 2.
			if(game.levelNumber<6){
				loopIndex = Math.abs(random.nextInt() % 2);
			
				if(choice==0){
					// index always equals the queue size before the add, so elementAt(index) is
					// the monster that was just appended.
					spawnQueue.addElement(new Monster(loopIndex,-15,80+25*Math.abs(random.nextInt()%5)));
					((Monster)(spawnQueue.elementAt(index))).phase=2;
					index++;
				}
				if(choice==1){
					spawnQueue.addElement(new Monster(loopIndex,191,80+25*Math.abs(random.nextInt()%5)));
					((Monster)(spawnQueue.elementAt(index))).phase=-2;
					index++;
				}
			}else{
				loopIndex = Math.abs(random.nextInt() % 3);
			
				if(choice==0){
					spawnQueue.addElement(new Monster(loopIndex,-15,80+25*Math.abs(random.nextInt()%5)));
					((Monster)(spawnQueue.elementAt(index))).phase=2;
					index++;
				}
				if(choice==1){
					spawnQueue.addElement(new Monster(loopIndex,191,80+25*Math.abs(random.nextInt()%5)));
					((Monster)(spawnQueue.elementAt(index))).phase=-2;
					index++;
				}
			}
		}
	}
	/**
	 * Simpler variant: 1 to 3 queued monsters of kind 0 or 1, with the same side, phase and row
	 * rules as buildSpawnQueue.
	 */
	public void buildSimpleSpawnQueue(){
		predators = new Vector(10);
		spawnPredators();
		spawnQueue = new Vector(10);
		spawnCount = 1+Math.abs(random.nextInt()%3);
 		// add spawn points to spawnQueue
		int index=0;
		while(index<spawnCount){
			choice = Math.abs(random.nextInt()%2);
			loopIndex = Math.abs(random.nextInt() % 2);
			
			if(choice==0){
				
				spawnQueue.addElement(new Monster(loopIndex,-15,80+25*Math.abs(random.nextInt()%5)));
				((Monster)(spawnQueue.elementAt(index))).phase=2;
				index++;
			}
			if(choice==1){
				spawnQueue.addElement(new Monster(loopIndex,191,80+25*Math.abs(random.nextInt()%5)));
				((Monster)(spawnQueue.elementAt(index))).phase=-2;
				index++;
			}
			
		}
	}
	
	/**
	 * Budget table: levels 1 to 4 give 700 to 1600 and level 5 gives 1800. Above 5 it is
	 * argScore+2200, and any multiple of 10 overrides that with argScore+3400. With argScore 100,
	 * level 10 gives 3500.
	 */
	public int getSpawnBudget(int argScore){
		int target=0;
		switch(level){
			case 1:target=700;break;
			case 2:target=1000;break;
			case 3:target=1300;break;
			case 4:target=1600;break;
			default: target=1800;
		}
		if(level>5){
			target = argScore + 2200;
		}
		// Checked last so that it wins over the level>5 rule. Level 0, for example from the
		// one-argument constructor, also matches and gives argScore+3400.
		if(level%10==0){
			target=argScore+3400;
		}
		return(target);
	}
	
	public boolean isRunning(){
		return true;
	}
	/**
	 * Here the argScore+2200 rule starts at level 5, so level 5 yields argScore+2200 here but 1800
	 * in getSpawnBudget.
	 */
	private int getScoreGoal(int argScore){
		int target = 0;
		switch(level){
			case 1: target=500;break;
			case 2: target=1000;break;
			case 3: target=2059;break;
			case 4: target=3050;break;
			default: target=500;
		}
		
		if(level>=5){
			target = argScore+2200;
		}
		if(level%10==0){
			target=argScore+3400;
		}
		return (target);
	}
	/**
	 * Splits the budget 40/30/20/10 across big, medium, small and tiny, divided by each type's
	 * divisor. Budget 3500 gives 14 big, 4 medium, 1 small and 0 tiny, so 19 spawns. The loop
	 * keeps rolling until every count is used up.
	 */
	public void buildFishPattern(){
		
		int bigFishSpaces;		// holds the # of big fish to add to the pattern
		int mediumFishSpaces;	// holds the # of medium fish to add to the pattern
		int smallFishSpaces;	// holds the # of small fish to add to the pattern
		int tinyFishSpaces;		// holds the # of tiny fish to add to the pattern
		int patternSize;		// Needed to create the array, this is a tally of the four sums mentioned above
		 bigFishSpaces= spawnBudget*4/10/bigFishDivisor;
		 mediumFishSpaces=spawnBudget*3/10/mediumFishDivisor;
		 smallFishSpaces=spawnBudget*2/10/smallFishDivisor;
		 tinyFishSpaces=spawnBudget/10/tinyFishDivisor;
		 patternSize = bigFishSpaces+mediumFishSpaces+smallFishSpaces+tinyFishSpaces;
		
		
		patternLength=0;
		// fillIn is incremented before each write, so slots 1..patternSize are filled and slot 0
		// keeps the default 0. The extra element makes room for that.
		spawnPattern=new int[patternSize+1];				// the size of the array is the number of fish spawns +1
		patternIndex=0;				// presets the index to 0
		int fillIn=0;
		while (fillIn<patternSize){		// randomly loop through and fill the array with either big, medium, small and tiny fish
			// nextInt()%100 lies in -99..99. Negative rolls (about half) go to big fish types
			// 0..2, 0..49 to medium 4..6, 50..79 to small 8..9, and 80..99 to tiny type 3. A roll
			// whose type has no spaces left is rolled again.
			int roll = random.nextInt()%100;
			if(roll<0 && bigFishSpaces>0){
				bigFishSpaces--;
				fillIn++;
				spawnPattern[fillIn]=Math.abs(random.nextInt()%3);
			}else if(0<=roll && roll<50 && mediumFishSpaces>0){
					mediumFishSpaces--;
					fillIn++;
					spawnPattern[fillIn]=4+Math.abs(random.nextInt()%3);
			}else if(50<=roll && roll<80 && smallFishSpaces>0){
					smallFishSpaces--;
					fillIn++;
					spawnPattern[fillIn]=8+Math.abs(random.nextInt()%2);
			}else if(80<=roll && roll<100 && tinyFishSpaces>0){
					tinyFishSpaces--;
					fillIn++;
					spawnPattern[fillIn]=3;
			}
		}
		onPatternReady();
	}
	/**
	 * Same fill as buildFishPattern, but with fixed counts, and medium fish drawn only from types
	 * 4 and 5.
	 */
	public void buildAltFishPattern(){
		int bigFishSpaces=1;
		int mediumFishSpaces=1;
		int smallFishSpaces=1;
		int tinyFishSpaces=1;
		int patternSize;
		
		// True for a little under half of all ints, giving 10/5/3/2 (20 spawns). Otherwise 2/6/5/4
		// (17 spawns).
		if(rng.nextInt()%100>0){
			bigFishSpaces=10;
			mediumFishSpaces=5;
			smallFishSpaces=3;
			tinyFishSpaces=2;
			patternSize = bigFishSpaces+mediumFishSpaces+smallFishSpaces+tinyFishSpaces;
		}else{
			bigFishSpaces=2;
			mediumFishSpaces=6;
			smallFishSpaces=5;
			tinyFishSpaces=4;
			patternSize = bigFishSpaces+mediumFishSpaces+smallFishSpaces+tinyFishSpaces;
		}
		patternLength=0;
		spawnPattern=new int[patternSize+1];				// the size of the array is the number of fish spawns +1
		patternIndex=0;				// presets the index to 0
		int itemsToInsert=0;
		while (itemsToInsert<patternSize){		// randomly loop through and fill the array with either big, medium, small and tiny fish
			int roll = random.nextInt()%100;
			if(roll<0 && bigFishSpaces>0){
				bigFishSpaces--;
				itemsToInsert++;
				spawnPattern[itemsToInsert]=Math.abs(random.nextInt()%3);
			}else if(0<=roll && roll<50 && mediumFishSpaces>0){
					mediumFishSpaces--;
					itemsToInsert++;
					spawnPattern[itemsToInsert]=4+Math.abs(random.nextInt()%2);
			}else if(50<=roll && roll<80 && smallFishSpaces>0){
					smallFishSpaces--;
					itemsToInsert++;
					spawnPattern[itemsToInsert]=8+Math.abs(random.nextInt()%2);
			}else if(80<=roll && roll<100 && tinyFishSpaces>0){
					tinyFishSpaces--;
					itemsToInsert++;
					spawnPattern[itemsToInsert]=3;
			}
		}
		
	}
	public void onPatternReady(){	// empty hook called once the pattern is built
	}
	/**
	 * Key 1 fires useItem with the selected slot's state (1 or 2) and then sets that slot to state
	 * 0. A slot in state 0 does nothing.
	 */
	public void handleKey(int argBtn, int key){
		
		// Key 3 cycles the selected slot 0, 1, 2, 3, 0. Key 1 uses the item in the selected
		// slot.
		if(argBtn==GameCanvas.FLAG_KEY_3){
			selectedSlot=nextSlot(selectedSlot,0);
		}
		if(argBtn==GameCanvas.FLAG_KEY_1){
			if(game.getItemState(selectedSlot)==1){
				useItem(1);
				game.setItemState(selectedSlot, 0);
			}
			if(game.getItemState(selectedSlot)==2){
				useItem(2);
				game.setItemState(selectedSlot, 0);
			}
			
		}
		
	}
	/**
	 * Wraps past 3 back to 0, so with four slots, pressing key 3 from slot 3 returns to slot 0.
	 * The second argument is ignored.
	 */
	public int nextSlot(int selectedSlot, int argUnused){
		selectedSlot++;
		if(selectedSlot>3){
			selectedSlot = 0;
		}
		return(selectedSlot);
	}
	/**
	 * Releases the front of the queue whenever timer/100 is a multiple of 150, for example timer
	 * 15000 to 15099. In that window it releases one monster per call, until the queue is empty.
	 */
	public void spawnFromQueue(){
		if(spawnQueue.size()>0 && game.timer/100%150==0){
			predators.addElement(spawnQueue.elementAt(0));
			spawnQueue.removeElementAt(0);
		}
	}
	/**
	 * With -1 the type comes from the pattern and the fish starts in the middle band. Any other
	 * value is used as the type, and the fish enters at a screen edge. Every caller in update and
	 * useItem passes a pattern entry or a fish's type, so they take the edge branch.
	 */
	public void spawnFish(int argType){                // this method is used to spawn in new fish
		int addedType;
		if (argType==-1){									// -1 takes the next fish type from the pattern
			addedType = spawnPattern[patternIndex];
		}else{
			addedType = argType;
		}
		// The value is -1, 0 or 1. Only 0 picks the left-to-right branch, about half the time.
		int spawnDirection = random.nextInt()%2;
		if(argType==-1){
			if(spawnDirection==0){
				// r%58 is -57..57, so the start x is 31..145.
				int startX=random.nextInt()%58+88;
				// Lane y is 54 plus spacing times Math.abs(2 + r%maxFishCount). With 6 fish the
				// spacing is 16 and the factor is 0..7, so y runs from 54 to 166.
				Actor fish = new Actor(addedType,true,startX,54+(150/(maxFishCount+3))*Math.abs(2+rng.nextInt()%maxFishCount));
				fishes.addElement(fish);
				patternIndex++;
			}else{
				int startX=random.nextInt()%58+88;
					Actor fish = new Actor(addedType,false,startX,54+(150/(maxFishCount+3))*Math.abs(2+rng.nextInt()%maxFishCount));
					fishes.addElement(fish);
					patternIndex++;
				
			}
		}else if(spawnDirection==0){	// moving left-to-right from the left edge
			// Here the lane factor is Math.abs(r%maxFishCount)+2, which is 2..7 for 6 fish, so y
			// runs from 86 to 166.
			Actor fish = new Actor(addedType,true,-15,54+(Math.abs(random.nextInt()%maxFishCount)+2)*(150/(maxFishCount+3)));
			// During seconds 26 to 28 of each 60-second cycle of timer/1000, a fish entering from
			// the left becomes type 7. For fish entering from the right the window is seconds 15
			// to 17.
			if(game.timer/1000%60>=26 && game.timer/1000%60<=28){
				fish.type=7;
			}
			fishes.addElement(fish);
		}else{	// moving right-to-left from the right edge
					Actor fish = new Actor(addedType,false,191,54+(Math.abs(random.nextInt()%maxFishCount)+2)*(150/(maxFishCount+3)));
					if(game.timer/1000%60>=15 && game.timer/1000%60<=17){
						fish.type=7;
				}
				fishes.addElement(fish);					
		}
	}					
	
	private int selectedSlot=0;
	private int menuX=150;	// position of the slot selection marks
	private int menuY=30;
	/**
	 * Draw order sets layering: unhit fish, fisher, HUD, guide line, predators, slot marks, hit
	 * fish, bottom scenery, hook splash, bubbles. Fish and predators are moved while they are
	 * drawn. When multiplierActive is set, it then copies the body speed into dead fish and caught
	 * predators.
	 */
	public void drawScene(){
		loopIndex=0;
		// Unhit fish are drawn first, so hit fish drawn later in this method appear over predators
		// and HUD. Type 3 fish also get a burst drawn at their position.
		while(loopIndex<fishes.size()){			//draw the fish that aren't hit
			((Actor)fishes.elementAt(loopIndex)).keepInBounds(150);
			if(!((Actor)fishes.elementAt(loopIndex)).hit){
				((Actor)fishes.elementAt(loopIndex)).draw(smallFishSprites, mediumFishSprites, largeFishSprites, graphics);
				if(((Actor)fishes.elementAt(loopIndex)).type==3){
					drawBurst(GameCanvas.spriteSheets[4],GameCanvas.hudRects,1,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY(),1,1);
				}
				((Actor)fishes.elementAt(loopIndex)).updateFrame();
				((Actor)fishes.elementAt(loopIndex)).move();
			}
			loopIndex++;		
		}
		//draw fisher
		GameCanvas.graphics2.setClip(0,0,176,204);
		if(GameCanvas.spriteSheets[1]!=null){	
			fisher.drawSprite(GameCanvas.spriteSheets[1], GameCanvas.frameRects);
		}
		fisher.drawBody();
		
		//draw the hud
		GameCanvas.graphics2.setClip(0, 0, 176, 208);
		
		GameCanvas.graphics2.setColor(0x000000);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[21][0], GameCanvas.iconRects[21][1], GameCanvas.iconRects[21][2], GameCanvas.iconRects[21][3],136,5,0);
		// Compact frame 30 wide and 10 high at (134, 3), built from bigFishRects entries 12 to 15.
		// It is drawn before the slot icons at x 138 to 159 so that they sit on top.
		drawFrame(true,GameCanvas.spriteSheets[2],GameCanvas.bigFishRects,12,30,10,134,3);
		
		drawSlotRow(GameCanvas.spriteSheets[2],GameCanvas.bigFishRects,7,dividerOffsetX,dividerOffsetY);
		drawSlotStatus(GameCanvas.spriteSheets[2],GameCanvas.bigFishRects,7,dividerOffsetX,dividerOffsetY);
		// Score uses 5 digits, from the ten-thousands place down. The goal drawn next also uses 5.
		drawScore(GameCanvas.score,13,15,GameCanvas.spriteSheets[3],GameCanvas.iconRects,7,5);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[2], GameCanvas.bigFishRects[10][0], GameCanvas.bigFishRects[10][1], GameCanvas.bigFishRects[10][2], GameCanvas.bigFishRects[10][3],0,13,0);
		drawScore(scoreGoal,13,5,GameCanvas.spriteSheets[3],GameCanvas.iconRects,7,5);
		// Only 2 digits are drawn, so the timer shows its ten-thousands and thousands digits.
		// 23456 shows as 23.
		drawScore(game.timer,(176/2),5,GameCanvas.spriteSheets[3],GameCanvas.iconRects,7,2);
		
		GameCanvas.drawSprite(GameCanvas.spriteSheets[4],111,46,10,13,(176/2)-10,2,0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[2], GameCanvas.bigFishRects[11][0], GameCanvas.bigFishRects[11][1], GameCanvas.bigFishRects[11][2], GameCanvas.bigFishRects[11][3],176-30,35,0);
		
		// levelNumber*1000 with 2 digits shows the level: level 7 gives 7000, drawn as 07.
		drawScore((game.levelNumber*1000),176-15,35,GameCanvas.spriteSheets[3],GameCanvas.iconRects,7,2);
		
		drawGuideLine(fisher.getX(),fisher.body.getX(),fisher.getY(),fisher.body.getY());
		if(predators.size()>0){
			loopIndex=0;
			while(loopIndex<predators.size()){
				((Monster)predators.elementAt(loopIndex)).draw(GameCanvas.spriteSheets[4],GameCanvas.spriteSheets[1],GameCanvas.spriteSheets[3],GameCanvas.hudRects,GameCanvas.frameRects,GameCanvas.iconRects);
				((Monster)predators.elementAt(loopIndex)).tick();
				((Monster)predators.elementAt(loopIndex)).advance();
				loopIndex++;
			}
		}
		drawSlotMarks();
		loopIndex = 0;
		// Second pass over the same vector for hit fish, applying the same bounds clamp, burst and
		// movement as the first pass.
		while(loopIndex<fishes.size()){		//draw the fish that are hit
			((Actor)fishes.elementAt(loopIndex)).keepInBounds(150);
			if(((Actor)fishes.elementAt(loopIndex)).hit){
				((Actor)fishes.elementAt(loopIndex)).draw(smallFishSprites, mediumFishSprites, largeFishSprites, graphics);
				if(((Actor)fishes.elementAt(loopIndex)).type==3){
					drawBurst(GameCanvas.spriteSheets[4],GameCanvas.hudRects,1,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY(),1,1);
				}
				((Actor)fishes.elementAt(loopIndex)).updateFrame();
				((Actor)fishes.elementAt(loopIndex)).move();
			}
			loopIndex++;
		}
		
		// Drawn after the fish, so the bottom scenery covers anything that swims behind it.
		drawBackground();
		
		if(lineDown==true){
			drawHook(GameCanvas.spriteSheets[1],GameCanvas.frameRects,5,17,hookDelay,hookCountdown);
		}
		loopIndex=0;
			while(loopIndex<bubbles.size()){
				
			((Drifter)bubbles.elementAt(loopIndex)).draw(GameCanvas.spriteSheets[1],GameCanvas.frameRects);
			loopIndex++;
			}
		
		// Keeps caught fish (STATE_DEAD) and caught predators (hitFlag 3) moving at the body
		// speed, so they travel with the line.
		if(multiplierActive){
			loopIndex=0;
			while(loopIndex<fishes.size()){
				if(((Actor)fishes.elementAt(loopIndex)).state==Actor.STATE_DEAD){
					((Actor)fishes.elementAt(loopIndex)).velocity=fisher.body.speed;
				}
				loopIndex++;
			}
			loopIndex=0;
			while(loopIndex<predators.size()){
				if(((Monster)predators.elementAt(loopIndex)).hitFlag==3){
					((Monster)predators.elementAt(loopIndex)).step=fisher.body.speed;
				}
				loopIndex++;
			}
		}
		
	}
	/**
	 * One icon per slot 0..3 at x = 136 + slot*spacing + argX. A used item draws rect slot+5,
	 * otherwise rect slot+1. With spacing 7 and offsets 2, x is 138, 145, 152 and 159 at y 7.
	 */
	public void drawSlotRow(Image argImage, short[][] argRectArray,int argSpacing, int argX,int argY){
		loopIndex=0;
		while(loopIndex<=3){
			if(game.isItemUsed(loopIndex)){
				GameCanvas.drawSprite(argImage, argRectArray[loopIndex+5][0], argRectArray[loopIndex+5][1], argRectArray[loopIndex+5][2], argRectArray[loopIndex+5][3],136+((loopIndex)*argSpacing)+argX,5+argY,0);
			}else{
				GameCanvas.drawSprite(argImage, argRectArray[loopIndex+1][0], argRectArray[loopIndex+1][1], argRectArray[loopIndex+1][2], argRectArray[loopIndex+1][3],136+((loopIndex)*argSpacing)+argX,5+argY,0);
			}
			loopIndex++;
		}
	}
	
	/**
	 * Draws the slot marker 10 pixels to the right of and 15 below each icon: rect 0 for state 2,
	 * rect 9 for state 1, nothing for state 0.
	 */
	public void drawSlotStatus(Image argImage, short[][] argRectArray, int argSpacing, int argX, int argY){
		loopIndex=0;
		while(loopIndex<=3){
			if(game.getItemState(loopIndex)==2){
				GameCanvas.drawSprite(argImage, argRectArray[0][0], argRectArray[0][1], argRectArray[0][2], argRectArray[0][3],146+(loopIndex*argSpacing)+argX,20+argY,0);
			}else if(game.getItemState(loopIndex)==1){
				GameCanvas.drawSprite(argImage, argRectArray[9][0], argRectArray[9][1], argRectArray[9][2], argRectArray[9][3],146+(loopIndex*argSpacing)+argX,20+argY,0);
			}else if(game.getItemState(loopIndex)==0){
				//draw nothing (empty meter)
			}
			loopIndex++;
		}
	}
	
	/**
	 * Tiles overlap by one pixel. A top and bottom edge made of base tiles run width/(tileWidth-1)
	 * times. Side edges made of base+2 tiles run height/(tileHeight-1)+1 times. Corners come from
	 * base+3, and in full mode also from base+1, flipped on the right. Tiles must be at least 2
	 * pixels wide and high, or the divisions by zero throw.
	 */
	public void drawFrame(boolean drawCompact, Image argImage, short[][] argRectArray, int argBaseIndex, int argWidth, int argHeight, int argX, int argY){
		GameCanvas.graphics2.setClip(0,0,176,204);
		loopIndex=0;
		// Example: width 30 and tile width 7 give 30/6 = 5 tiles, at x offsets 0, 6, 12, 18 and
		// 24.
		while(loopIndex<=((argWidth/(argRectArray[argBaseIndex][2]-1))-1)){
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex][0], argRectArray[argBaseIndex][1], argRectArray[argBaseIndex][2], argRectArray[argBaseIndex][3],argX+(loopIndex*(argRectArray[argBaseIndex][2]-1)),argY,0);		
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex][0], argRectArray[argBaseIndex][1], argRectArray[argBaseIndex][2], argRectArray[argBaseIndex][3],argX+(loopIndex*(argRectArray[argBaseIndex][2]-1)),argHeight+(argY),0);
			loopIndex++;
		}
		loopIndex=0;
		while(loopIndex<=argHeight/(argRectArray[argBaseIndex+2][3]-1)){
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+2][0], argRectArray[argBaseIndex+2][1], argRectArray[argBaseIndex+2][2], argRectArray[argBaseIndex+2][3],argX,argY+(loopIndex*(argRectArray[argBaseIndex+2][3]-1)),0);
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+2][0], argRectArray[argBaseIndex+2][1], argRectArray[argBaseIndex+2][2], argRectArray[argBaseIndex+2][3],argX+(argWidth),argY+(loopIndex*(argRectArray[argBaseIndex+2][3]-1)),0);
			loopIndex++;
		}
		if(drawCompact==false){
		GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+3][0], argRectArray[argBaseIndex+3][1], argRectArray[argBaseIndex+3][2], argRectArray[argBaseIndex+3][3],argX-3,argY-1,0);
		GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+3][0], argRectArray[argBaseIndex+3][1], argRectArray[argBaseIndex+3][2], argRectArray[argBaseIndex+3][3],argX+argWidth-4,argY-1,GameCanvas.flipX);
		GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+1][0], argRectArray[argBaseIndex+1][1], argRectArray[argBaseIndex+1][2], argRectArray[argBaseIndex+1][3],argX-4,argY+argHeight-3,0);
		GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+1][0], argRectArray[argBaseIndex+1][1], argRectArray[argBaseIndex+1][2], argRectArray[argBaseIndex+1][3],argX+argWidth-1,argY+argHeight-3,GameCanvas.flipX);	
		}else{
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+3][0], argRectArray[argBaseIndex+3][1], argRectArray[argBaseIndex+3][2], argRectArray[argBaseIndex+3][3],argX,argY,0);
			GameCanvas.drawSprite(argImage, argRectArray[argBaseIndex+3][0], argRectArray[argBaseIndex+3][1], argRectArray[argBaseIndex+3][2], argRectArray[argBaseIndex+3][3],argX+argWidth,argY,GameCanvas.flipX);
		}
	}
	
	/**
	 * Draws 2*argMultiple copies of rect 0. Each uses one of offset pairs 0..5, picked at random
	 * and scaled by argDistance, so the sprite flickers around the point. argIndex is ignored.
	 */
	public void drawBurst(Image argImage, short[][] argRectArray, int argIndex,int argX, int argY, int argDistance, int argMultiple){
		choice = 0;
		while(choice<2*argMultiple){
			wobbleOffset = Math.abs(rng.nextInt()%6);// picks one of the first six offsets
				GameCanvas.drawSprite(argImage, argRectArray[0][0], argRectArray[0][1], argRectArray[0][2], argRectArray[0][3],argX+((xOffset[wobbleOffset])*argDistance),argY+((yOffset[wobbleOffset])*argDistance),0);
			choice++;
		}
	}
	
	public void drawGuideLine(int argX1,int argX2,int argY1,int argY2){
		GameCanvas.graphics2.setColor(0xF0F0F0);
		GameCanvas.graphics2.setClip(0,0,176,208);
		GameCanvas.graphics2.drawLine(argX1,argY1,argX2,argY2);
	}
	
	/**
	 * Draws argMinDigits digits from the ten-thousands place down, each through rect digit+11.
	 * argNumber must lie in 0..99999 so that every digit indexes rects 11..20. Example: 12345 with
	 * 5 digits gives 1, 2, 3, 4, 5.
	 */
	public void drawScore(int argNumber, int argX, int argY, Image argImage, short[][] argRectArray,int argSpacing,int argMinDigits){
		loopIndex = 10000;	// divisor of the current digit
		choice=0;
		while(choice<argMinDigits){
				wobbleOffset = argNumber/loopIndex;
				GameCanvas.drawSprite(argImage, argRectArray[wobbleOffset+11][0], argRectArray[wobbleOffset+11][1], argRectArray[wobbleOffset+11][2],argRectArray[wobbleOffset+11][3],argX+((argSpacing)*(choice)),argY,0);
				// Subtracting the drawn digit times its place leaves the remainder for the next,
				// smaller place.
				argNumber-=((wobbleOffset)*loopIndex);
				loopIndex /=10;
				choice++;
			}
	}
	
	/**
	 * While timer/100 is a multiple of 25, each call adds a bubble at x 50, 100 or 150 on the
	 * bottom edge.
	 */
	public void maybeSpawnBubble(){
		 if (game.timer/100%25==0){
			 bubbles.addElement(new Drifter(50+(50*Math.abs(random.nextInt()%3)),204));// one of three starting columns
		}
	}
	
	/**
	 * Draws the four corner marks around the selected slot. The box starts at x 146 + slot*7, y 21
	 * and is 8 pixels each way, so slot 2 starts at x 160.
	 */
	public void drawSlotMarks(){
		GameCanvas.graphics2.setColor(0x2B10FF);
		GameCanvas.graphics2.setClip(0, 0, 176, 204);
		int a=1;
		while(a<5){
			drawCorner((menuX+(selectedSlot*7))-4,menuY-9,a,GameCanvas.graphics2,8,8);	// marks the four corners around the selected slot
			a++;
		}
	}
	public void drawBackground(){
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[4][0], GameCanvas.iconRects[4][1], GameCanvas.iconRects[4][2], GameCanvas.iconRects[4][3],0,204-GameCanvas.iconRects[4][3],0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[5][0], GameCanvas.iconRects[5][1], GameCanvas.iconRects[5][2], GameCanvas.iconRects[5][3],15,204-GameCanvas.iconRects[4][3]-GameCanvas.iconRects[5][3],0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[6][0], GameCanvas.iconRects[6][1], GameCanvas.iconRects[6][2], GameCanvas.iconRects[6][3],22,204-GameCanvas.iconRects[4][3]-GameCanvas.iconRects[6][3],0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[1][0], GameCanvas.iconRects[1][1], GameCanvas.iconRects[1][2], GameCanvas.iconRects[1][3],176-GameCanvas.iconRects[1][2],204-GameCanvas.iconRects[1][3],0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[7][0], GameCanvas.iconRects[7][1], GameCanvas.iconRects[7][2], GameCanvas.iconRects[7][3],176-GameCanvas.iconRects[1][2]+1,204-GameCanvas.iconRects[1][3]-GameCanvas.iconRects[7][3]+1,0);
		GameCanvas.drawSprite(GameCanvas.spriteSheets[3], GameCanvas.iconRects[8][0], GameCanvas.iconRects[8][1], GameCanvas.iconRects[8][2], GameCanvas.iconRects[8][3],176-GameCanvas.iconRects[1][2]+21-3,204-GameCanvas.iconRects[1][3]-GameCanvas.iconRects[8][3],0);
	}
	/**
	 * Each case draws a three-pixel L at one corner of the box. argCorner 1 to 4 selects top left,
	 * top right, bottom left or bottom right, and any other value draws nothing.
	 */
	public void drawCorner(int argX, int argY, int argCorner, Graphics argGraphics, int argWidth, int argHeight){
		argGraphics.setClip(0,0,176,204);
		argGraphics.setColor(0x2B10FF);
		switch(argCorner){
		case 1:	// top left
			argGraphics.fillRect(argX,argY,1,1);
			argGraphics.fillRect(argX+1,argY,1,1);
			argGraphics.fillRect(argX,argY+1,1,1);
			break;
		case 2:	// top right
			argGraphics.fillRect(argX+argWidth,argY,1,1);
			argGraphics.fillRect(argX+argWidth-1,argY,1,1);
			argGraphics.fillRect(argX+argWidth,argY+1,1,1);
			break;
		case 3:	// bottom left
			argGraphics.fillRect(argX,argY+argHeight,1,1);
			argGraphics.fillRect(argX,argY+argHeight-1,1,1);
			argGraphics.fillRect(argX+1,argY+argHeight,1,1);
			break;
		case 4:	// bottom right
			argGraphics.fillRect(argX+argWidth,argY+argHeight,1,1);
			argGraphics.fillRect(argX+argWidth-1,argY+argHeight,1,1);
			argGraphics.fillRect(argX+argWidth,argY+argHeight-1,1,1);
			break;
		}
	}
	/**
	 * True for levels 4, 8, 12 and so on, including level 0.
	 */
	public boolean isSpawnTurn(){
		if(game.levelNumber%4==0 ){
			return(true);
		}
		return(false);
	}
	/**
	 * hookAnim[0] counts drawn splash frames. A frame is drawn, and counted, only when a random y
	 * within 39 pixels of hookY lands below row 54. After argMaxFrames+1 drawn frames the line
	 * goes back up and both spreads are set to 80. Both spreads must be nonzero, since they are
	 * used as divisors.
	 */
	public void drawHook(Image argImage, short[][] argRectArray, int argIndex, int argMaxFrames, int argSpreadX, int argSpreadY){
		if(hookAnim[0]>argMaxFrames){	// animation finished, the line is back up
			hookAnim[0]=0;
			lineDown=false;
			hookDelay=80;
			hookCountdown=80;
		}else{
			int splashY = hookY+rng.nextInt()%40;
			if(splashY>204-150){
				int frame = Math.abs(rng.nextInt()%2);
				GameCanvas.drawSprite(argImage, argRectArray[argIndex+frame][0], argRectArray[argIndex+frame][1], argRectArray[argIndex+frame][2], argRectArray[argIndex+frame][3],hookX+rng.nextInt()%argSpreadX,hookY+rng.nextInt()%argSpreadY,0);
				hookAnim[0]++;
			}
		}
	}
	/**
	 * State 1 drops the line at the fisher body, removes every caught fish and caught predator,
	 * and resets the body. State 2 turns predators into fish and fish into predators, then refills
	 * the screen. Other values do nothing.
	 */
	public void useItem(int itemState){
		switch(itemState){
		case 1:
			lineDown = true;
			hookX = fisher.body.getX();
			hookY = fisher.body.getY();
			hookDelay = 20;
			hookCountdown = 20;
			if(fishes.size()>0){
			loopIndex=0;
				// The index advances only when nothing was removed, so the element that shifts
				// into the freed slot is still checked.
				while(loopIndex<fishes.size()){
					if(((Actor)(fishes.elementAt(loopIndex))).state==Actor.STATE_DEAD){
						fishes.removeElementAt(loopIndex);
					}else{
						loopIndex++;
					}
				}
			}
			if(predators.size()>0){
				loopIndex=0;
				while(loopIndex<predators.size()){
					if(((Monster)predators.elementAt(loopIndex)).hitFlag==3){
						predators.removeElementAt(loopIndex);
					}else{
						loopIndex++;
					}
				}
			}
			fisher.body.reset();
			break;
		// Predator kinds 1, 3 and 4 become fish types 0..3, kinds 2, 6 and 7 become 4..7, and kind
		// 5 becomes 8..10. Other kinds produce no fish.
		case 2:		// swaps the fish and the predators currently on screen
			Vector newFish = new Vector(10);
			loopIndex=0;
			while(loopIndex<predators.size()){
				switch(((Monster)predators.elementAt(loopIndex)).kind){
				case 1:
				case 3:
				case 4:
					// r%10 > 0 is true for 1..9 only, so slightly under half of the new fish face
					// right (true).
					choice = rng.nextInt()%10;
					if(choice>0){
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%4),true,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}else{
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%4),false,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}
					break;
				case 2:
				case 6:
				case 7:
					choice = rng.nextInt()%10;
					if(choice>0){
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%4)+4,true,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}else{
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%4)+4,false,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}
					break;
				case 5:
					choice = rng.nextInt()%10;
					if(choice>0){
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%3)+8,true,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}else{
						newFish.addElement(new Actor(Math.abs(rng.nextInt()%3)+8,false,((Monster)predators.elementAt(loopIndex)).getX(),((Monster)predators.elementAt(loopIndex)).getY()));
					}
					break;
				}
				loopIndex++;
			}
			loopIndex=0;
			while(loopIndex<fishes.size()){
				switch(((Actor)fishes.elementAt(loopIndex)).type){
				case 0:
				case 1:
				case 2:
				case 3:
					// r%2 is -1, 0 or 1, and each value picks one of the three monster kinds for
					// this size class.
					choice = rng.nextInt()%2;
					switch(choice){
					case -1:
						predators.addElement(new Monster(1,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					case 0:
						predators.addElement(new Monster(3,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					case 1:
						predators.addElement(new Monster(4,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					}
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					choice = rng.nextInt()%2;
					switch(choice){
					case -1:
						predators.addElement(new Monster(2,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					case 0:
						predators.addElement(new Monster(6,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					case 1:
						predators.addElement(new Monster(7,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
						break;
					}
					break;
				case 8:
				case 9:
				case 10:
					predators.addElement(new Monster(5,((Actor)fishes.elementAt(loopIndex)).getX(),((Actor)fishes.elementAt(loopIndex)).getY()));
					break;
				}
			loopIndex++;
			}
			// Swaps in the new list. Fish without a matching type case produce no monster.
			fishes.removeAllElements();
			fishes = newFish;
			newFish = null;
			// Refills from the pattern with wraparound until maxFishCount is reached. The pattern
			// entries passed in make these fish enter from the edges.
			while(isFull()==false){	// refill the screen (if not too full)
				if(patternIndex>=spawnPattern.length){
					patternIndex=0;
				}
				spawnFish(spawnPattern[patternIndex]);
				patternIndex++;
			}
			break;
		}
		
	}

	/**
	 * Adds 1 to 3 monsters of kind 3..7 at x 0..124 on row 179, near the bottom.
	 */
	public void spawnPredators(){
		loopIndex = Math.abs(rng.nextInt()%3)+1;	// number of predators to add
		while(loopIndex>0){
			choice = Math.abs(rng.nextInt()%5)+3;
			predators.addElement(new Monster(choice,Math.abs(rng.nextInt()%125),204-25));
			loopIndex--;
		}
	}

	/**
	 * Returns true at maxFishCount fish or more. The fill loops in update and useItem stop on it.
	 */
	public boolean isFull(){
		int amt=0;
		amt=fishes.size();
		if(amt>=maxFishCount){
			return(true);
		}
		return false;
	}

	
	/**
	 * Order per frame: fill the screen, update bubbles, replace fish that left the screen, handle
	 * keys and the fisher, test hook collisions, apply the speed boost, score predators and then
	 * fish hauled above the fisher, run fish-to-fish collisions every 30 frames, and release
	 * queued monsters.
	 */
	public void update(int argBtn, int key){
		// Wraps patternIndex before each read, so a pattern of any length keeps supplying fish.
		while(isFull()==false){// fill the screen
				if(patternIndex>=spawnPattern.length){
					patternIndex=0;
				}
				spawnFish(spawnPattern[patternIndex]);
				patternIndex++;
		}
		maybeSpawnBubble();
		if(bubbles.size()>0){
			for(loopIndex=0;loopIndex<bubbles.size();){
				((Drifter)bubbles.elementAt(loopIndex)).wander(random);
				if(((Drifter)bubbles.elementAt(loopIndex)).hasSurfaced()==true){
					bubbles.removeElementAt(loopIndex);
				}
				loopIndex++;
			}
		}
		loopIndex = 0;					// go through each actor on the screen
		while(loopIndex<fishes.size()){
			// The replacement is appended to the end of the vector. It then takes the old fish's
			// y, so it keeps the same lane, before the old fish is removed.
			if(((Actor)fishes.elementAt(loopIndex)).isOnScreen()==false){			// a fish that left the screen is replaced by a new one of the same type
				spawnFish(((Actor)fishes.elementAt(loopIndex)).type);
				((Actor)fishes.elementAt(fishes.size()-1)).setY(((Actor)fishes.elementAt(loopIndex)).getY());
				fishes.removeElementAt(loopIndex);
			}
			loopIndex++;
		}
		handleKey(argBtn,key);
		//update selector (which then calls updates to the actor)
		fisher.onKey(argBtn, key);	// this is what looks for cursor input
		fisher.update(this);
		
		//check if any of the fish got hit
		if(fisher.body.getAction()==Hitbox.ACTION_INCREASE || fisher.body.getAction()==Hitbox.ACTION_PENDING){
			loopIndex = 0;
			while(loopIndex<fishes.size()){
				fisher.body.checkPlayerCollision((Actor)fishes.elementAt(loopIndex));
				loopIndex++;
			}			
		}       
		// A caught fish moving no faster than the body is raised by bonusPercent, and the same
		// speed goes to the body. With velocity 3 and bonus 20, 3*120 = 360, which rounds up to 4.
		// With bonus 0 it stays 3.
		if(fisher.body.active==true){
			multiplierActive=true;
			loopIndex=0;
			while(loopIndex<fishes.size()){
				if(((Actor)fishes.elementAt(loopIndex)).state==Actor.STATE_DEAD && ((Actor)fishes.elementAt(loopIndex)).velocity<=fisher.body.speed){
					int boosted = ((Actor)fishes.elementAt(loopIndex)).velocity*(100+bonusPercent);
					int newSpeed;
					if((boosted%100)!=0){	// round up
						newSpeed=1+(boosted/100);
					}else{
						newSpeed=boosted/100;
					}
					fisher.body.speed = newSpeed;
					((Actor)fishes.elementAt(loopIndex)).velocity=newSpeed;
				}
				loopIndex++;
			}
		}
		if(fisher.body.getAction()==Hitbox.ACTION_INCREASE || fisher.body.getAction()==Hitbox.ACTION_PENDING){
			loopIndex = 0;
			while(loopIndex<predators.size()){
				fisher.body.checkCollision(((Monster)predators.elementAt(loopIndex)),this);
				loopIndex++;
			}
		}
		
		loopIndex =0;
		while(loopIndex<predators.size()){
			// A caught predator scores once it is above the fisher's y. With item 1 the weight is
			// scaled by 11/10 with truncation, so weight 25 scores 27. act runs before the
			// removal.
			if(((Monster)predators.elementAt(loopIndex)).getY()<fisher.getY() && ((Monster)predators.elementAt(loopIndex)).getHitFlag()==3){
				if(game.itemUsed[1]==true){		//check if this item's been purchased from the store and if so give extra points
					game.score+=(((Monster)predators.elementAt(loopIndex)).getWeight()*11)/10;
				}else{
					game.score+=((Monster)predators.elementAt(loopIndex)).getWeight();
				}
				((Monster) predators.elementAt(loopIndex)).act(this);
				predators.removeElementAt(loopIndex);
			}
			loopIndex++;
		}
		
		loopIndex = 0;
		while(loopIndex<fishes.size()){
			// A caught fish above the fisher is scored, and a pattern fish is spawned in its place
			// before it is removed, so the count stays at maxFishCount.
			if(((Actor)fishes.elementAt(loopIndex)).getY()<fisher.getY() && ((Actor)fishes.elementAt(loopIndex)).getState()==Actor.STATE_DEAD){
				if(((Actor)fishes.elementAt(loopIndex)).type==10){
					bonusReached=true;
				}
				// Item 2 adds a flat 200 to type 3 fish on top of their score. Type 10 sets
				// bonusReached whatever items are held.
				if(game.itemUsed[2]==true && ((Actor)fishes.elementAt(loopIndex)).type==3){
					game.score+=((Actor)fishes.elementAt(loopIndex)).getScore()+200;
				}else{
					game.score+=((Actor)fishes.elementAt(loopIndex)).getScore();
				} 
				if(patternIndex>=spawnPattern.length){
					patternIndex=0;
				}
				spawnFish(spawnPattern[patternIndex]);
				patternIndex++;
				fishes.removeElementAt(loopIndex);
			}
			loopIndex++;
		}
		// Pairwise checks cost n*(n-1)/2 calls, so they run only on every thirtieth frame, and
		// only with more than 2 fish.
		if(GameCanvas.frameCount2%30==0){
			if(fishes.size()>2){
				for(loopIndex=0;loopIndex<fishes.size()-1;loopIndex++){
					for(choice=loopIndex+1;choice<fishes.size();choice++){
						((Actor)fishes.elementAt(loopIndex)).collidesWith(((Actor)fishes.elementAt(choice)));
					}
				}
			}
		}
		spawnFromQueue();
	}
}
