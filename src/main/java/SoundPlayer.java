import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {
    public static final String[] soundPaths = new String[]{"/sound/LU.mid"};
    public Player[] players;
    private GameWorld game;
    private Vector queue;
    private int currentIndex;
    private boolean running;
    public static long soundDuration = 0L;
    public static long startTime = 0L;

    public SoundPlayer(GameWorld game) {
        this.players = new Player[soundPaths.length];
        this.game = game;
        this.queue = new Vector(11);
        this.initPlayers();
    }

    private void initPlayers() {
        try {
            for (int i = 0; i < this.players.length; i++) {
                System.out.println(new StringBuffer().append(">>").append(i).toString());
                InputStream stream = super.getClass().getResourceAsStream(soundPaths[i]);
                Player player = Manager.createPlayer(stream, "audio/midi");
                player.setLoopCount(1);
                player.realize();
                this.players[i] = player;
            }
            this.currentIndex = -1;
            this.running = true;
            GameWorld.running = true;
            Thread newThread = new Thread(this);
            newThread.setPriority(1);
            newThread.start();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("err in jdMethod_new localException2>>").append(e).toString());
            GameWorld.running = false;
            int i;
            for (i = 0; i < this.players.length; i++) {
                this.players[i] = null;
            }
            this.currentIndex = -1;
        }
    }

    public final synchronized void queueSound0() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(0));
            super.notify();
        }
    }

    public final synchronized void queueSound1() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(1));
            super.notify();
        }
    }

    public final synchronized void queueSound2() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(2));
            super.notify();
        }
    }

    public final synchronized void queueSound3() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(3));
            super.notify();
        }
    }

    public final synchronized void queueSound4() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(4));
            super.notify();
        }
    }

    public final synchronized void queueSound5() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(5));
            super.notify();
        }
    }

    public final synchronized void queueSound6() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(6));
            super.notify();
        }
    }

    public final synchronized void queueSound7() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(7));
            super.notify();
        }
    }

    public final synchronized void queueSound8() {
        if (GameWorld.running) {
            this.queue.addElement(new Integer(8));
            super.notify();
        }
    }

    private void playSound(int index) {
        // skip while the previous sound is still playing
        if (!(System.currentTimeMillis() < startTime + soundDuration)) {
            if (index < this.players.length && this.players[index] != null) {
                try {
                    if (this.currentIndex != -1) {
                        this.players[this.currentIndex].stop();
                    }
                    try {
                        this.players[index].setMediaTime(0);
                    } catch (Exception e) {
                        System.out.println(new StringBuffer().append("err in PlaySound localException1>>").append(e).toString());
                    }
                    soundDuration = this.players[index].getDuration() / 1000;
                    startTime = System.currentTimeMillis();
                    if (index == 2) {
                        this.players[index].setLoopCount(-1);
                    }
                    this.players[index].start();
                    this.currentIndex = index;
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("err in PlaySound localException2>>").append(e).toString());
                }
            }
        }
    }

    public final void run() {
        Integer nextSound = null;

        while (true) {
            synchronized (this) {
                try {
                    while (this.running && this.queue.isEmpty()) {
                        super.wait();
                    }
                    if (!this.running) {
                        return;
                    }
                    nextSound = (Integer) this.queue.firstElement();
                    this.queue.removeElementAt(0);
                } catch (InterruptedException e) {
                    System.out.println(new StringBuffer().append("err in run localInterruptedException>>").append(e).toString());
                }
            }

            if (this.queue.size() > 3) {
                this.clearSounds();
            }

            this.playSound(nextSound.intValue());
        }
    }

    public final synchronized void clearSounds() {
        try {
            startTime = 0;
            soundDuration = 0;
            for (int i = 0; i < this.players.length; i++) {
                // 400 is Player.STARTED
                if (this.players[i].getState() == 400) {
                    this.players[i].stop();
                }
            }
            this.queue.removeAllElements();
            super.notify();
        } catch (Exception e) {
            Exception e1 = e;
            e.printStackTrace();
            System.out.println(new StringBuffer().append("err iin clearSounds>>>").append(e1).toString());
        }
    }
}
