import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's centre: a full-screen canvas whose thread ticks the level, the hero, the enemies,
 * the boss and the elements about every 70 ms while it is the MIDlet's world.
 */
public final class GameWorld extends Canvas implements Runnable
{
	// cells are 18 pixels square; the map's bottom row stands at the screen's bottom
	private static final int CELL = 18;
	// first frame of each enemy table in frameRects and the offset tables
	public static final byte[] frameStart = {0, 3, 9, 14, 19, 28, 38, 45, 49, 57};
	// frame width and height of each enemy table; a table's frames stand side by side from x 0
	private static final byte[] tableSizes = {20,24, 24,16, 22,18, 24,24, 28,36, 24,34, 34,22, 24,36, 26,26, 24,36};
	// map letters of the enemies; the index is the Enemy type
	private static final String enemyLetters = "ABCDEFGIJKL";
	// health of each Enemy type
	private static final byte[] enemyHealth = {1, 1, 1, 1, 1, 3, 2, 2, 3, 1, 3};
	// width, height and hits to kill of each boss kind
	private static final byte[] bossSizes = {36,54,5, 40,48,2, 36,54,4};

	// enemy frames: x, y, w, h each
	public static short[] frameRects = new short[65 * 4];
	// x, y draw offsets of each enemy frame facing left and facing right
	public static byte[] leftOffsets = new byte[65 * 2];
	public static byte[] rightOffsets = new byte[65 * 2];

	public static int screenWidth;
	private int screenHeight;
	private int top;	// y of the map's first row

	// key bits: held now, and gone down or up since the last tick
	private static int keysHeld, keysDown, keysUp, pressed, released;

	public static boolean blockedLeft, blockedRight, knockbackBlocked, onGround, onPlatform;
	public static boolean canGrabLedge, groundPound, checkHits, running;
	public static int level;
	public static Image sprites, effectsImage;
	private static Random random = new Random();

	public Hero hero;
	public int heroHealth;
	public int heroScreenX, deltaX, deltaY, ledgeX, ledgeY, shakeFrames;
	public int screenState, stateTimer, nextScreen;
	public int score;
	public char[][] grid;
	public Enemy[] enemies;
	public Boss boss;
	Vector elements = new Vector();
	int scrollX;	// how far the map has scrolled
	private int nextColumn;
	private SoundPlayer sound;

	static
	{
		for (int f = 0, t = 0; f < 65; f++)
		{
			if (t < 9 && f == frameStart[t + 1])
			{
				t++;
			}
			frameRects[f * 4] = (short) ((f - frameStart[t]) * tableSizes[t * 2]);
			frameRects[f * 4 + 2] = tableSizes[t * 2];
			frameRects[f * 4 + 3] = tableSizes[t * 2 + 1];
		}
		// the knife (37) and the rock shots (53 to 56) are smaller than their thrower
		frameRects[37 * 4 + 2] = 12;
		frameRects[37 * 4 + 3] = 6;
		for (int f = 53; f <= 56; f++)
		{
			frameRects[f * 4 + 2] = frameRects[f * 4 + 3] = 10;
		}
		// where the knife leaves its thrower, the rock shot its thrower, and where its drop falls
		leftOffsets[74] = -12;
		rightOffsets[74] = 24;
		leftOffsets[75] = rightOffsets[75] = 12;
		leftOffsets[106] = 9;
		leftOffsets[107] = -10;
		rightOffsets[107] = -60;
		rightOffsets[110] = -30;
	}

	public GameWorld()
	{
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		Hero.loadImages();
		try
		{
			sprites = Image.createImage("/sprites.png");
			effectsImage = Image.createImage("/effects.png");
		}
		catch (Exception e)
		{
			System.out.println("Error in World Image Creation :" + e);
		}
		sound = new SoundPlayer(this);
		loadLevel(1);
	}

