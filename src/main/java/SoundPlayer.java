/*
 * Plays MIDI sound effects on a lowest-priority background thread. The constructor loads and
 * realizes one Player per entry of soundPaths, then starts the thread, whose run method waits on
 * this object's monitor for queued sound indices. The queueSound methods add an index and wake it.
 * GameWorld.running gates all queuing, and it is cleared if loading fails. The static startTime
 * and soundDuration make playSound drop any request that arrives while the last started sound is
 * still within its length.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {
    /**
     * The position in this array is the sound index used by the queue and by playSound.
     */
    public static final String[] soundPaths = new String[]{"/sound/LU.mid"};
    public Player[] players;
    private GameWorld game;
    private Vector queue;
    private int currentIndex;
    private boolean running;
    /**
     * Length in milliseconds of the last started sound; together with startTime it sets the window
     * during which new sounds are ignored.
     */
    public static long soundDuration = 0L;
    public static long startTime = 0L;

    public SoundPlayer(GameWorld game) {
        this.players = new Player[soundPaths.length];
        this.game = game;
        this.queue = new Vector(11);
        this.initPlayers();
    }

    /**
     * On any failure, every player is cleared, GameWorld.running is set to false so the queue
     * methods ignore requests, and no playback thread is started.
     */
    private void initPlayers() {
        try {
            for (int i = 0; i < this.players.length; i++) {
                System.out.println(">>" + i);
                InputStream stream = getClass().getResourceAsStream(soundPaths[i]);
                Player player = Manager.createPlayer(stream, "audio/midi");
                // Each player is realized here once, so playback later only needs setMediaTime and
                // start.
                player.setLoopCount(1);
                player.realize();
                this.players[i] = player;
            }
            // -1 means no player has been started yet, so playSound has nothing to stop.
            this.currentIndex = -1;
            this.running = true;
            GameWorld.running = true;
            Thread newThread = new Thread(this);
            newThread.setPriority(1);
            newThread.start();
        } catch (Exception e) {
            System.out.println("err in jdMethod_new localException2>>" + e);
            GameWorld.running = false;
            for (int i = 0; i < this.players.length; i++) {
                this.players[i] = null;
            }
            this.currentIndex = -1;
        }
    }

    /**
     * Each queueSound method appends its index and wakes the run thread. When GameWorld.running is
     * false it does nothing.
     */
    public final synchronized void queueSound0() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(0));
            notify();
        }
    }

    public final synchronized void queueSound1() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(1));
            notify();
        }
    }

    public final synchronized void queueSound2() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(2));
            notify();
        }
    }

    public final synchronized void queueSound3() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(3));
            notify();
        }
    }

    public final synchronized void queueSound4() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(4));
            notify();
        }
    }

    public final synchronized void queueSound5() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(5));
            notify();
        }
    }

    public final synchronized void queueSound6() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(6));
            notify();
        }
    }

    public final synchronized void queueSound7() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(7));
            notify();
        }
    }

    public final synchronized void queueSound8() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(8));
            notify();
        }
    }

    private void playSound(int index) {
        // skip while the previous sound is still playing
        if (!(System.currentTimeMillis() < startTime + soundDuration)) {
            // Indices without a loaded player are ignored, and with one path only index 0 can
            // play.
            if (index < this.players.length && this.players[index] != null) {
                try {
                    if (this.currentIndex != -1) {
                        this.players[this.currentIndex].stop();
                    }
                    try {
                        // Rewinding lets a finished or stopped player start again from the
                        // beginning; a failure here is logged and playback still proceeds.
                        this.players[index].setMediaTime(0);
                    } catch (Exception e) {
                        System.out.println("err in PlaySound localException1>>" + e);
                    }
                    // getDuration is in microseconds, so it is divided down to milliseconds. An
                    // unknown duration of -1 gives 0, so nothing is blocked afterwards.
                    soundDuration = this.players[index].getDuration() / 1000;
                    startTime = System.currentTimeMillis();
                    // Index 2 loops forever, while its blocking window still covers only one pass.
                    if (index == 2) {
                        this.players[index].setLoopCount(-1);
                    }
                    this.players[index].start();
                    this.currentIndex = index;
                } catch (Exception e) {
                    System.out.println("err in PlaySound localException2>>" + e);
                }
            }
        }
    }

    public final void run() {
        Integer nextSound = null;

        while (true) {
            synchronized (this) {
                try {
                    // Waits under the lock until a sound is queued, then returns once running is
                    // false.
                    while (this.running && this.queue.isEmpty()) {
                        wait();
                    }
                    if (!this.running) {
                        return;
                    }
                    nextSound = (Integer) this.queue.firstElement();
                    this.queue.removeElementAt(0);
                } catch (InterruptedException e) {
                    System.out.println("err in run localInterruptedException>>" + e);
                }
            }

            // If more than three requests are still waiting after taking one, they are dropped.
            // clearSounds also stops current playback and resets the timing window, so the sound
            // just taken still plays. With 5 queued, 1 is taken, 4 remain, and they are cleared.
            if (this.queue.size() > 3) {
                this.clearSounds();
            }

            this.playSound(nextSound.intValue());
        }
    }

    /**
     * Resets the blocking window, stops any started player, empties the queue and wakes the run
     * thread.
     */
    public final synchronized void clearSounds() {
        try {
            startTime = 0;
            soundDuration = 0;
            for (int i = 0; i < this.players.length; i++) {
                if (this.players[i].getState() == Player.STARTED) {
                    this.players[i].stop();
                }
            }
            this.queue.removeAllElements();
            notify();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("err iin clearSounds>>>" + e);
        }
    }
}
