/*
 * Launches GameMIDlet once in MicroEmulator's headless host and keeps its GameScreen for every
 * test. Each screen call pauses the MIDlet, whose pauseApp stops the loop, then waits three ticks
 * for the thread to finish its turn. It also clears held keys and reseeds the random source with
 * 1, so bends and lanes repeat from test to test. Keys go through the emulated display as a
 * phone's would, and sync waits until they are handled.
 */
package game;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game once in MicroEmulator's headless host; tests then tick it by hand. */
class Host {
    static GameScreen _gs;

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The running game's screen, its loop paused so that only the test ticks it, and seeded. */
    static synchronized GameScreen screen() throws Exception {
        if (_gs == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "game.GameMIDlet" });
            // Waits up to 200 × 50 ms for the MIDlet to show its canvas.
            for (int i = 0; i < 200 && !(display().getCurrent() instanceof GameScreen); i++)
                Thread.sleep(50);
            _gs = (GameScreen) display().getCurrent();
        }
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(3 * GameScreen.TICK);
        _gs._keys = 0;
        _gs._rand = new Random(1);
        return _gs;
    }

    /** Starts a race with these menu values, as FIRE does. */
    static GameScreen race(int mode, int level, int difficulty) throws Exception {
        screen();
        _gs._mode = mode;
        _gs._level = level;
        _gs._difficulty = difficulty;
        _gs.StartRace();
        return _gs;
    }

    /** Presses or releases the key of a game action, as the phone does, and waits for it. */
    static void key(int action, boolean down) throws InterruptedException {
        // The action's key code, which GameScreen's getGameAction maps back to the same action.
        int code = _gs.getKeyCode(action);
        if (down)
            display().keyPressed(code);
        else
            display().keyReleased(code);
        sync();
    }

    /** Waits until the phone has handled the events sent before. */
    static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the latch opens once those are
        // handled; the wait is capped at 5 seconds.
        display().getDisplay().callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    static void press(int action) throws InterruptedException {
        key(action, true);
        key(action, false);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++)
            _gs.Tick();
    }
}
