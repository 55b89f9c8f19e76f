/*
 * Exercises ledge grabs, bar swings, the crumbling platform, the ground pound, crouching, the long
 * jump and power shots on level 1's map. Each move is checked through the hero's state number and
 * position and through GameWorld's static flags after each tick.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The hero's moves over level 1's map: a ledge at column 20, a bar at 27, a crumbling platform at 33. */
public class MovesTest extends GameTest
{
	/** Jumps with up and the given direction held; true if a ledge was offered on the way. */
	static boolean jumpHolding(int direction)
	{
		// moveHero recomputes canGrabLedge every tick, so it is OR'ed over the 20 rising ticks.
		// The last 20 ticks let the hero land.
		boolean offered = false;
		press(Canvas.UP);
		press(direction);
		for (int i = 0; i < 20; i++)
		{
			step(1);
			offered |= GameWorld.canGrabLedge;
		}
		release(Canvas.UP);
		release(direction);
		step(20);
		return offered;
	}

	@Test
	public void heroGrabsLedgeAndClimbsOntoIt()
	{
		// The hero is 24 wide, so his right side meets column 20's left edge.
		placeHero(20 * 18 - 24);
		press(Canvas.UP);
		press(Canvas.RIGHT);
		int climbed = -1;
		for (int i = 0; i < 30 && climbed < 0; i++)
		{
			step(1);
			climbed = world.hero.state == 8 ? i : -1;
		}
		assertTrue(climbed >= 0);
		// State 8 holds him with posY at row 8's top. With the map's top at y 4, that is 4 + 8 *
		// 18 = 148, the ledge's snapped ledgeY.
		assertEquals(4 + 8 * 18, world.hero.posY);
		release(Canvas.UP);
		release(Canvas.RIGHT);
		step(20);
		assertEquals(0, world.hero.state);
		assertTrue(GameWorld.onGround);
		// Once on the ledge his feet rest at 148, so posY is 148 - 33 = 115.
		assertEquals(4 + 8 * 18 - 33, world.hero.posY);
		assertTrue(world.hero.posX + world.scrollX + world.hero.width > 20 * 18);
	}

	@Test
	public void ledgeNeedsAnEmptyCellAboveAndTheHeroFacingIt()
	{
		// First he stands past the ledge column while facing right, so the cell ahead is not the
		// ledge. Then rows 4 to 7 of column 20 are made solid, which denies the empty cell above
		// that canGrabLedge requires.
		placeHero(20 * 18 + 18);
		assertFalse(jumpHolding(Canvas.RIGHT));
		assertEquals(STANDING_Y, world.hero.posY);
		for (int r = 4; r < 8; r++)
		{
			world.grid[r][20] = '#';
		}
		placeHero(20 * 18 - 24);
		assertFalse(jumpHolding(Canvas.RIGHT));
		assertEquals(STANDING_Y, world.hero.posY);
		assertEquals(0, world.hero.state);
	}

	@Test
	public void heroSwingsRoundTheBarAndLetsGoUpward()
	{
		// Centres the hero on bar column 27: 27 * 18 + 9 is the bar's middle, less half his width.
		placeHero(27 * 18 + 9 - 12);
		tap(Canvas.UP, 2);
		assertEquals(16, world.hero.state);
		// Catching the bar snaps posY to the bar row's top plus half a cell: 148 + 9 = 157.
		assertEquals(4 + 8 * 18 + 9, world.hero.posY);
		step(20);
		// After 20 ticks of swinging he is in state 17 and must then rise.
		assertEquals(17, world.hero.state);
		int y = world.hero.posY;
		step(3);
		assertTrue(world.hero.posY < y);
		step(30);
		assertEquals(0, world.hero.state);
		assertEquals(STANDING_Y, world.hero.posY);
	}

	@Test
	public void runningLongJumpThroughPlatformCrumblesIt()
	{
		// loadLevel turns each '~' into this character and lays a GameElement over it. checkFeet
		// counts the character as ground and as a platform.
		assertEquals('\u00ac', world.grid[9][33]);
		placeHero(33 * 18 - 38);
		press(Canvas.RIGHT);
		step(2);
		tap(Canvas.UP, 10);
		release(Canvas.RIGHT);
		// The running jump must leave the cell empty, and no element may remain.
		assertEquals('.', world.grid[9][33]);
		assertEquals(0, world.elements.size());
		step(5);
		assertEquals(STANDING_Y, world.hero.posY);
	}

	@Test
	public void groundPoundFallsFastShakesAndClears()
	{
		tap(Canvas.UP, 2);
		// Down tapped in the air gives state 18 with groundPound set.
		tap(Canvas.DOWN, 0);
		assertEquals(18, world.hero.state);
		assertTrue(GameWorld.groundPound);
		int landed = 0;
		for (int i = 0; i < 20 && landed == 0; i++)
		{
			step(1);
			landed = world.hero.state == 0 ? world.shakeFrames : 0;
		}
		// shakeFrames must read 5 on the landing tick. tick lowers it once per tick, so five more
		// ticks bring it to 0.
		assertEquals(5, landed);
		assertFalse(GameWorld.groundPound);
		step(5);
		assertEquals(0, world.shakeFrames);
		assertEquals(STANDING_Y, world.hero.posY);
	}

	@Test
	public void crouchHoldsAndLongJumpCarriesRight()
	{
		press(Canvas.DOWN);
		step(5);
		assertEquals(4, world.hero.state);
		release(Canvas.DOWN);
		step(1);
		assertEquals(0, world.hero.state);
		int x = world.hero.posX + world.scrollX;
		// Key 3 maps to bit 2 (up-right) and gives state 3. Within 15 ticks the jump must carry
		// him more than 20 px right.
		tap(Canvas.KEY_NUM3, 0);
		assertEquals(3, world.hero.state);
		step(15);
		assertEquals(0, world.hero.state);
		assertEquals(STANDING_Y, world.hero.posY);
		assertTrue(world.hero.posX + world.scrollX > x + 20);
	}

	@Test
	public void weaponCycleSkipsEmptyAndPowerShotEndsOffScreen()
	{
		// Level 1's first line sets these two counts.
		assertEquals(3, world.hero.powerAmmo[1]);
		assertEquals(2, world.hero.powerAmmo[2]);
		tap(Canvas.KEY_STAR, 0);
		assertEquals(1, world.hero.powerLevel);
		world.elements.removeAllElements();
		press(Canvas.FIRE);
		step(2);
		release(Canvas.FIRE);
		// FIRE held for two ticks at power level 1 spends one of its shots.
		assertEquals(2, world.hero.powerAmmo[1]);
		GameElement shot = (GameElement) world.elements.elementAt(0);
		assertEquals(6, shot.type);
		int x = shot.x;
		step(1);
		// The shot, a type 6 element, moves 9 px per tick. Once it leaves the screen it is marked
		// finished, and paint's sweep removes it from elements.
		assertEquals(x + 9, shot.x);
		step(20);
		assertTrue(shot.finished);
		assertFalse(world.elements.contains(shot));
		world.hero.powerAmmo[1] = 0;
		world.hero.powerLevel = 0;
		tap(Canvas.KEY_STAR, 0);
		// With level 1 emptied, * skips to level 2.
		assertEquals(2, world.hero.powerLevel);
	}
}
