/*
 * Draws a PNG image whole or as one cell of a sprite sheet that has px columns and py rows. The
 * constructor loads the image and derives the cell size, and both draw methods use that size to
 * shift the position for the anchor.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2 {
    static final int SCREENWIDTH = 240;

    static final int SCREENHEIGHT = 320;

    String name;

    Image im;

    Image im2 = null;

    int _width, _height, _width_2, _height_2;

    int px = 1;
    int py = 1;

    public Image2(String n, int pcol, int pli) {
        name = n;
        px = pcol;
        py = pli;

        Load();
    }

    void Load() {
        try {
            // cree les images
            im = Image.createImage(name);
            _width = im.getWidth() / px;
            _height = im.getHeight() / py;
            _width_2 = _width / 2;
            _height_2 = _height / 2;

        } catch (Exception e) {
        }
    }

    /**
     * Sets the clip to the whole 240x320 screen first, which clears any one-cell clip left by
     * drawFrame. The HCENTER bit raises y by half a cell and the VCENTER bit moves x left by half
     * a cell.
     */
    public void draw(Graphics g, int x2, int y2, int anchor) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            y2 -= _height;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            y2 -= _height_2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x2 -= _width;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            x2 -= _width_2;
        }
        g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
        g.drawImage(im, x2, y2, Graphics.TOP | Graphics.LEFT);
    }

    void drawFrame(Graphics g, int x2, int y2, int frame, int anchor) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            y2 -= _height;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            y2 -= _height_2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x2 -= _width;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            x2 -= _width_2;
        }
        // Clips to one cell and offsets the whole sheet so that only the chosen frame shows. With
        // px = 4, frame 6 is column 2, row 1, so the sheet is drawn two cell widths left and one
        // cell height up.
        g.setClip(x2, y2, _width, _height);
        int fx = frame % px;
        if (fx < 0)
            fx = -fx;
        int sheetX = x2 - (_width * fx);

        int sheetY = y2 - _height * (frame / px);

        g.drawImage(im, sheetX, sheetY, 0);
    }

}
