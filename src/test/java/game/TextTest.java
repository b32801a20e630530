/*
 * Checks how MultiOutPut loads each language's strings and where its text lands for each placement
 * flag. Through GameScreen it also checks the menu's keys and the hardest difficulty's escape.
 * Host.screen() runs first so the emulated phone is up before any MultiOutPut is built.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {

    @Test
    public void eachLanguageLoadsItsOwnSectionAndAnUnknownOneEnglish() throws Exception {
        Host.screen();
        MultiOutPut de = new MultiOutPut(240, 320, 0, 1, 1);
        // Language 1 loads the German section of 6 strings; an unknown index such as 9 falls back
        // to the English one.
        assertEquals(6, de.iNofTrads);
        assertEquals("MODUS", de.sTrad[0]);
        assertEquals("SCHWIERIGKEIT", de.sTrad[2]);
        assertEquals("Auf die Plaetze los", de.sTrad[5]);
        MultiOutPut other = new MultiOutPut(240, 320, 0, 1, 9);
        assertEquals("LEVEL", other.sTrad[1]);
        assertEquals("Ready set go", other.sTrad[5]);
    }

    @Test(timeout = 30000)
    public void theLastSectionEndsWithTheFileAndAMissingOneFails() throws Exception {
        Host.screen();
        // Language 5 is the last section, which ends at the end of the file instead of at another
        // section.
        MultiOutPut pt = new MultiOutPut(240, 320, 0, 1, 5);
        assertEquals(6, pt.iNofTrads);
        assertEquals("Preparar apontar ja", pt.sTrad[5]);
        // A language with no section makes loadTrad return false.
        MultiOutPut.sLanguage = "xx";
        assertFalse(pt.loadTrad());
    }

    @Test
    public void printPlacesByFlagsAndPrintLenDrawsOnlyTheFirstLetters() throws Exception {
        Host.screen();
        MultiOutPut out = new MultiOutPut(240, 320, 0, 1, 2);
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        // RIGHT ends the text at the right edge: x = 239 is drawn, and the pixel a whole text
        // width left of it is not.
        out.print(g, 0, 0, GameScreen.T_LEVEL, Graphics.RIGHT);
        assertTrue(lit(image, 239, 0));
        assertFalse(lit(image, 239 - out.iTradSize[GameScreen.T_LEVEL], 0));
        // "Ready set go": R, e and a, each lower-case letter one pixel narrower
        out.printLen(g, 0, 100, GameScreen.T_START, 3);
        assertTrue(lit(image, 24, 100));
        assertFalse(lit(image, 26, 100));
        // VCENTER centres across, HCENTER down
        out.printValue(g, 0, 0, 7, Graphics.VCENTER | Graphics.HCENTER);
        // The digit 7 fills x = 116 to 123 and y = 155 to 164, around the screen's middle at (120,
        // 160).
        assertTrue(lit(image, 116, 155) && lit(image, 123, 164));
        assertFalse(lit(image, 115, 155) || lit(image, 116, 154));
    }

    @Test
    public void theMenuSetsTheRaceAndFireStartsIt() throws Exception {
        GameScreen gs = Host.race(0, 0, 0);
        Host.display().keyPressed(Canvas.KEY_NUM0);
        Host.sync();
        assertEquals(GameScreen.MENU, gs._state);
        gs._line = 0;
        gs._mode = 0;
        gs._level = 0;
        int[] keys = { Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP, Canvas.UP,
                Canvas.LEFT };
        for (int i = 0; i < keys.length; i++)
            Host.press(keys[i]);
        assertEquals(1, gs._mode);
        assertEquals(2, gs._level);
        assertEquals(3, gs._line);
        assertEquals("MODUS", gs._out.sTrad[0]);
        assertEquals(1, gs._language);

        // A non-zero _escape shows that FIRE's StartRace resets it; with mode 1 and level 2 the
        // opponents start 400 rows apart.
        gs._escape = 4;
        Host.press(Canvas.FIRE);
        assertEquals(GameScreen.RACE, gs._state);
        assertEquals(0, gs._escape);
        for (int n = 0; n < GameScreen.NB_OPPONENTS; n++)
            assertEquals(-10 - n * 400, gs._opp[n]._posY);
        assertEquals(20, gs._opp[0]._acc);
    }

    @Test
    public void onTheHardestDifficultyTheRivalsRunAwayForASpellThenSlowDown() throws Exception {
        // On the hardest difficulty an opponent at row 60 has top speed 560. At row 70 an escape
        // begins and raises the last opponent to 680, and once it ends top speed drops to 520.
        GameScreen gs = Host.race(0, 0, Opponent.FINAL);
        Opponent o = gs._opp[0];
        o._posY = 60;
        gs.Tick();
        assertEquals(560, o._speedMax);
        o._posY = 70;
        gs.Tick();
        assertEquals(1, gs._escape);
        assertTrue(gs._cptEscape > 0);
        assertEquals(680, gs._opp[4]._speedMax);
        for (int i = 0; i < 100 && gs._escape == 1; i++)
            gs.Tick();
        gs.Tick();
        assertEquals(2, gs._escape);
        assertEquals(520, o._speedMax);
    }

    static boolean lit(Image image, int x, int y) {
        // A new mutable image starts white, so any other colour marks a drawn pixel.
        return RaceTest.pixel(image, x, y) != 0xFFFFFF;
    }
}
