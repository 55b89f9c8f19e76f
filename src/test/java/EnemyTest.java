/*
 * Checks enemy spawning, damage and attacks by wiping every enemy letter from the grid and writing
 * just one back, so that the spawn loop in moveHero places it. Elements such as the burst, the
 * knife and the drop are found by their type in the world's element list.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EnemyTest extends GameTest
{
	/**
	 * Top of level 1's floor row in screen y, as used by GameTest's STANDING_Y.
	 */
	static final int FLOOR = 202;

	/** Leaves one enemy on the map: its letter at column, row 10 (on the floor) or the given row. */
	static void only(char letter, int column, int row)
	{
		for (int r = 0; r < world.grid.length; r++)
		{
			for (int c = 0; c < world.grid[r].length; c++)
			{
				// 'A' to 'L' covers every letter in enemyLetters.
				if (world.grid[r][c] >= 'A' && world.grid[r][c] <= 'L')
				{
					world.grid[r][c] = '.';
				}
			}
		}
		world.grid[row][column] = letter;
	}

	/** Brings the enemy at column 40 (or beyond, once that has passed) into view, the hero's left side at dx from it. */
	static Enemy meet(char letter, int row, int dx)
	{
		// The spawn loop never rereads columns behind nextColumn. Once the camera has moved,
		// column 40 may already be behind it, so column 50 is used instead.
		int column = world.scrollX > 0 ? 50 : 40;
		only(letter, column, row);
		placeHero(column * 18 + dx);
		// The spawned enemy takes the first null slot of the enemies array.
		assertNotNull(world.enemies[0]);
		return world.enemies[0];
	}

	static GameElement element(int type)
	{
		for (int i = 0; i < world.elements.size(); i++)
		{
			if (((GameElement) world.elements.elementAt(i)).type == type)
			{
				return (GameElement) world.elements.elementAt(i);
			}
		}
		return null;
	}

	@Test
	public void punchAndSwordKillOneHitEnemiesThatLeaveABurst()
	{
		// The bag sits 30 px right of the hero. A pound kill adds 100 to the score. Eight ticks
		// later paint sees the enemy finished, nulls its slot and adds a type 5 element at the
		// enemy's centre.
		Enemy bag = meet('A', 9, -30);
		tap(Canvas.KEY_POUND, 4);
		assertTrue(bag.attacking);
		assertEquals(100, world.score);
		step(8);
		assertNull(world.enemies[0]);
		assertNotNull(element(5));

		Enemy top = meet('A', 9, -30);
		// FIRE maps to bit 256 in keyBit.
		tap(Canvas.FIRE, 1);
		assertTrue(top.attacking);
		assertEquals(200, world.score);
	}

	@Test
	public void tougherEnemyTakesHitsUpToItsHealth()
	{
		goToLevel(3);
		// 'F' is index 5 in enemyLetters, so enemyHealth gives it 3.
		Enemy barbarian = meet('F', 10, -36);
		assertEquals(3, barbarian.health);
		for (int i = 0; i < 10 && !barbarian.attacking; i++)
		{
			int before = barbarian.damage;
			tap(Canvas.KEY_POUND, 7);
			// attacking must turn true exactly when damage reaches the health of 3, and damage
			// never falls between punches.
			assertEquals(barbarian.damage >= 3, barbarian.attacking);
			assertTrue(barbarian.damage >= before);
		}
		assertTrue(barbarian.attacking);
		assertEquals(100, world.score);
	}

	@Test
	public void contactHurtsTheHeroWhoBlinks()
	{
		// The hero starts 10 px from the bag, so they overlap. Two ticks of contact leave him hurt
		// at 95.
		meet('A', 9, -10);
		step(2);
		assertTrue(world.hero.hurt);
		assertEquals(95, world.heroHealth);
		int shown = 0, hidden = 0;
		for (int i = 0; i < 6; i++)
		{
			step(1);
			int[] pixel = new int[1];
			// Samples one pixel of the painted screen inside the hero each tick. Seeing the
			// expected colour on some ticks and not on others shows him blinking.
			screenImage.getRGB(pixel, 0, 1, world.hero.posX + 4, world.hero.posY + 16, 1, 1);
			if ((pixel[0] & 0xFFFFFF) == 0xC83C28)
			{
				shown++;
			}
			else
			{
				hidden++;
			}
		}
		assertTrue(shown > 0 && hidden > 0);
	}

	@Test
	public void knifeAndRockShotReachTheHero()
	{
		goToLevel(3);
		// 'G' is type 6, which uses frame table max(6 - 1, 0) = 5. Table 5 holds frame 37, the
		// knife.
		meet('G', 10, -60);
		for (int i = 0; i < 30 && element(2) == null; i++)
		{
			step(1);
		}
		GameElement knife = element(2);
		// The knife must move left, toward the hero standing left of the thrower.
		assertTrue(knife.velocityX < 0);
		for (int i = 0; i < 30 && !knife.finished; i++)
		{
			step(1);
		}
		assertTrue(world.heroHealth < 100);

		goToLevel(3);
		// 'K' is type 9, which uses table 8 with frames 49 to 56, among them the rock shots 53 to
		// 56.
		meet('K', 10, -40);
		GameElement drop = null;
		for (int i = 0; i < 30 && drop == null; i++)
		{
			step(1);
			drop = element(4);
		}
		assertNotNull(drop);
		for (int i = 0; i < 10 && !drop.hit; i++)
		{
			step(1);
		}
		assertTrue(drop.hit);
		step(2);
		assertTrue(world.heroHealth < 100);
	}

	@Test
	public void droppingBagStopsOnTheFloor()
	{
		// 'B' is type 1, the only type checkEnemy stops. It sets posY to the top of the first
		// solid row minus the height, here FLOOR - height.
		Enemy bag = meet('B', 0, -90);
		step(25);
		assertEquals(FLOOR - bag.height, bag.posY);
		assertFalse(bag.attacking);
	}

	@Test
	public void wolfChargesOnlyAHeroCloseBy()
	{
		goToLevel(3);
		// 'I' is type 7. It stays in state 0 with the hero 100 px left or 110 px right of it, and
		// must charge (state 1) with the hero 40 px to its left.
		Enemy wolf = meet('I', 10, -100);
		step(20);
		assertEquals(0, wolf.state);
		placeHero(40 * 18 + 110);
		step(20);
		assertEquals(0, wolf.state);
		placeHero(40 * 18 - 40);
		step(12);
		assertEquals(1, wolf.state);
	}
}