	/** Loads /levelN.txt: the hero's power ammo, then the map's rows. */
	private void loadLevel(int number)
	{
		level = number;
		Enemy.loadImages();
		Vector lines = new Vector();
		try
		{
			byte[] text = readBytes("/level" + number + ".txt");
			StringBuffer line = new StringBuffer();
			for (int i = 0; i <= text.length; i++)
			{
				if (i == text.length || text[i] == '\n')
				{
					if (line.length() > 0)
					{
						lines.addElement(line.toString().trim());
					}
					line.setLength(0);
				}
				else
				{
					line.append((char) text[i]);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("err in level " + number + ">>" + e);
		}
		int columns = 0;
		for (int r = 1; r < lines.size(); r++)
		{
			columns = Math.max(columns, ((String) lines.elementAt(r)).length());
		}
		grid = new char[lines.size() - 1][columns];
		top = screenHeight - grid.length * CELL;
		elements.removeAllElements();
		enemies = new Enemy[8];
		boss = null;
		scrollX = nextColumn = 0;
		heroHealth = 100;
		screenState = stateTimer = 0;
		for (int r = 0; r < grid.length; r++)
		{
			String row = (String) lines.elementAt(r + 1);
			for (int c = 0; c < columns; c++)
			{
				grid[r][c] = c < row.length() ? row.charAt(c) : '.';
				if (grid[r][c] == 'S')
				{
					hero = new Hero(c * CELL, top + r * CELL + CELL - 33, 24, 33, 1, this);
					grid[r][c] = '.';
				}
				else if (grid[r][c] == '~')
				{
					grid[r][c] = '\u00ac';
					addElement(new GameElement(c * CELL, top + r * CELL, CELL, CELL, 0, 0, false, 0, c, r, this));
				}
			}
		}
		String ammo = (String) lines.elementAt(0);
		hero.powerAmmo[1] = Byte.parseByte(ammo.substring(0, ammo.indexOf(' ')));
		hero.powerAmmo[2] = Byte.parseByte(ammo.substring(ammo.indexOf(' ') + 1).trim());
		playSound(0);
	}

	public void run()
	{
		// paint follows on the display's thread; serviceRepaints would wait for it forever once
		// destroyApp has taken the canvas off the display, so tick and paint take turns instead
		while (Hercules.m_world == this)
		{
			tick();
			repaint();
			try
			{
				Thread.sleep(70);
			}
			catch (InterruptedException e)
			{
				System.out.println("err in run>>" + e);
			}
		}
	}

	synchronized void tick()
	{
		pressed = keysDown;
		released = keysUp;
		keysDown = keysUp = 0;
		checkHits = screenState == 0;
		if (screenState == 0)
		{
			deltaX = deltaY = 0;
			hero.update();
			moveHero();
			if (hero.state != 6 && hero.state != 18)
			{
				groundPound = false;
			}
			if (shakeFrames > 0)
			{
				shakeFrames--;
			}
			if (heroHealth <= 0 && hero.state != 5)
			{
				hero.state = 5;
				hero.frame = hero.frameTick = hero.animTick = 0;
			}
			if (boss != null && boss.dead)
			{
				screenState = 10;
				stateTimer = 0;
			}
		}
		else if (screenState == 9 || screenState == 10)
		{
			if (++stateTimer > 20)
			{
				if (screenState == 9)
				{
					screenState = nextScreen;
				}
				else if (level < 5)
				{
					loadLevel(level + 1);
				}
				else
				{
					screenState = 36;
				}
			}
		}
		else if (screenState == 36 && pressed != 0)
		{
			score = 0;
			loadLevel(1);
		}
	}

	/** Moves the hero by deltaX and deltaY against the map, then the camera, then spawns. */
	private void moveHero()
	{
		int step = deltaX > 0 ? 1 : -1;
		for (int i = Math.abs(deltaX); i > 0 && !wall(step > 0 ? hero.posX + hero.width : hero.posX - 1); i--)
		{
			hero.posX += step;
		}
		blockedRight = wall(hero.posX + hero.width);
		blockedLeft = wall(hero.posX - 1);
		knockbackBlocked = hero.facing > 0 ? blockedLeft : blockedRight;
		for (int i = Math.abs(deltaY); i > 0; i--)
		{
			checkFeet();
			if (deltaY > 0 ? onGround : solid(hero.posX, hero.posY - 1, hero.posX + hero.width - 1, hero.posY - 1))
			{
				break;
			}
			hero.posY += deltaY > 0 ? 1 : -1;
		}
		checkFeet();

		// a falling hero facing a solid cell with an empty cell above it grabs it at its top
		int x = hero.facing > 0 ? hero.posX + hero.width : hero.posX - 1;
		canGrabLedge = (hero.state == 6 || hero.state == 7) && deltaY > 0 && cell(x, hero.posY) == '#' && cell(x, hero.posY - CELL) == '.';
		if (canGrabLedge)
		{
			ledgeX = columnLeft(x) + (hero.facing > 0 ? 0 : CELL) - (hero.width >> 1);
			ledgeY = rowTop(hero.posY);
		}
		// a jumping or falling hero whose hands meet a bar swings round it
		x = hero.posX + (hero.width >> 1);
		if ((hero.state == 2 || hero.state == 3 || hero.state == 6 || hero.state == 7) && cell(x, hero.posY) == '-')
		{
			hero.state = 16;
			hero.frameTick = 0;
			hero.posX = columnLeft(x) + (CELL >> 1);
			hero.posY = rowTop(hero.posY) + (CELL >> 1);
		}

		// the camera brings the hero back to heroScreenX, but not past the map's ends
		int shift = Math.max(-scrollX, Math.min(hero.posX - heroScreenX, grid[0].length * CELL - screenWidth - scrollX));
		scrollX += shift;
		hero.posX -= shift;
		for (int i = 0; i < enemies.length; i++)
		{
			if (enemies[i] != null)
			{
				enemies[i].posX -= shift;
			}
		}
		if (boss != null)
		{
			boss.posX -= shift;
		}
		for (int i = 0; i < elements.size(); i++)
		{
			((GameElement) elements.elementAt(i)).x -= shift;
		}

		// enemies and the boss come as their column scrolls into view
		for (; nextColumn < grid[0].length && nextColumn * CELL - scrollX < screenWidth; nextColumn++)
		{
			for (int r = 0; r < grid.length; r++)
			{
				char c = grid[r][nextColumn];
				int type = enemyLetters.indexOf(c);
				if (c >= '0' && c <= '2')
				{
					int entry = (c - '0') * 3;
					boss = new Boss(nextColumn * CELL - scrollX, top + r * CELL + CELL - bossSizes[entry + 1], bossSizes[entry], bossSizes[entry + 1], -1, bossSizes[entry + 2], c - '0', this);
				}
				else if (type >= 0)
				{
					int slot = 0;
					while (slot < enemies.length && enemies[slot] != null)
					{
						slot++;
					}
					if (slot == enemies.length)
					{
						return;
					}
					int table = Math.max(type - 1, 0);
					int w = frameRects[frameStart[table] * 4 + 2], h = frameRects[frameStart[table] * 4 + 3];
					enemies[slot] = new Enemy(nextColumn * CELL - scrollX, top + r * CELL + CELL - h, w, h, -1, enemyHealth[type], type, table, table, this, 0, 0, c);
				}
				else
				{
					continue;
				}
				grid[r][nextColumn] = '.';
			}
		}
	}

	/** Sets onGround and onPlatform from the cells right under the hero's feet. */
	private void checkFeet()
	{
		onGround = onPlatform = false;
		int y = hero.posY + hero.height;
		for (int i = 0; i <= 4 && (y - top) % CELL == 0; i++)
		{
			char c = cell(hero.posX + (hero.width - 1) * i / 4, y);
			onPlatform |= c == '\u00ac';
			onGround |= c == '#' || c == '\u00ac';
		}
	}

	/** True when a solid cell touches the column x beside the hero's body. */
	private boolean wall(int x)
	{
		return solid(x, hero.posY, x, hero.posY + hero.height - 1);
	}

	/** True when a solid cell lies on the line from (x0, y0) to (x1, y1), a side of a box. */
	private boolean solid(int x0, int y0, int x1, int y1)
	{
		for (int i = 0; i <= 4; i++)
		{
			if (cell(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4) == '#')
			{
				return true;
			}
		}
		return false;
	}

	/** The cell at a screen point; past the map's sides and bottom is solid, above it empty. */
	private char cell(int x, int y)
	{
		int column = (x + scrollX) / CELL;
		if (x + scrollX < 0 || column >= grid[0].length || y >= top + grid.length * CELL)
		{
			return '#';
		}
		return y < top ? '.' : grid[(y - top) / CELL][column];
	}

	private int rowTop(int y)
	{
		return top + (y - top) / CELL * CELL;
	}

	private int columnLeft(int x)
	{
		return (x + scrollX) / CELL * CELL - scrollX;
	}

	/** Writes c into the map cell at a screen point. */
	public void setCell(int x, int y, char c)
	{
		int column = (x + scrollX) / CELL, row = (y - top) / CELL;
		if (x + scrollX >= 0 && y >= top && column < grid[0].length && row < grid.length)
		{
			grid[row][column] = c;
		}
	}

	/** True while the box is still on screen. */
	public boolean isClear(int x, int y, int w, int h)
	{
		return x + w >= 0 && x <= screenWidth && y + h >= 0 && y <= screenHeight;
	}

	/** Stops a dropping enemy on the first solid cell below it. */
	public void checkEnemy(Enemy e)
	{
		int y = e.posY + e.height;
		if (e.type == 1 && y >= top && cell(e.posX + (e.width >> 1), y) == '#')
		{
			e.posY = rowTop(y) - e.height;
		}
	}

	public void addElement(GameElement element)
	{
		elements.addElement(element);
	}

	public void playSound(int id)
	{
		if (id >= sound.players.length)
		{
			return;
		}
		switch (id)
		{
			case 0: sound.queueSound0(); break;
			case 1: sound.queueSound1(); break;
			case 2: sound.queueSound2(); break;
			case 3: sound.queueSound3(); break;
			case 4: sound.queueSound4(); break;
			case 5: sound.queueSound5(); break;
			case 6: sound.queueSound6(); break;
			case 7: sound.queueSound7(); break;
			case 8: sound.queueSound8(); break;
		}
	}

	protected synchronized void paint(Graphics g)
	{
		g.setColor(0x6088C0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		if (screenState == 36)
		{
			g.drawString(heroHealth > 0 ? "THE END" : "GAME OVER", screenWidth >> 1, screenHeight >> 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString("SCORE " + score, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		int shakeX = shakeFrames > 0 ? randomRange(-3, 3) : 0, shakeY = shakeFrames > 0 ? randomRange(-3, 3) : 0;
		g.translate(shakeX, shakeY);
		for (int r = 0; r < grid.length; r++)
		{
			for (int c = scrollX / CELL; c < grid[r].length && c * CELL < scrollX + screenWidth; c++)
			{
				g.setColor(grid[r][c] == '-' ? 0x404040 : 0x805020);
				if (grid[r][c] == '#')
				{
					g.fillRect(c * CELL - scrollX, top + r * CELL, CELL, CELL);
				}
				else if (grid[r][c] == '-')
				{
					g.fillRect(c * CELL - scrollX, top + r * CELL + 7, CELL, 4);
				}
			}
		}
		for (int i = 0; i < enemies.length; i++)
		{
			if (enemies[i] != null)
			{
				enemies[i].draw(g);
				if (enemies[i].finished)
				{
					addElement(new GameElement(enemies[i].posX + (enemies[i].width >> 1), enemies[i].posY + (enemies[i].height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this));
					enemies[i] = null;
				}
			}
		}
		if (boss != null)
		{
			boss.draw(g);
		}
		for (int i = 0; i < elements.size(); i++)
		{
			((GameElement) elements.elementAt(i)).draw(g);
		}
		for (int i = elements.size() - 1; i >= 0; i--)
		{
			if (((GameElement) elements.elementAt(i)).finished)
			{
				elements.removeElementAt(i);
			}
		}
		hero.draw(g);
		g.translate(-shakeX, -shakeY);
		g.setColor(0xFFFFFF);
		g.drawString("S" + score + " H" + heroHealth + " L" + level + " P" + hero.powerAmmo[1] + "/" + hero.powerAmmo[2], 2, 0, Graphics.TOP | Graphics.LEFT);
		if (screenState == 10)
		{
			g.drawString("LEVEL CLEAR", screenWidth >> 1, screenHeight >> 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void keyPressed(int keyCode)
	{
		int bit = keyBit(keyCode);
		keysHeld |= bit;
		keysDown |= bit;
	}

	protected void keyReleased(int keyCode)
	{
		int bit = keyBit(keyCode);
		keysHeld &= ~bit;
		keysUp |= bit;
	}

	/** The bits run clockwise: 1 up, 2 up-right, 4 right, 16 down, 64 left, 128 up-left; 256 fire, 1024 *, 2048 #. */
	private int keyBit(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM1: return 128;
			case KEY_NUM2: return 1;
			case KEY_NUM3: return 2;
			case KEY_NUM4: return 64;
			case KEY_NUM5: return 256;
			case KEY_NUM6: return 4;
			case KEY_NUM8: return 16;
			case KEY_STAR: return 1024;
			case KEY_POUND: return 2048;
		}
		switch (getGameAction(keyCode))
		{
			case UP: return 1;
			case RIGHT: return 4;
			case DOWN: return 16;
			case LEFT: return 64;
			case FIRE: return 256;
		}
		return 0;
	}

	public static boolean isKeyPressed(int bit)
	{
		return (pressed & bit) != 0;
	}

	public static boolean isKeyHeld(int bit)
	{
		return (keysHeld & bit) != 0;
	}

	public static boolean isKeyReleased(int bit)
	{
		return (released & bit) != 0;
	}

	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** A random number from min to max, both included. */
	public static int randomRange(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	public static void drawSprite(Graphics g, int x, int y, Image img, int sx, int sy, int w, int h)
	{
		g.drawRegion(img, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The whole resource at path. */
	public static byte[] readBytes(String path) throws IOException
	{
		InputStream in = GameWorld.class.getResourceAsStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read())
		{
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	/** Big-endian 16-bit values. */
	public static short[] parseFrames(byte[] data)
	{
		short[] values = new short[data.length / 2];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = (short) ((data[i * 2] << 8) | (data[i * 2 + 1] & 0xFF));
		}
		return values;
	}
}
