/*
 * Creates one GameScreen on the first start, shows it, and starts its loop thread on every start.
 * Pausing or destroying clears _running, so the loop ends after its current turn.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the GameScreen and runs its loop while the MIDlet is active.
 */
public class GameMIDlet extends MIDlet {
    GameScreen _gs;

    protected void startApp() {
        if (_gs == null)
            _gs = new GameScreen();
        Display.getDisplay(this).setCurrent(_gs);
        _gs.Start();
    }

    protected void pauseApp() {
        _gs._running = false;
    }

    protected void destroyApp(boolean unconditional) {
        _gs._running = false;
    }
}
