import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts Hercules in MicroEmulator's headless phone, as the design page says, then ends its game
 * thread so that each test ticks and paints the world itself.
 */
public abstract class GameTest
{
	// level 1's floor has its top at y 202, so a standing hero's posY is 202 - 33
	static final int STANDING_Y = 202 - 33;

	static GameWorld world;
	static Image screenImage;
	static Graphics screen;

	@BeforeClass
	public static void startGame() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Hercules"});
		world = Hercules.m_world;
		screenImage = Image.createImage(world.getWidth(), world.getHeight());
		screen = screenImage.getGraphics();
	}

	/** A new game at level 1, with no key down and the game thread ended. */
	@Before
	public void newGame() throws Exception
	{
		Thread loop = gameThread();
		Hercules.m_world = null;
		if (loop != null)
		{
			loop.join();
		}
		int[] keys = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_STAR, Canvas.KEY_POUND};
		for (int i = 0; i < keys.length; i++)
		{
			release(keys[i]);
		}
		world.screenState = 36;
		press(Canvas.FIRE);
		step(1);
		release(Canvas.FIRE);
		step(1);
	}

	/** Clears level n - 1 as a beaten boss does, so that level n starts. */
	static void goToLevel(int n)
	{
		GameWorld.level = n - 1;
		world.screenState = 10;
		world.stateTimer = 20;
		step(1);
	}

	/** Puts the hero's left side at x on the map, and lets the camera follow. */
	static void placeHero(int x)
	{
		world.hero.posX = x - world.scrollX;
		step(1);
	}

	/** The thread that runs the world's loop, or null. */
	static Thread gameThread()
	{
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
		{
			for (StackTraceElement frame : entry.getValue())
			{
				if (frame.getClassName().equals("GameWorld") && frame.getMethodName().equals("run"))
				{
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/** Ticks and paints the world, as its loop does. */
	static void step(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			world.tick();
			world.paint(screen);
		}
	}

	/** key is a game action (UP, FIRE, ...) or a key code (KEY_NUM1, KEY_POUND, ...). */
	static void press(int key)
	{
		world.keyPressed(key > 20 ? key : world.getKeyCode(key));
	}

	static void release(int key)
	{
		world.keyReleased(key > 20 ? key : world.getKeyCode(key));
	}

	/** Presses the key for one tick, then lets it go. */
	static void tap(int key, int ticksAfter)
	{
		press(key);
		step(1);
		release(key);
		step(ticksAfter);
	}
}
