/*
 * Runs the player character as a state machine that advances once per tick. update first calls
 * updateState, which reads key presses, holds and releases through GameWorld's static queries and
 * may switch the numeric state. update then runs the motion for that state: it adds movement to
 * world.deltaX and world.deltaY and picks an image sheet, an animation row and a frame. The row
 * and frame combine into spriteIndex, which draw uses to cut a region out of frameRects and place
 * it with the per-facing offset tables. loadImages must fill heroImages before draw runs, and
 * update must run before each draw so that spriteIndex, imageIndex, flip and anchor match the
 * current state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero
{
	/**
	 * Used for sounds, spawned elements, movement deltas, ledge coordinates, health and screen
	 * changes.
	 */
	private GameWorld world;
	/**
	 * Draw origin; draw adds the per-frame offset to it, and ledge climbing and pole-roll release
	 * also move it directly.
	 */
	public int posX;
	public int posY;

	/**
	 * Besides sizing, width places heroScreenX, spawned shots and the pole-roll shift; height sets
	 * the ledge-climb rise and the shot spawn height.
	 */
	public int width;
	public int height;
	
	public byte			facing = 1;		//direction: 1=right, -1=left
	/**
	 * Offset within the current animation row; several states set it to -1 so their first tick's
	 * increment lands on 0.
	 */
	public byte			frame;
	/**
	 * Shared counter whose meaning depends on the state: idle pacing, landing delay, punch phase,
	 * pole-roll phase or power-weapon fire cycle.
	 */
	public byte			frameTick;
	/**
	 * Recomputed at the end of each update as poseFrameBase[animRow] plus frame.
	 */
	private byte		spriteIndex;	// index into frameRects and the offset tables
	/**
	 * Horizontal pixels per tick, multiplied by facing before it is added to deltaX in the jump,
	 * fall and roll-release states.
	 */
	public byte			speed;
	/**
	 * Used only while dying; it counts 0 to 5, so frameTick advances once every six ticks.
	 */
	public byte			animTick;
	/**
	 * Counts rising ticks; each one subtracts 9 from deltaY, and stepDone is set once stepCount
	 * reaches stepLimit, which ends the rise.
	 */
	public int			stepCount;
	public int			stepLimit;
	public boolean		stepDone;
	private byte		animRow      = 0;
	/**
	 * While true, update applies knockback and the health loss and counts hurtTimer up to 16
	 * before clearing it.
	 */
	public boolean		hurt   = false;
	private byte		hurtTimer = 0;
	/**
	 * Index into powerAmmo; 0 sends the attack key to the plain swing state 13, and 1 or 2 send it
	 * to the power attack state 14.
	 */
	public byte			powerLevel=0;
	/**
	 * Shot counts per power level; levels 1 and 2 are decremented as they fire, and level cycling
	 * skips empty ones.
	 */
	public byte[]		powerAmmo={1,0,0};

	/**
	 * Both switches in this class use the same state numbers, so a new state needs matching cases
	 * in updateState and update.
	 */
	public byte state = 0;
	
	private byte		imageIndex;	// which image sheet	
	/**
	 * Counts ticks that the charge key is held, capped at 10, and reset to 0 when the charged
	 * punch finishes.
	 */
	public  byte comboCount;
	/**
	 * Transform values above 3 are the quarter-turn rotations, which draw uses to swap the drawn
	 * width and height.
	 */
	private byte		flip;		// Sprite transform
	/**
	 * Outside the pole roll it goes straight to drawRegion, where 0 means top-left; updateState
	 * resets it to 0 when the roll ends.
	 */
	private byte		anchor;		// PIVOT_* used while pole rolling
	
	//image sheets 
	public static Image	heroImages[];
	
	//pivot per roll step: row 0 facing right, row 1 facing left
	private byte		anchorTable[][]	={
		{	PIVOT_BODY,
			PIVOT_SHOULDER,
			PIVOT_LEGS,
			PIVOT_HAND
		},
		{	PIVOT_SHOULDER,
			PIVOT_BODY,
			PIVOT_HAND,
			PIVOT_LEGS
		},		
	};
	//transform per roll step: row 0 facing right, row 1 facing left
	private byte		transformTable[][]= {
		{	Sprite.TRANS_NONE,
			Sprite.TRANS_ROT270,
			Sprite.TRANS_ROT180,
			Sprite.TRANS_ROT90
		},
		{	Sprite.TRANS_MIRROR,
			Sprite.TRANS_MIRROR_ROT90,
			Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_MIRROR_ROT270
		}
	};
	
	//
	// FRAME DATA
	//
	
	//
	// source rectangles for animation frames
	// each frame is 4 shorts: { x, y, w, h }
	//
	public short[]		frameRects	={
		0,0,
		24,33,
		
		24,0,
		23,33,
		
		47,1,
		31,32,
		
		78,1,
		30,32,
		
		108,2,
		28,31,
		
		136,3,
		20,30,
		
		156,2,
		32,31,
		
		188,2,
		28,31,
		
		216,4,
		30,29,
		
		246,0,
		29,33,
		
		275,13,
		34,20,
		
        0,27,
        26,26,
        
		26, 14,
		17, 39,
		
		43,14,
		16, 39,
		
		59,20,
		24, 33,
		
		83,17,
        30, 36,
		
		113,1,
		32, 52,
		
		146,0,
		32, 53,
		
		178,16,
		32, 37,
		
		0,6,
		32,34,
		
		33,8,
		29,32,
		
		63,11,
		28,29,
		
		91,12,
		28,28,
		
		119, 12,
		28, 28,
		
		148,0,
		31,40,
		
		0,0,
		40,19,
		
		40,0,
		18,42,
		
		0,20,
		21,20,
		
		0,5,
		30,34,
		
		30, 12,
		21, 27,
		
		51, 0,
		22, 38,
		
		74,8,
		22,31,
		
		96,11,
		25,28,
		
		0,1,
		15,38,
		
		16,0,
		16,39,
		
		32,9,
		23,30,
		
		55,15,
		27,24,
		
		82,28,
		41,11,
		
		0,8,
		25,32,
		
		25,11,
		37,29,
		
		62,7,
		36,33,
		
		98,8,
		29,32,
		
		127,8,
		27,32,
		
		155,8,
		23,32,
		
		179,0,
		31,40,
		
		0,0,
		23,46,
		
		23,6,
		53,40,		
				
		76,16,
		40,30,
		
		116, 17,
		23, 29,
		
		139, 17,
		38, 29, 
				
	};
			 
			 
	//x/y draw offset for each frame when facing right
	private byte		offsetsRight[]={
		0,0,
		0,0,
		
		-4,1,
		-3,1,
		
		-2,1,
		2,2,
		
		-4,1,
		-2,1,
		
		-5,2,
		-5,0,
		
		-4,13,
		0,7,
		
		1,-6,
		6,-7,
		
		1,-2,
		-3,-7,
		
		-6,-23,
		-5,-24,
		
		-5,-5,
		-4,0,
		
		-2,1,
		-2,2,
		
		-2,3,
		-2,3,
		
		-3,-3,
		0,0,
		
		0,0,
		0,0,
		
		-26,1,
		-17,1,
		
		-18,-9,
		-6,-32,
		
		0,0,
		6,-5,
		
		5,-6,
		2,3,
		
		-4,9,
		-17,20,
		
		0,1,
		-1,4,		
		
        0,0,
        -8,1,
        
		-6,1,
		1,1,
		
		3,-8,
		0,-13,
		
		0,-7,
		0,3,
		
		1,4,
		1,4,
	};
	//x/y draw offset for each frame when facing left
	private byte		offsetsLeft[]={
		6,0,
		7,0,
		
		3,1,
		3,1,
		
		4,1,
		8,2,
		
		2,1,
		4,1,
		
		5,2,
		6,0,
		
		0,13,
		-2,7,
		
		6,-6,
		2,-7,
		
		-1,-2,
		-3,-7,
		
		-2,-23,
		-3,-24,
		
		-3,-4,
		-4,0,
		
		-2,1,
		-2,-2,
		
		-2,-3,
		-3,4,
		
		-3,-3,
		0,0,
		
		0,0,
		0,0,
		
		31,1,
		31,1,
		
		31,-9,
		19,-32,
		
		0,0,
		3,-5,
		
		3,-6,
		-1,3,
		
		1,9,
		0,20,
		
		-1,1,
		-12,4,		
		
        -12,0,
        3,1,
        
		3,1,
		0,1,
		
		-10,-8,
		1,-13,
		
		-29,-7,
		-15,3,
		
		0,4,
		-15,4,
	};

	// first sprite index of each animation row
	private byte		poseFrameBase[]={
	0,  // 0 stand
    2,  // 1 run
    11, // 2 jump
    19, // 3 long jump
    25, // 4 pole roll
    28, // 5 ledge hang
    33, // 6 dying
	38, // 7 punch
	45, // 8 sword
	};
	
	// pivot anchors used while pole rolling
	private static final byte		PIVOT_LEGS  = Graphics.BOTTOM | Graphics.LEFT;
	/**
	 * These are MIDP Graphics anchors. They are also switch labels in draw, so they must stay
	 * distinct.
	 */
	private static final byte		PIVOT_BODY  = Graphics.TOP | Graphics.RIGHT;
	/**
	 * In draw, PIVOT_HAND ends the region at the pivot on both axes, PIVOT_BODY only on x and
	 * PIVOT_LEGS only on y, while PIVOT_SHOULDER falls through to the default top-left placement.
	 */
	private static final byte		PIVOT_HAND   = Graphics.BOTTOM | Graphics.RIGHT;
	private static final byte		PIVOT_SHOULDER   = Graphics.TOP | Graphics.LEFT;
	
	
	/**
	 * Callers should pass facing as 1 or -1, because update tests facing==1 and treats every other
	 * value as facing left.
	 */
	public Hero(int x, int y, int w, int h, int facing, GameWorld game)
	{
		world=game;
		posX = x;
		posY = y;	
		width= w;
		height= h;
		this.facing=(byte)facing;
	}
	
	/**
	 * Fills slots 0 to 7, which match the imageIndex values update assigns. An exception is
	 * printed, not rethrown, so any sheets after the failing one stay null.
	 */
	public static void loadImages(){
		try
		
		{heroImages=new Image[11];
			
			
			heroImages[0]=Image.createImage("/h_st_run.png");
			heroImages[1]=Image.createImage("/h_jump.png");
			heroImages[2]=Image.createImage("/h_longjump.png");
			heroImages[3]=Image.createImage("/h_die.png");
			heroImages[4]=Image.createImage("/h_poleRoll.png");
			heroImages[5]=Image.createImage("/h_eg_hang.png");
			heroImages[6]=Image.createImage("/h_punch.png");
			heroImages[7]=Image.createImage("/h_sword.png");
		}
		
		catch(Exception ex_E)
		{	
			System.out.println("Error in Hero Image Creation :"+ex_E.toString());
	
		}
		
	}
	
	//
	// state logic
	//
	private void updateState(){
		// Only switches state and sets up counters; the movement for the new state happens later
		// in update. Exceptions are printed and the tick continues.
		try{
		switch (state) {
		case 0: // standing
			// The direction keys switch to running without a break, so a jump, roll or attack key
			// pressed on the same tick still overrides the state below.
			if (GameWorld.isKeyPressed(4) || GameWorld.isKeyHeld(4))
			{
				state=1;
				this.facing=1;
			}	
			else if (GameWorld.isKeyPressed(64) || GameWorld.isKeyHeld(64))
			{	
			state = 1;
			this.facing=-1;							
			}
			// The jump starts with stepLimit 2, and holding the key in state 2 raises it by one
			// per tick up to 5: held throughout, it becomes 3, 4, 5, giving five rises of 9, or 45
			// pixels.
			if (GameWorld.isKeyPressed(1)){
				// jump
				state=2;
				frame=-1;
				
				stepLimit=2;
				stepCount=0;
				stepDone=false;
				
				
				break;
			}
			if (GameWorld.isKeyPressed(2) || GameWorld.isKeyPressed(128)){
				// long jump
				state=3;
				frame=-1;
				
				stepLimit=4;
				stepCount=0;
				stepDone=false;
				
				// Key 2 leaps with facing 1; otherwise key 128 triggered the jump and facing
				// becomes -1.
				this.facing=(byte)(GameWorld.isKeyPressed(2)?1:-1);
				speed=3;
				
				break;
			} 
			
			if (GameWorld.isKeyPressed(16)){
				
				state=4;
				world.playSound(5);
				break;
			}
			if(GameWorld.isKeyPressed(256)){
				
				state=(byte)(powerLevel==0?13:14);
				world.playSound(7);
				frame=-1;
				frameTick=0;
				break;
			}
			if(GameWorld.isKeyPressed(2048)){
				state=11;
				world.playSound(6);
				frame=-1;
				frameTick=0;
				break;
			}
			
			// cycle through the power weapons that still have ammo
			if(GameWorld.isKeyPressed(1024) && (powerAmmo[1]>0||powerAmmo[2]>0)){
				// Example with powerAmmo {1,0,3}: level 0 becomes 1, which is empty, so it jumps
				// to 2; from 2 it becomes 3 and wraps to 0.
				powerLevel++;
				if(powerLevel>2){
					powerLevel=0;
					break;
				}
				if(powerAmmo[1]<=0 && powerLevel==1){
					powerLevel=2;
					break;
				}
				if(powerAmmo[2]<=0 && powerLevel==2){
					powerLevel=0;
					break;
				}
			}
		
			
			break;
		case 1: // running
		case 9: // skidding to a stop
			// Releasing a direction stops at once (state 0) when the hero is blocked on either
			// side, or skids in state 9 otherwise; a direction still held on the same tick
			// switches back to running just below.
			if (GameWorld.isKeyReleased(4)||GameWorld.isKeyReleased(64))
			{
			if(GameWorld.blockedLeft||GameWorld.blockedRight){
				state=0;
			} else {
				state=9;
			}
				frame=0;
				frameTick=0;				
			}
			
			
			if (GameWorld.isKeyHeld(4))
			{
				state=1;
				this.facing=1;
			}
			
			else	 
			if (GameWorld.isKeyHeld(64))
			{
				state=1;
				this.facing=-1;
			
			}
			
			else	 
			if (GameWorld.isKeyPressed(256))
			{
			
			state=13;
			world.playSound(7);
			frame=-1;
			}
			
			// Holding 2048 enters the charging punch, but a fresh press on the same tick wins and
			// starts a plain punch, because that check runs later.
			if (GameWorld.isKeyHeld(2048)){
				state=12;
				frame=-1;
			}
			
			if(GameWorld.isKeyPressed(2048)){
				state=11;
				world.playSound(6);
				frame=-1;
				frameTick=0;
			}
			
			// Jumping from a run uses the long jump state 3 at speed 5, not the plain jump.
			if (GameWorld.isKeyPressed(1)){ 
				state=3;
				frame=-1;			
				stepLimit=2;
				stepCount=0;
				stepDone=false;
				speed=5;
				break;
			}

			if (GameWorld.isKeyPressed(16)){ 			
				state=4;
				world.playSound(5);
				break;
			}
			break;
		case 4:
			if (GameWorld.isKeyReleased(16)){
				state=0;
			}
			break;
		case 13: // sword swing
			// update ends the swing once frame passes 3, so resetting it to -1 at frame 3 loops
			// the swing from frame 0 while the key is held.
			if (GameWorld.isKeyHeld(256) && frame==3){
				frame=-1;
			}
			break;
		case 14: // power weapon attack
			if(GameWorld.isKeyHeld(256) && powerAmmo[powerLevel]>0){
				// frameTick cycles 0 to 5, so level 1 fires one shot every six held ticks, spawned
				// width/2 behind posX when facing left or at posX+width when facing right, a
				// quarter of the height down.
				frameTick=(byte)(frameTick<5?frameTick+1:0);
				if(frameTick==1 && powerLevel==1){
					System.out.println("create power wepone 1");
					world.addElement(new GameElement(posX+(facing<0?-(width>>1):width),posY+(height>>2),29,24,9*facing,0,false,6,0,0,world));
					powerAmmo[powerLevel]--;
				}else if(powerLevel==2){
					System.out.println("create power wepone 2");
					powerAmmo[powerLevel]--;
				}
			}else{
				// On release or empty ammo the hero returns to standing, and an empty level falls
				// back to the default weapon.
				state=0;
				if(powerAmmo[powerLevel]<=0){
					powerLevel=0;
				}
			}
			System.out.println("frameCtr>>"+frameTick);
		break;
		case 11:// punch
			if (GameWorld.isKeyHeld(2048)){
				state=12;
				frame=-1;
				
			}
			break;
		case 12:// charging punch
			if (GameWorld.isKeyHeld(2048)){
				comboCount=(byte)(comboCount<10?comboCount+1:10);
				break;
			}
			// Frame 5 marks the strike: update's charging case then shows frame 6 for three ticks
			// before returning to standing.
			if (GameWorld.isKeyReleased(2048)){
				frame=5;
				frameTick=0;
				world.playSound(6);
			}
			break;
		case 6:// falling
			speed=0;
			if (GameWorld.isKeyHeld(4)||GameWorld.isKeyHeld(2))
			{
				// With a ledge available the hero snaps to world.ledgeX/ledgeY and starts
				// climbing; otherwise a held direction only steers the fall at speed 2, which is
				// reset to 0 every tick.
				if(GameWorld.canGrabLedge){
					state=8;
					posX=world.ledgeX; posY=world.ledgeY;					
					frame=-1;	
					
				}
			
			this.facing=1;
			speed=2;
			
			
			}
			
			else
			if (GameWorld.isKeyHeld(64)||GameWorld.isKeyHeld(128))
			{
				if(GameWorld.canGrabLedge){
					state=8;
					posX=world.ledgeX; posY=world.ledgeY;					
					frame=-1;					
				}
			this.facing=-1;
			speed=2;
			
			}
			
		break;
		case 7:// long jump descent
			speed=0;
			if (GameWorld.isKeyHeld(4)||GameWorld.isKeyHeld(2))
			{
				if(GameWorld.canGrabLedge){
					state=8;
					posX=world.ledgeX; posY=world.ledgeY;					
					frame=-1;	
					
				}
			
			this.facing=1;
			speed=2;
			
			
			}
			
			else
			if (GameWorld.isKeyHeld(64)||GameWorld.isKeyHeld(128))
			{
				if(GameWorld.canGrabLedge){
					state=8;
					posX=world.ledgeX; posY=world.ledgeY;					
					frame=-1;	
					
				}
			
			this.facing=-1;
			speed=2;
			
			}
			
		break;
		case 2: // jump
			if (GameWorld.isKeyHeld(1)){
				
				// holding the key makes the jump higher
				stepLimit=(stepLimit<5?stepLimit+1:stepLimit);
				
			}
			if (GameWorld.isKeyHeld(4)||GameWorld.isKeyHeld(2)){
				this.facing=1;
				speed=3;
			}
			else if (GameWorld.isKeyHeld(64)||GameWorld.isKeyHeld(128)){
				this.facing=-1;
				speed=3;
			}
			else if(GameWorld.isKeyPressed(16)){
					
				// The ground pound can only start when no direction is held, since those branches
				// are checked first.
				state=18;
				frame=7;
				frameTick=0;
			}
			break;
		case 3: // long jump
			if (GameWorld.isKeyHeld(1)){
				
				stepLimit=(stepLimit<5?stepLimit+1:stepLimit);
				
			}
			if (GameWorld.isKeyHeld(4)){
				this.facing=1;
				
				speed=5;
			}
			else if (GameWorld.isKeyHeld(64)){
				
				this.facing=-1;
				
				speed=5;
			}
			
			break;
		
		case 16:// pole roll
		// The roll releases on the tick frameTick reaches 19: a held direction gives speed 4,
		// otherwise the hero rises straight up.
		if(frameTick==19)
		{
			if (GameWorld.isKeyHeld(4) || GameWorld.isKeyHeld(64)) {
			speed = 4;
			state = 17;
			frame = -1;
			stepLimit = 5;
			stepCount = 0;
			stepDone = false;
			frameTick=0;
			anchor=0;

			} else {
			speed=0;
			state = 17;
			frame = -1;
			stepLimit = 5;
			stepCount = 0;
			stepDone = false;
			frameTick=0;
			anchor=0;
		
				
			}
		if(facing<0) posX-=width;
		}
		break;
		default:			
}
		}catch(Exception ex_E){

			System.out.println("err in updateHero>>"+ex_E);
		}
	}
	

	//
	// state logic + motion generation
	//
	public final void update()
	{
	try{
		
		// While world.screenState is 18, input is ignored and the current state keeps running.
		if(world.screenState!=18){
		updateState();
		}
		// Facing right puts the hero's right edge at screen centre, facing left its left edge:
		// with screen width 240 and width 24, heroScreenX is 96 or 120.
		if (this.facing==1) {
			flip=Sprite.TRANS_NONE;
			world.heroScreenX=(GameWorld.screenWidth>>1)-this.width;
        } else {
            flip=Sprite.TRANS_MIRROR;
            world.heroScreenX=(GameWorld.screenWidth>>1);            
        }
        
		switch (state)
		{
			case 0: // standing
				speed=0;
				animRow=0;
				// The idle frame advances every fourth tick and cycles between 0 and 1.
				frameTick++;
				if(frameTick>3){
					frame++;
					frameTick=0;
				}	
				
				
				imageIndex=0;
				if(frame>1)
					frame=0;
				if(!GameWorld.onGround && !GameWorld.onPlatform){ // nothing underneath: start falling
					imageIndex=1;
					frame=2;
					state=6;
					animRow=2;				
				}
				break;
			case 1: // running
				animRow=1;
				// Running cycles frames 0 to 7, which are sprites 2 to 9; frame 8 (sprite 10) is
				// the crouch that landing states pick with animRow 1.
				frame++;
				imageIndex=0;
				if(frame>7)
					frame=0;
				world.deltaX+=(6*facing);
				
				if(!GameWorld.onGround && !GameWorld.onPlatform){ // nothing underneath: start falling
				imageIndex=1;
				frame=2;
				state=6;
				animRow=2;				
			}
			break;
				
			case 2: // jump
				animRow=2;
				imageIndex=1;
				world.deltaX+=(speed*facing);				
				// Once the rise is done the hero goes to the falling state and starts moving down
				// 4 pixels per tick.
				if(stepDone&& !GameWorld.onGround){
					
					if(frame<3)
						frame++;
					state=6;
					world.deltaY+=4;
					break;
				}
				else 
					if(stepDone&&GameWorld.onGround){
					
						frame=3;					
						state=6;
					world.deltaY+=4;
						break;



				}	else
				if(stepCount<stepLimit){
					// On the tick frame becomes 0 there is no rise, so takeoff has a one-tick
					// crouch.
					if(frame<2)
						frame++;
					if(frame!=0){
						world.deltaY-=9;
						
						stepCount++;
					
					}
					if(stepCount>=stepLimit)
						stepDone=true;		
				}	
				break;
		
			case 3: // long jump
				animRow=3;
				imageIndex=2;
				world.deltaX+=(speed*facing);
				
				if(stepDone&& !GameWorld.onGround)
				{
					if(frame<2)
						frame++;
					state=7;
					world.deltaY+=1;
					break;
				}
				else 
					if(stepDone&&GameWorld.onGround){
					
						frame=2;					
						state=7;
					world.deltaY++;
						break;
				}	else
				if(stepCount<stepLimit){
					// Unlike the plain jump, every step rises, so a running long jump (limit 2)
					// climbs 18 pixels.
					if(frame<1)
						frame++;
				
					world.deltaY-=9;
					stepCount++;
					if(stepCount>=stepLimit)
						stepDone=true;		
				}	

				break;
			case 18: // ground pound start
			{
			// groundPound stays set into the falling state, where it makes the fall 9 pixels per
			// tick and adds a sound and screen shake on landing.
			GameWorld.groundPound=true;			
				animRow=2;
				imageIndex=1;
				frame=7;
				stepDone=true;
			world.shakeFrames=2;	
					frameTick++;
					if(frameTick>2){
					frame=3;
					state=6;
					frameTick=0;
					}
			}		
				
			
			break;
			
			case 4: 

				imageIndex=0;
				animRow=1;
				frame=8;
				break;
			case 5: // dying

				imageIndex=3;
				animRow=6;
				animTick++;
				if (animTick>5){
					animTick=0;	
					frameTick++;
				}
				if(frameTick<7){

					if (animTick==0){ // flicker
						frame=(byte)(frame==0?1:0);
					}
					
				} else{
					frame++;
				}
				if(frame>4){
					frame=4;
					world.screenState=9;
					world.stateTimer=0;
					world.nextScreen=36;
				}			
				break;
			case 6:// falling
				this.animRow=2;
				// Landing takes three ground ticks: frameTick is zeroed on every airborne tick,
				// counts 1, 2, 3 from touchdown, shows crouch frame 8 meanwhile, and on the third
				// tick returns to standing.
				if(GameWorld.onGround){ // landed
					frameTick++;
					if(frame == 8 && frameTick >= 3){
						stepDone=false;
					
						speed=0;
						world.deltaX=0;
						frame=0;
						imageIndex=0;
						state=0;
						animRow=0;
						frameTick=0;
						if(GameWorld.groundPound){
							world.playSound(1);
							world.shakeFrames=6;
						}
						break;
					}
					
					imageIndex=0;
					animRow=1;
					frame=8;
					
					
					break;
				}
				world.deltaX+=(speed*facing);
				
				frameTick=0;
				
				animRow=2;
				imageIndex=1;
				// Falling frames climb to 5 and then alternate between 5 and 6, for example 2, 3,
				// 4, 5, 6, 5, 6.
				frame=(byte)(frame<5?frame+1:(frame==5?6:5));
				
					if(GameWorld.groundPound){
					world.deltaY+=9;
				}
				else 
				world.deltaY+=4;
				break;
			case 7:// long jump descent
				world.deltaX+=4*facing;
				animRow=3;
				imageIndex=2;
				if(GameWorld.onGround){
					// A long-jump landing takes two ground ticks: first the crouch, then standing.
					if(frame!=8){
						imageIndex=0;
						animRow=1;
						frame=8;
						break;
					}
					stepDone=false;
					speed=0;
					world.deltaX=0;
					frame=0;
					imageIndex=0;
					state=0;
					animRow=0;
					break;
				}
					frame=(byte)(frame==3?4:3);
				world.deltaY+=4;
				break;	
			case 8:// climbing onto a ledge
				
				animRow=5;
				imageIndex=5;
				
				// Climb frames 0 to 3 take one tick each, then frame 4 is held for four ticks. On
				// the first of these the hero rises by height+9 onto the ledge, and after the last
				// it enters the falling state so the landing sequence settles it.
				if(frame<3){
					frame++;
					frameTick=0;
				}

				else {frame=4;
				frameTick++;				
				if(frameTick==1){
				
					posY=posY-height-9;
				
				}
				if(frameTick>3){
					frameTick=0;
				
					state=6;
				}
				}
		
				break;
			case 9:// skidding to a stop
			
				// A skid lasts two ticks: the first slides 3 pixels with run frame 3, and the
				// second returns to standing without moving.
				frameTick++;
				frame=3;
				imageIndex=0;
				animRow=1;
				if(frameTick>1){
					frame=0;
					frameTick=0;
					state=0;
					animRow=0;
					break;
				}
			world.deltaX+=(3*facing);
				break;
				
		
			case 13: // sword swing
				imageIndex = 7;
				animRow = 8;
				frame ++;
				
					if (frame > 3)
					{
						state = 0;
						imageIndex = 0;
						animRow    =0;
						frame=0;
					}
				break;
				case 14: // power weapon attack
					imageIndex = 7;
					animRow = 8;
					frame=4;
					break;
				
			case 16:// pole roll
				animRow=4;
				imageIndex=4;
				frame=0;
				frameTick++;
				// The phase is frameTick%8; its low bit alternates sprites 25 and 26, and phase>>1
				// picks one of four steps. Example facing right with frameTick 5: phase 5, frame
				// 1, step 2, so PIVOT_LEGS and TRANS_ROT180.
				frame=(byte)((frameTick%8)%2);			
			
				anchor=anchorTable[(facing==1?0:1)][((frameTick%8)>>1)];
				flip=transformTable[(facing==1?0:1)][((frameTick%8)>>1)];
				break;
			
			case 17:// pole roll release
				animRow=4;
				imageIndex=4;
				frame=2;
				// frameTick cycles 3, 2, 1, with the 0 it has on entry becoming 3, so only the
				// three rotated transforms of row 0 are used, whatever the facing.
				frameTick=(byte)(frameTick>1?frameTick-1:3);				
				flip=transformTable[0][frameTick];					
				
				world.deltaX+=(speed*facing);
				
				if(stepDone&& !GameWorld.onGround){
					
					state=6;
					world.deltaY+=4;
					break;
				} else
				if(stepCount<stepLimit){
					world.deltaY-=9;
					
					stepCount++;
					
					if(stepCount>=stepLimit)
						stepDone=true;		
				}	
				break;
			case 11:// punch
				animRow=7;
		        imageIndex = 6;

		        // From frame -1 and frameTick 0, ticks 1 to 3 show frames 0, 1, 1 and ticks 4 to 6
		        // show 0, 2, 0; on tick 7 the hero returns to standing.
		        frameTick ++;
		        if (frameTick < 4)
		        {
		      	  frame = (byte)((frame<1)?frame+1:1);  
		         }
		         else
		         {   
		         if (frameTick < 7)
		         {
		           frame = (byte)((frame==0)?2:0);
		         }
		         else
		         {
		        	 frameTick      = 0;
		        	 state          = 0;
		         }
		        }

		        break;
			case 12:// charging punch
				animRow=7;
				imageIndex = 6;
				// While charging, frame alternates 4 and 3, with the -1 set on entry turning into
				// 4 first.
				if (frame > 4){
				frameTick++;
				
				if (frameTick < 4)
				{
					frame = (byte)((frame<6)?frame+1:6);  
				}
				else
				{
					
					frame            = 5;
					state            = 0;
					frameTick        = 0;
					comboCount = 0;													
				}
				}
				else {
					
					frame = (byte)(frame==4?3:4);	
				}								
				break;
			
		}
		
		// Example: running row 1 with frame 3 gives sprite 5, region 136,3,20,30 in frameRects,
		// drawn at offset (2,2) when facing right.
		spriteIndex=(byte)(poseFrameBase[animRow]+frame);

		if (hurt)
		{
			if (!GameWorld.knockbackBlocked)
			{
					// Knockback moves the hero one pixel per tick against facing, only while
					// standing, running or skidding and only when the world does not block it.
					if((state==0|state==9 | state ==1 ))
					{
						world.deltaX-=facing;
				}
		}
			// Health drops by 5 once per hit, at hurtTimer 0; the timer then runs to 16 and clears
			// hurt, and draw skips the odd values.
			if(hurtTimer==0){
				world.heroHealth-=5;
			}
			hurtTimer++;
			if(hurtTimer>15){
				hurt=false;
				hurtTimer=0;
			}	
		}
	}catch(Exception ex_E){

		System.out.println("err in hero update>>"+ex_E);
		
	}
		
		
	}

	//
	// DRAWING
	//
	
	public final void draw(Graphics g)
	{	try{
		// State 19 draws nothing.
		if(state==19) return;

		// blink while hurt
	if((hurtTimer%2!=0)&&state!=5) return;
		
		if(state!=16){
		
	g.drawRegion(heroImages[imageIndex], frameRects[spriteIndex*4], frameRects[spriteIndex*4+1], frameRects[spriteIndex*4+2], frameRects[spriteIndex*4+3],
					flip,
					posX+(facing==1?offsetsRight[spriteIndex*2]:offsetsLeft[spriteIndex*2]),
					posY+(facing==1?offsetsRight[spriteIndex*2+1]:offsetsLeft[spriteIndex*2+1]),
					anchor);		
		
		
		}else{
			
			// rotated transforms swap width and height
			short drawnWidth,drawnHeight;
			
			// The Sprite transform constants above 3 are exactly the 90 and 270 degree rotations,
			// mirrored or not; sprite 25 is 40x19, so under TRANS_ROT270 it is drawn 19 wide and
			// 40 tall.
			if(flip>3){
				drawnWidth=frameRects[spriteIndex*4+3];
				drawnHeight=frameRects[spriteIndex*4+2];				
			}else{
				drawnWidth=frameRects[spriteIndex*4+2];
				drawnHeight=frameRects[spriteIndex*4+3];	
			}
			// Each pivot subtracts the drawn size and draws with the top-left anchor 0, which
			// keeps the chosen corner at the offset position as the frame rotates.
			switch(anchor){
			case PIVOT_BODY:
				g.drawRegion(heroImages[imageIndex], frameRects[spriteIndex*4], frameRects[spriteIndex*4+1], frameRects[spriteIndex*4+2], frameRects[spriteIndex*4+3],
						flip,
						posX+(facing==1?offsetsRight[spriteIndex*2]:offsetsLeft[spriteIndex*2])-drawnWidth,
						posY+(facing==1?offsetsRight[spriteIndex*2+1]:offsetsLeft[spriteIndex*2+1]),
						0);	
				break;
			case PIVOT_LEGS:
				g.drawRegion(heroImages[imageIndex], frameRects[spriteIndex*4], frameRects[spriteIndex*4+1], frameRects[spriteIndex*4+2], frameRects[spriteIndex*4+3],
						flip,
						posX+(facing==1?offsetsRight[spriteIndex*2]:offsetsLeft[spriteIndex*2]),
						posY+(facing==1?offsetsRight[spriteIndex*2+1]:offsetsLeft[spriteIndex*2+1])-drawnHeight,
						0);	
				break;
			case PIVOT_HAND:
				g.drawRegion(heroImages[imageIndex], frameRects[spriteIndex*4], frameRects[spriteIndex*4+1], frameRects[spriteIndex*4+2], frameRects[spriteIndex*4+3],
						flip,
						posX+(facing==1?offsetsRight[spriteIndex*2]:offsetsLeft[spriteIndex*2])-drawnWidth,
						posY+(facing==1?offsetsRight[spriteIndex*2+1]:offsetsLeft[spriteIndex*2+1])-drawnHeight,
						0);	
				break;
			default:
					
				g.drawRegion(heroImages[imageIndex], frameRects[spriteIndex*4], frameRects[spriteIndex*4+1], frameRects[spriteIndex*4+2], frameRects[spriteIndex*4+3],
						flip,
						posX+(facing==1?offsetsRight[spriteIndex*2]:offsetsLeft[spriteIndex*2]),
						posY+(facing==1?offsetsRight[spriteIndex*2+1]:offsetsLeft[spriteIndex*2+1]),
						0);	
				break;
			}
					}
	
	}catch(Exception ex_E){

		System.out.println("err in hero draw>>"+ex_E);
		
	}
	}
	
}
