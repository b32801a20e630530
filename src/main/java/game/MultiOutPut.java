/*
 * Draws text from a bitmap font sheet of 13 columns by 6 rows and holds the translated strings for
 * one language. The constructor picks the language code, loads the font, reads the strings through
 * loadTrad and works out each string's pixel width. The aligned print and printValue overloads use
 * those widths, or a digit count, to shift the start point. All text is then drawn by the glyph
 * loop in print(String) or in printLen, and each glyph leaves the clip set to its own cell.
 */
package game;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MultiOutPut {

    static final int MAXNOFTRADS = 199;

    int SCREENWIDTH, SCREENHEIGHT;

    int iDrawCharDeltaSizeX = 0, iDrawCharDeltaSizeY = 0;

    int iCharSizeX, iCharSizeY, iIndex;

    int iCharSpacingX, iCharSpacingY;

    int iSpaceSize = 0;

    /**
     * Pixel width of each entry in sTrad, set by the constructor and read by the aligned print for
     * RIGHT and VCENTER placement.
     */
    int[] iTradSize;

    int iNofTrads = 0;

    public String[] sTrad;

    Image imFont = null;

    static final String sGfx = "/gfx/";

    String sName;

    /**
     * Static, so the instance built last sets the code that loadTrad searches for.
     */
    static String sLanguage = null;

    public MultiOutPut(int iEcranX, int iEcranY, int iIndex2,
            int iDrawCharDeltaSizeX2, int language) {

        SCREENWIDTH = iEcranX;
        SCREENHEIGHT = iEcranY;

        iDrawCharDeltaSizeX = iDrawCharDeltaSizeX2;
        iIndex = iIndex2;

        sTrad = new String[MAXNOFTRADS];
        iTradSize = new int[MAXNOFTRADS];

        // Codes 0 to 5 select fr, de, en, es, it and pt, and any other value falls back to en.
        if (language == 0)
            sLanguage = "fr";

        else if (language == 1)
            sLanguage = "de";
        else if (language == 2)
            sLanguage = "en";

        else if (language == 3)
            sLanguage = "es";
        
        else if(language == 4)
          sLanguage = "it";
        
        else if(language == 5)
          sLanguage = "pt";

        else
            sLanguage = "en";

        // charge l'image de la police
        try {
            imFont = Image.createImage(new StringBuffer().append(sGfx)
                    .append("RegularFont").append(iIndex).append(".png")
                    .toString());
        } catch (IOException e) {
            System.out.println(new StringBuffer()
                    .append("Didnt find the font file RegularFont")
                    .append(iIndex).append(".png)")
                    .toString());
        }

        // One glyph cell of the sheet. With a cell 8 wide and a gap of 1, spacing is 9 and a space
        // advances 9 / 2 + 1 = 5.
        iCharSizeX = imFont.getWidth() / 13;
        iCharSizeY = imFont.getHeight() / 6;

        iCharSpacingX = iCharSizeX + iDrawCharDeltaSizeX;
        iCharSpacingY = iCharSizeY + iDrawCharDeltaSizeY;

        iSpaceSize = iCharSpacingX / 2 + 1;

        loadTrad();

        boolean bLast = false;
        // Adds the spacing for each glyph and the space size for each space, then takes off the
        // trailing gap if the last character is a glyph. With spacing 9, gap 1 and space 5, "Hi
        // ab" measures 9+9+5+9+9-1 = 40. bLast is reset for each character, so a trailing space
        // keeps the gap.
        for (int i = 0; i < iNofTrads; i++) {
            iTradSize[i] = 0;

            for (int j = 0; j < sTrad[i].length(); j++) {
                bLast = false;
                if (sTrad[i].charAt(j) == ' ')
                    iTradSize[i] += iSpaceSize;

                else {
                    bLast = true;
                    iTradSize[i] += iCharSpacingX;
                }
            }
            if (bLast)
                iTradSize[i] -= iDrawCharDeltaSizeX;

        }

        System.gc();

    }

    void cheatPrint(Graphics gPtr, int iPosX2, int iPosY2, String s) {
        print(gPtr, iPosX2, iPosY2, s);
    }

    /**
     * Reads the section headed "[code]" for the current language; each line up to CR LF becomes
     * one entry, in order, until the next '[' or the end of the file. At most MAXNOFTRADS entries
     * fit.
     */
    boolean loadTrad() {
        int iCodeLength = sLanguage.length();

        byte bRead[] = new byte[1];

        byte bCode[] = sLanguage.getBytes();

        iNofTrads = 0;

        boolean found;

        InputStream input;

        input = getClass().getResourceAsStream("/level/trad.txt");

        found = false;

        try {
            // cherche la bonne langue
            while (!found) {
                // Reaching the end before the header is found throws EOFException, which is an
                // IOException, so loadTrad returns false.
                if (input.read(bRead) < 0)
                    throw new EOFException();

                // After '[' the next bytes are compared with the language code, and the first
                // mismatch ends the comparison. If every byte matches, the last byte read is the
                // code's last character, so the while below still reads on to ']'.
                if (bRead[0] == '[') {
                    found = true;

                    for (int l = 0; l < iCodeLength; l++) {
                        input.read(bRead);
                        if (bRead[0] != bCode[l]) {
                            l = iCodeLength;
                            found = false;
                        }
                    }
                    while (bRead[0] != ']') {
                        if (input.read(bRead) < 0)
                            throw new EOFException();

                    }
                }
            }

            String sTemp = "";

            // These two reads skip the CR LF that ends the header line.
            input.read(bRead);

            input.read(bRead);

            // Each pass reads one byte, and end of file is turned into '[' so the loop stops as if
            // a new section began. An entry is stored only when its CR is reached, so each entry
            // must end with CR LF to be kept.
            while (bRead[0] != '[') {
                if (input.read(bRead) < 0)
                    bRead[0] = '[';

                // On CR, read LF and the first byte of the next line; that byte is appended below
                // unless it starts the next section or the file ends there.
                if (bRead[0] == '\r') {
                    input.read(bRead);

                    if (input.read(bRead) < 0)
                        bRead[0] = '[';

                    sTrad[iNofTrads] = sTemp;

                    sTemp = "";

                    iNofTrads++;
                }
                if (bRead[0] != '[')
                    sTemp = new StringBuffer().append(sTemp)
                            .append((char) bRead[0]).toString();
            }

            return true;

        } catch (IOException e) {
            System.out.println("ERROR: chargement trad.txt");
            return false;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public void print(Graphics gPtr, int iPosX2, int iPosY2, int value,
            int iFlag) {
        int iDecalageX = 0, iDecalageY = 0;

        // RIGHT puts the string's right edge at the screen edge and BOTTOM puts the text at the
        // bottom. The VCENTER bit centres horizontally and the HCENTER bit vertically, and because
        // they are tested later they override RIGHT and BOTTOM. The shift applies after the
        // subtraction, so a screen width of 240 and a string width of 40 give an offset of 100,
        // which is added to iPosX2.
        if ((iFlag & Graphics.RIGHT) != 0)
            iDecalageX = SCREENWIDTH - iTradSize[value];

        if ((iFlag & Graphics.BOTTOM) != 0)
            iDecalageY = SCREENHEIGHT - iCharSizeY;

        if ((iFlag & Graphics.VCENTER) != 0)
            iDecalageX = SCREENWIDTH - iTradSize[value] >> 1;

        if ((iFlag & Graphics.HCENTER) != 0)
            iDecalageY = SCREENHEIGHT - iCharSizeY >> 1;

        print(gPtr, iDecalageX + iPosX2, iDecalageY + iPosY2, value);

    }

    public void print(Graphics gPtr, int iPosX2, int iPosY2, int value) {
        print(gPtr, iPosX2, iPosY2, sTrad[value]);
    }

    void print(Graphics gPtr, int iPosX2, int iPosY2, String s) {
        int iLength = s.length();

        for (int k = 0; k < iLength; k++) {
            // Turns each character into a cell index. 'a' to 'z' give 0 to 25, 'A' to 'Z' give 26
            // to 51 (the code minus 39), '0' to '9' give 52 to 61 (the code plus 4), and the
            // listed punctuation gives 62 to 77.
            int iGlyph = s.charAt(k);
            boolean bSpace = iGlyph == ' ';
            boolean bDescender = false;
            int iNarrow = 0;
            if (iGlyph >= 'a' && iGlyph <= 'z') {
                if (iGlyph == 'g' || iGlyph == 'p' || iGlyph == 'q')
                    bDescender = true;
                iGlyph -= 'a';
                iNarrow = 1;
            } else if (iGlyph >= 'A' && iGlyph <= 'Z') {
                if (iGlyph == 'I' || iGlyph == 'J')
                    iNarrow = 1;
                iGlyph -= 39;
            } else if (iGlyph >= '0' && iGlyph <= '9')
                iGlyph += 4;
            else if (iGlyph == '!')
                iGlyph = 62;
            else if (iGlyph == '?')
                iGlyph = 63;
            else if (iGlyph == '/')
                iGlyph = 64;
            else if (iGlyph == '*')
                iGlyph = 65;
            else if (iGlyph == '#')
                iGlyph = 66;
            else if (iGlyph == ':')
                iGlyph = 67;
            else if (iGlyph == '"')
                iGlyph = 68;
            else if (iGlyph == ',')
                iGlyph = 69;
            else if (iGlyph == '.')
                iGlyph = 70;
            else if (iGlyph == '-')
                iGlyph = 71;
            else if (iGlyph == '(')
                iGlyph = 72;
            else if (iGlyph == ')')
                iGlyph = 73;
            else if (iGlyph == '<')
                iGlyph = 74;
            else if (iGlyph == '>')
                iGlyph = 75;
            else if (iGlyph == ';')
                iGlyph = 76;
            else if (iGlyph == '=')
                iGlyph = 77;
            // g, p and q are drawn 2 pixels lower, and y is put back after the glyph, so the
            // following glyphs are not moved.
            if (bDescender)
                iPosY2 += 2;
            // 'Q' is 81 - 39 = 42, which is column 3, row 3.
            int iColumn = iGlyph % 13;
            int iRow = iGlyph / 13;
            int iGlyphX = iColumn * iCharSizeX;
            int iGlyphY = iRow * iCharSizeY;
            if (!bSpace) {
                gPtr.setClip(iPosX2, iPosY2, iCharSizeX, iCharSizeY);
                gPtr.drawImage(imFont, iPosX2 - iGlyphX, iPosY2 - iGlyphY, 0);
                iPosX2 += iCharSpacingX - iNarrow;
            } else {
                iPosX2 += iSpaceSize;
            }

            if (bDescender)
                iPosY2 -= 2;
        }

    }

    public void printLen(Graphics gPtr, int iPosX2, int iPosY2, int value,
            int iLen) {
        printLen(gPtr, iPosX2, iPosY2, sTrad[value], iLen);
    }

    /**
     * Draws at most the first iLen characters, capped at the string length. Unlike print, it
     * remaps letters only, and any other character uses its own character code as the cell index.
     */
    void printLen(Graphics gPtr, int iPosX2, int iPosY2, String s2, int iLen) {
        int k;

        int iCount = iLen;

        if (iCount > s2.length())
            iCount = s2.length();

        for (k = 0; k < iCount; k++) {
            int iGlyph = s2.charAt(k);
            boolean bSpace = iGlyph == ' ';
            boolean bDescender = false;
            int iNarrow = 0;
            if (iGlyph >= 'a' && iGlyph <= 'z') {
                if (iGlyph == 'g' || iGlyph == 'p' || iGlyph == 'q')
                    bDescender = true;
                iGlyph -= 'a';
                iNarrow = 1;
            } else if (iGlyph >= 'A' && iGlyph <= 'Z') {
                if (iGlyph == 'I' || iGlyph == 'J')
                    iNarrow = 1;
                iGlyph -= 39;
            }
            if (bDescender)
                iPosY2 += 2;
            int iColumn = iGlyph % 13;
            int iRow = iGlyph / 13;
            int iGlyphX = iColumn * iCharSizeX;
            int iGlyphY = iRow * iCharSizeY;
            if (!bSpace) {
                gPtr.setClip(iPosX2, iPosY2, iCharSizeX, iCharSizeY);
                gPtr.drawImage(imFont, iPosX2 - iGlyphX, iPosY2 - iGlyphY, 0);
                iPosX2 += iCharSpacingX - iNarrow;
            } else {
                iPosX2 += iSpaceSize;
            }

            if (bDescender)
                iPosY2 -= 2;
        }
    }

    /**
     * The width is one cell plus one spacing for each extra digit: 345 divides down twice, so its
     * width is one cell plus two spacings. The alignment flags then work as in the aligned print
     * of a string.
     */
    public void printValue(Graphics gPtr, int iPosX2, int iPosY2, int iValue,
            int iFlag) {
        int iDecalageX = 0;

        int iDecalageY = 0;

        int iTemp = iValue;

        int iWidth = iCharSizeX;

        while (iTemp > 9) {
            iTemp /= 10;
            iWidth += iCharSpacingX;
        }

        if ((iFlag & Graphics.RIGHT) != 0)
            iDecalageX = SCREENWIDTH - iWidth;

        if ((iFlag & Graphics.BOTTOM) != 0)
            iDecalageY = SCREENHEIGHT - iCharSizeY;

        if ((iFlag & Graphics.VCENTER) != 0)
            iDecalageX = SCREENWIDTH - iWidth >> 1;

        if ((iFlag & Graphics.HCENTER) != 0)
            iDecalageY = SCREENHEIGHT - iCharSizeY >> 1;

        cheatPrint(gPtr, iDecalageX + iPosX2, iDecalageY + iPosY2,
                String.valueOf(iValue));

    }

    /**
     * Draws the digits at the given point with no alignment.
     */
    public void printValue(Graphics gr, int lX, int tY, int v) {
        print(gr, lX, tY, String.valueOf(v));
    }

}
