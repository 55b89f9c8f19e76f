/*
 * Drives each boss kind through the shared world that GameTest resets before each test. meetBoss
 * scrolls a boss column into view so that moveHero spawns it, punchUntilDead taps # until the boss
 * reports dead, and clearsTo checks the level-clear screen and the next level's start. Tests begin
 * at level 1 unless goToLevel moves on first.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Each level's boss stands at column 66; level 1 has kind 0, level 2 kind 1, level 5 kind 2. */
public class BossTest extends GameTest
{
	/**
	 * dx is the hero's left side relative to the column's left edge. placeHero runs one tick, so
	 * the camera shift and the spawn loop in moveHero have already run when world.boss is read.
	 */
	static Boss meetBoss(int column, int dx)
	{
		placeHero(column * 18 + dx);
		assertNotNull(world.boss);
		return world.boss;
	}

	/** Punches until the boss dies or the punches run out. */
	static void punchUntilDead(Boss boss, int punches)
	{
		for (int i = 0; i < punches && !boss.dead; i++)
		{
			// Pound maps to bit 2048 in keyBit, and seven idle ticks follow each tap so that every
			// punch is a fresh key-down.
			tap(Canvas.KEY_POUND, 7);
		}
		assertTrue(boss.dead);
	}

	/** The level-clear screen, then the next level at its start. */
	static void clearsTo(int next)
	{
		// On the first tick, tick sees boss.dead and sets screenState 10 with stateTimer 0. The
		// timer passes 20 on the 21st tick after that, which calls loadLevel, so 22 steps are
		// enough.
		step(1);
		assertEquals(10, world.screenState);
		step(22);
		assertEquals(next, GameWorld.level);
		assertEquals(0, world.screenState);
		assertEquals(100, world.heroHealth);
		// posX plus scrollX is the hero's map x whatever the camera has shifted, so this checks
		// that he starts in column 2, at 36 pixels.
		assertEquals(2 * 18, world.hero.posX + world.scrollX);
		assertNull(world.boss);
	}

	@Test
	public void kind0FallsToBlowsAndLevel2Starts()
	{
		Boss boss = meetBoss(66, -24);
		assertEquals(0, boss.kind);
		punchUntilDead(boss, 20);
		assertTrue(world.score >= 100);
		clearsTo(2);
		// loadLevel reads both ammo counts from the first line of the level file.
		assertEquals(2, world.hero.powerAmmo[1]);
		assertEquals(3, world.hero.powerAmmo[2]);
	}

	@Test
	public void kind0SwingsOnlyAtAHeroCloseBy()
	{
		// Moves the boss letter from column 66 to 40 on row 10, so that with dx -110 the hero
		// stands well left of it.
		world.grid[10][66] = '.';
		world.grid[10][40] = '0';
		Boss boss = meetBoss(40, -110);
		for (int i = 0; i < 10; i++)
		{
			step(1);
			assertEquals(0, boss.frame);
		}
		placeHero(40 * 18 + 120);
		for (int i = 0; i < 10; i++)
		{
			step(1);
			assertEquals(0, boss.frame);
		}
		// The boss is tried first with the hero 120 px right of its column, then 30 px to its
		// left. Only the close position may change its frame.
		placeHero(40 * 18 - 30);
		boolean swung = boss.frame != 0;
		for (int i = 0; i < 5; i++)
		{
			step(1);
			swung |= boss.frame != 0;
		}
		assertTrue(swung);
	}

	@Test
	public void kind1GrabsAJumpingHeroLetsHimGoAndFallsToEscapes()
	{
		goToLevel(2);
		Boss boss = meetBoss(66, -30);
		assertEquals(1, boss.kind);
		// Centres the hero under the boss: the hero is 24 wide, so his left side sits 12 px left
		// of the boss's middle.
		world.hero.posX = boss.posX + (boss.width >> 1) - 12;
		for (int escapes = 1; escapes <= 2; escapes++)
		{
			for (int i = 0; i < 300 && world.hero.state != 19; i++)
			{
				if (world.hero.state == 0)
				{
					press(Canvas.UP);
				}
				step(1);
				if (world.hero.state == 6)
				{
					release(Canvas.UP);
				}
			}
			// Up is pressed while he stands (state 0) and released once he falls (state 6), until
			// state 19, the grab.
			assertEquals(19, world.hero.state);
			release(Canvas.UP);
			for (int i = 0; i < 60 && world.hero.state == 19; i++)
			{
				step(1);
			}
			assertEquals(6, world.hero.state);
			// Each grab ends with him falling, in state 6, and boss.hits counts the escapes.
			// bossSizes gives kind 1 two hits.
			assertEquals(escapes, boss.hits);
			step(15);
		}
		for (int i = 0; i < 30 && world.screenState == 0; i++)
		{
			step(1);
		}
		assertTrue(boss.dead);
		step(22);
		assertEquals(3, GameWorld.level);
	}

	@Test
	public void kind2FallsToBlowsAndClearingLevel5EndsTheGame()
	{
		goToLevel(5);
		// Level 5 is the last one, so after the timer tick sets screenState 36 instead of loading
		// a level. heroHealth above 0 makes paint show the end screen rather than game over.
		Boss boss = meetBoss(66, -70);
		assertEquals(2, boss.kind);
		punchUntilDead(boss, 150);
		step(25);
		assertEquals(36, world.screenState);
		assertTrue(world.heroHealth > 0);
	}
}
