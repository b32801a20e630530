/*
 * Holds UP at full speed and ticks the seeded game until a bend starts. Rows above its start must
 * curve to its side and rows from it down stay straight, and an opponent at the bend's row must
 * turn that way. After the bend passes and decays, every row must be straight again.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BendTest {

    @Test
    public void aBendComesCurvesTheRoadBeyondItTurnsTheCarsAndPasses() throws Exception {
        GameScreen gs = Host.race(0, 0, 0);
        Host.key(Canvas.UP, true);
        Host.ticks(70);
        for (int i = 0; i < 3000 && !(gs._bend && gs._bendY == 0); i++)
            gs.Tick();
        assertTrue("a bend starts at the horizon", gs._bend && gs._bendY == 0);
        Host.ticks(5);
        int side = gs._bendX > 0 ? 1 : -1;
        assertEquals(side, Integer.signum(gs._decalX[0]));
        assertEquals(0, gs._decalX[gs._bendY]);
        assertEquals(0, gs._decalX[GameScreen.ROWS - 1]);

        // a car at the bend's row, as fast as the player, turns to the bend's side
        Opponent o = gs._opp[0];
        o.Init();
        o._speed = o._speedMax = gs._speed;
        // The bend's start moves _speed / 40 rows a tick, so this puts the opponent where the
        // start will be after the next tick.
        o._posY = gs._bendY + gs._speed / 40;
        Host.ticks(2);
        assertEquals(side > 0 ? 2 : 0, o._anim);

        for (int i = 0; i < 40 && gs._bend; i++)
            gs.Tick();
        assertTrue("the car is in the bend", gs._inBend);
        assertEquals(side, Integer.signum(gs._decalX[0]));
        for (int i = 0; i < 200 && (gs._inBend || gs._bendX != 0); i++)
            gs.Tick();
        Host.key(Canvas.UP, false);
        assertFalse(gs._inBend || gs._bend);
        for (int y = 0; y < GameScreen.ROWS; y++)
            assertEquals("straight again", 0, gs._decalX[y]);
    }
}
