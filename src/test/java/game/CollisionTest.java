/*
 * Puts one opponent in lane 2 and one in lane 3 at row 120, with the player at full speed. The
 * first explodes on entering the car's rows, shows the explosion's colour, repairs after 12 ticks
 * and races again 51 ticks later. The second passes beside the car and leaves beyond the last road
 * row.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CollisionTest {

    @Test
    public void aCarInThePlayersLaneExplodesRepairsAndRacesAgainAndOneBesidePasses() throws Exception {
        GameScreen gs = Host.race(0, 0, 0);
        Opponent hit = gs._opp[0], beside = gs._opp[1];
        hit._pos = 2;
        beside._pos = 3;
        hit._posY = beside._posY = 120;
        Host.key(Canvas.UP, true);
        gs._speed = GameScreen.SPEED_MAX;
        for (int i = 0; i < 20 && !hit._boom; i++)
            gs.Tick();
        assertTrue("explodes on reaching the car", hit._boom && hit._cptBoom == 0);
        assertTrue(hit._posY > gs._Y + gs._vY);
        Image screen = Image.createImage(GameScreen.SCREENWIDTH, GameScreen.SCREENHEIGHT);
        gs.paint(screen.getGraphics());
        // Two pixels above the explosion's bottom anchor, inside its first frame.
        assertEquals(0xFF8C00, RaceTest.pixel(screen, hit._posX, hit._posY - gs._vY - 2));

        Host.ticks(12);
        assertTrue("repairs after six explosion steps", hit._repair && !hit._boom);
        Host.ticks(51);
        Host.key(Canvas.UP, false);
        assertFalse(hit._repair);
        assertFalse("the car beside passed", beside._boom || beside._repair);
        assertTrue(beside._posY > GameScreen.ROWS);

        gs._speed = 0;
        int y = hit._posY;
        gs.Tick();
        assertTrue("races again", hit._posY < y);
    }
}
