import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws outlined text in the MIDP font named by a font file. The file holds three numbers: the
 * face, style and size handed to Font.getFont.
 */
public final class FontLoader {

    private Font font;
    private int[][] palette;
    private int style;

    private FontLoader(Font font, int[][] palette) {
        this.font = font;
        this.palette = palette;
    }

    /**
     * Reads three numbers for Font.getFont. Digits build the current number and each space moves
     * to the next one; all other bytes are skipped. Numbers the file leaves out stay 0. Example:
     * "0 1 8" gives face 0, style 1, size 8.
     */
    public static FontLoader load(String path, int[][] palette) throws IOException {
        InputStream in = FontLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        int[] values = new int[3];
        int index = 0;
        int nextByte;
        // Reading stops at end of stream, or once a space follows the third number.
        while ((nextByte = in.read()) != -1 && index < values.length) {
            if (nextByte >= '0' && nextByte <= '9') {
                values[index] = values[index] * 10 + nextByte - '0';
            } else if (nextByte == ' ') {
                // Two spaces in a row leave a 0 between the numbers.
                index++;
            }
        }
        in.close();
        return new FontLoader(Font.getFont(values[0], values[1], values[2]), palette);
    }

    /**
     * Picks the palette pair that later strings are drawn in.
     */
    public final void setStyle(int style) {
        // style picks a palette row, which needs at least two colours or drawString throws.
        this.style = style;
    }

    /**
     * Draws the text in colour 1 at four one-pixel offsets, then in colour 0 on top. The last draw
     * must come last, or the outline covers the face.
     */
    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(palette[style][1]);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(palette[style][0]);
        g.drawString(text, x, y, anchor);
    }
}
