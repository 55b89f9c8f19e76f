/*
 * Checks the hero's running, jumping, attacks and death through key presses, from the standing
 * start that newGame leaves on level 1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HeroTest extends GameTest
{
	@Test
	public void heroRunsRightScrollsAndStopsAtWall()
	{
		assertEquals(STANDING_Y, world.hero.posY);
		press(Canvas.RIGHT);
		step(30);
		assertEquals(1, world.hero.state);
		assertTrue(world.scrollX > 0);
		assertTrue(GameWorld.blockedRight);
		// moveHero steps one pixel at a time until wall() finds a solid cell at posX + width. The
		// right side stops at column 10's left edge, map x 180, and blockedRight stays set.
		assertEquals(10 * 18, world.scrollX + world.hero.posX + world.hero.width);
		release(Canvas.RIGHT);
		step(2);
		assertEquals(0, world.hero.state);
	}

	@Test
	public void heldJumpRisesHigherAndLands()
	{
		int tapped = highest(1);
		assertEquals(STANDING_Y, world.hero.posY);
		assertEquals(0, world.hero.state);
		int held = highest(8);
		assertTrue(held < tapped);
		// Up held for eight ticks must peak exactly 45 px above standing, higher than a one-tick
		// tap.
		assertEquals(STANDING_Y - 45, held);
		assertTrue(GameWorld.onGround);
		assertEquals(STANDING_Y, world.hero.posY);
	}

	/** Jumps with up held for so many ticks; the highest y, once he stands again. */
	private int highest(int held)
	{
		// Each jump runs 40 ticks, so the hero has landed before highest returns.
		int y = world.hero.posY;
		press(Canvas.UP);
		for (int i = 0; i < 40; i++)
		{
			if (i == held)
			{
				release(Canvas.UP);
			}
			step(1);
			y = Math.min(y, world.hero.posY);
		}
		return y;
	}

	@Test
	public void punchAndSwordSwingEndStanding()
	{
		// Pound gives state 11, whose swing must reach frame 2 within eight ticks. Key 5 gives
		// state 13, which is over in four.
		tap(Canvas.KEY_POUND, 0);
		assertEquals(11, world.hero.state);
		boolean reach = false;
		for (int i = 0; i < 8; i++)
		{
			step(1);
			reach |= world.hero.frame == 2;
		}
		assertTrue(reach);
		assertEquals(0, world.hero.state);
		tap(Canvas.KEY_NUM5, 0);
		assertEquals(13, world.hero.state);
		step(4);
		assertEquals(0, world.hero.state);
	}

	@Test
	public void deathEndsOnGameOverAndAKeyStartsAgain()
	{
		world.score = 300;
		// With zero health, tick sets state 5. On the way to screen 36, only screens 0, 9 and 36
		// may appear.
		world.heroHealth = 0;
		step(1);
		assertEquals(5, world.hero.state);
		for (int i = 0; i < 100 && world.screenState != 36; i++)
		{
			step(1);
			assertTrue(world.screenState == 0 || world.screenState == 9 || world.screenState == 36);
		}
		assertEquals(36, world.screenState);
		step(5);
		assertEquals(36, world.screenState);
		// In screen 36 any newly pressed key zeroes the score and calls loadLevel(1).
		tap(Canvas.FIRE, 0);
		assertEquals(0, world.screenState);
		assertEquals(1, GameWorld.level);
		assertEquals(100, world.heroHealth);
		assertEquals(0, world.score);
		assertEquals(STANDING_Y, world.hero.posY);
	}
}
