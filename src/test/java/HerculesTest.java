/*
 * Runs against the MIDlet that GameTest.startGame boots, without GameTest's per-test reset.
 * Sorting by name makes the destroyApp test run last, because GameWorld.run loops only while
 * Hercules.m_world is its world.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HerculesTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		GameTest.startGame();
	}

	@Test
	public void soundPlaysOnAfterASoundWithNoPlayer() throws Exception
	{
		// players holds only /sound/LU.mid, sound 0
		SoundPlayer sound = new SoundPlayer(Hercules.m_world);
		// Sound 1 is queued first, and per the comment above it has no player. The test then waits
		// up to 40 × 50 ms for sound 0's player to reach STARTED.
		sound.queueSound1();
		sound.queueSound0();
		for (int i = 0; i < 40 && sound.players[0].getState() != Player.STARTED; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(Player.STARTED, sound.players[0].getState());
	}

	@Test
	public void startAppKeepsOneWorldAndOneThread() throws Exception
	{
		GameWorld world = Hercules.m_world;
		Thread loop = GameTest.gameThread();
		assertNotNull(world);
		assertTrue(loop.isAlive());
		// The emulated screen's width, which the constructor copies from getWidth.
		assertEquals(176, GameWorld.screenWidth);
		// A second startApp must keep the same world and must not start a second loop. Stack
		// frames of GameWorld.run are counted over all threads.
		Hercules.m_midlet.startApp();
		Thread.sleep(300);
		assertSame(world, Hercules.m_world);
		int loops = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			for (StackTraceElement frame : thread.getStackTrace())
			{
				loops += frame.getClassName().equals("GameWorld") && frame.getMethodName().equals("run") ? 1 : 0;
			}
		}
		assertEquals(1, loops);
	}

	@Test
	public void startedLoopEndsOnDestroyApp() throws Exception
	{
		Thread loop = GameTest.gameThread();
		Hercules.m_midlet.destroyApp(true);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNull(Hercules.m_world);
	}
}
