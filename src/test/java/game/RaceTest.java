/*
 * Checks the loop's rate, the opponents' start values per mode and level, driving and overtaking,
 * and what a race frame paints.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class RaceTest {

    @Test
    public void theMidletShowsTheScreenAndRunsItsLoop() throws Exception {
        GameScreen gs = Host.screen();
        assertSame(gs, Host.display().getCurrent());
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        // startApp restarts the loop that screen() paused; about 20 ticks a second are expected,
        // with room for a slow host.
        midlet.startApp();
        int start = gs._cptMain;
        Thread.sleep(1000);
        int ticks = gs._cptMain - start;
        midlet.pauseApp();
        assertTrue("ticks in a second: " + ticks, ticks >= 10 && ticks <= 25);
    }

    @Test
    public void initPlacesTheOpponentsByModeAndLevel() throws Exception {
        GameScreen gs = Host.race(0, 4, 0);
        for (int n = 0; n < GameScreen.NB_OPPONENTS; n++) {
            Opponent o = gs._opp[n];
            assertEquals(-10 - n * 600, o._posY);
            assertEquals(460, o._speedMax);
            assertTrue(o._pos >= 1 && o._pos <= 3);
        }
        gs._mode = 1;
        gs.StartRace();
        assertEquals(-120 - 800, gs._opp[1]._posY);
        assertEquals(30, gs._opp[1]._acc);
        gs._level = 6;
        gs.StartRace();
        assertEquals(-150, gs._opp[3]._posY);
        assertEquals(500, gs._opp[3]._speedMax);
    }

    @Test
    public void upCatchesAndOvertakesTheCarAheadAndTheRoadMovesUnderTheCar() throws Exception {
        GameScreen gs = Host.race(0, 0, 0);
        Opponent o = gs._opp[0];
        o._pos = 1;
        Host.key(Canvas.UP, true);
        // 100 ticks is more than the 64 that UP needs to reach SPEED_MAX from rest.
        Host.ticks(100);
        assertEquals(GameScreen.SPEED_MAX, gs._speed);
        assertTrue(GameScreen.SPEED_MAX > o._speed);

        int seenAt = -1;
        for (int i = 0; i < 400 && seenAt < 0; i++) {
            gs.Tick();
            if (o._onScreen)
                seenAt = o._posY;
        }
        assertTrue("the car ahead comes into view", seenAt > 0);
        Host.ticks(10);
        assertTrue("and closes in", o._posY > seenAt);
        int x = o._posX;
        Host.key(Canvas.RIGHT, true);
        // _roadX steps every second tick, so 4 ticks of RIGHT give 2.
        Host.ticks(4);
        Host.key(Canvas.RIGHT, false);
        assertEquals(2, gs._roadX);
        assertTrue("the road moves left under the car", o._posX < x);
        Host.ticks(60);
        assertTrue("overtaken", o._posY > 130 && !o._onScreen);

        Host.key(Canvas.UP, false);
        // Coasting takes off 5 a tick and a tick with DOWN takes off 30, leaving 640 - 35.
        gs.Tick();
        assertEquals(GameScreen.SPEED_MAX - 5, gs._speed);
        Host.key(Canvas.DOWN, true);
        gs.Tick();
        Host.key(Canvas.DOWN, false);
        assertEquals(GameScreen.SPEED_MAX - 35, gs._speed);
    }

    @Test
    public void theRaceShowsTheRoadThePlayerAndTheOpponentsInView() throws Exception {
        GameScreen gs = Host.race(0, 0, 0);
        Opponent o = gs._opp[0];
        o._posY = 100;
        gs.Tick();
        Image screen = Image.createImage(GameScreen.SCREENWIDTH, GameScreen.SCREENHEIGHT);
        gs.paint(screen.getGraphics());
        // The player's car at the bottom middle, and road row 50 (screen row 200 - 150), which
        // spans x = 40 to 199.
        assertEquals(0xDC0000, pixel(screen, 120, 310));
        assertEquals(0x707070, pixel(screen, 120, 200));
        int[] colours = { 0x0050FF, 0xA000C8, 0x00C8C8 };
        // Each opponent sheet has its own colour just above the sprite's bottom.
        assertEquals(colours[o._sprite], pixel(screen, o._posX, o._posY - gs._vY - 2));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // getRGB gives ARGB; the mask drops alpha so colours compare as 0xRRGGBB.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
