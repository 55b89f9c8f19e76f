/*
 * MIDlet lifecycle entry that creates one GameWorld on first start, shows it, and runs it on its
 * own thread until destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Hercules extends MIDlet
{
	public static GameWorld m_world;
	public static Hercules m_midlet;	
	
	public Hercules()
	{
		m_midlet = this;	
	}
	
	public void startApp()
	{
		// startApp also runs on resume after pause, so this check stops a second world and thread.
		if(m_world == null)
		{
			m_world = new GameWorld();
			Display.getDisplay(m_midlet).setCurrent(m_world);
			new Thread(m_world).start();
		}
	}
	
	public void pauseApp()
	{
		notifyPaused();
	}
	
	public void destroyApp(boolean unconditional)
	{
		Display.getDisplay(m_midlet).setCurrent(null);
		notifyDestroyed();
		m_world = null;
	}
}
