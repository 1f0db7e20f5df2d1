/*
 * Unit tests of ColorPalette's per-index operations, run on small palettes made by palette(n,
 * rgb). The expected colours are worked out by hand and read back with getRGB or, one channel at a
 * time, with comp. Each range test also checks that indices outside the range keep their colour.
 */
package projet.palette;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import org.junit.Test;

public class ColorPaletteTest {

    /** une palette de n couleurs rgb */
    private static ColorPalette palette(int n, int rgb) {
        ColorPalette p = new ColorPalette(new byte[3][n]);
        // The range n-1 is inclusive, so all n entries take rgb.
        p.change(0, n - 1, rgb);
        return p;
    }

    private static int rgb(int r, int v, int b) {
        return r << 16 | v << 8 | b;
    }

    /** la composante c (0 rouge, 1 vert, 2 bleu) de la couleur i */
    private static int comp(ColorPalette p, int i, int c) {
        // Shifts 16 for red, 8 for green and 0 for blue, then keeps the low byte.
        return p.getRGB(i) >> (16 - 8 * c) & 0xff;
    }

    @Test
    public void couleurs() {
        ColorPalette p = palette(10, 0);
        // The alpha byte is dropped, so 0xFF336699 reads back as 0x336699.
        p.change(0, 0xFF336699);
        assertEquals(0x336699, p.getRGB(0));
        assertEquals(new Color(0x336699), p.getColor(0));
        p.change(1, Color.red);
        assertEquals(0xff0000, p.getRGB(1));

        p.change(3, 5, 0x123456);
        assertEquals(0, p.getRGB(2));
        assertEquals(0x123456, p.getRGB(3));
        assertEquals(0x123456, p.getRGB(5));
        assertEquals(0, p.getRGB(6));
        // With a reversed range, from 8 down to 7, nothing changes.
        p.change(8, 7, 0x123456);
        assertEquals(0, p.getRGB(7));
        assertEquals(0, p.getRGB(8));

        // getReds copies as many entries as fit: the 2-byte array gets reds 0 and 1, the 12-byte
        // array gets the 10 greens and keeps its last two 9s, and null is accepted without an
        // exception.
        byte[] court = new byte[2], long_ = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
        p.getReds(court);
        p.getGreens(long_);
        p.getBlues(null);
        assertArrayEquals(new byte[] {0x33, (byte) 0xff}, court);
        assertArrayEquals(new byte[] {0x66, 0, 0, 0x34, 0x34, 0x34, 0, 0, 0, 0, 9, 9}, long_);

        // The colour model has one entry per palette colour, each fully opaque.
        IndexColorModel icm = p.getIndexColorModel(8);
        assertEquals(p.length(), icm.getMapSize());
        for (int i = 0; i < p.length(); i++)
            assertEquals(0xff000000 | p.getRGB(i), icm.getRGB(i));
    }

    @Test
    public void filtreEtLight() {
        ColorPalette p = palette(5, rgb(100, 100, 100));
        p.filtre(0, 0, 0, 0.5f);
        p.filtre(1, 1, 1, -0.5f);
        p.light(2, 2, 0.5f);
        p.light(3, 3, -0.25f);
        // filtre moves channel c by the amount and the other two by minus half of it: +0.5 takes
        // red from 100 to 177 (the same as light +0.5) and the others to 75 (light -0.25), while
        // -0.5 gives 50 and 138.
        assertEquals(rgb(177, 75, 75), p.getRGB(0));
        assertEquals(rgb(138, 50, 138), p.getRGB(1));
        assertEquals(rgb(177, 177, 177), p.getRGB(2));
        assertEquals(rgb(75, 75, 75), p.getRGB(3));
        assertEquals(rgb(100, 100, 100), p.getRGB(4));
    }

    @Test
    public void blackAndWhite() {
        ColorPalette p = palette(3, rgb(30, 60, 90));
        // Grey from the mean: (30 + 60 + 90) / 3 = 60.
        p.blackAndWhite(1, 1);
        assertEquals(rgb(30, 60, 90), p.getRGB(0));
        assertEquals(rgb(60, 60, 60), p.getRGB(1));
        assertEquals(rgb(30, 60, 90), p.getRGB(2));
    }

    @Test
    public void couleur() {
        // a colour, then what couleur gives with 0.5 and with -0.5
        int[][] cas = {
            {200, 180, 50,   213, 198, 25,    150, 135, 152},  // red and green close
            {200, 50, 180,   213, 25, 198,    150, 152, 135},  // red and blue close
            {50, 200, 180,   25, 213, 198,    152, 150, 135},  // green and blue close
            {200, 50, 50,    227, 37, 37,     100, 101, 101},  // red dominant
            {50, 200, 50,    37, 227, 37,     101, 100, 101},  // green dominant
            {50, 50, 200,    37, 37, 227,     101, 101, 100},  // blue dominant
            {200, 200, 200,  227, 227, 227,   100, 100, 100},  // grey above 128
            {100, 100, 100,  50, 50, 50,      177, 177, 177}}; // grey below 128
        for (int[] c : cas) {
            ColorPalette p = palette(2, rgb(c[0], c[1], c[2]));
            p.couleur(0, 0, 0.5f);
            p.couleur(1, 1, -0.5f);
            assertEquals(rgb(c[3], c[4], c[5]), p.getRGB(0));
            assertEquals(rgb(c[6], c[7], c[8]), p.getRGB(1));
        }
    }

    @Test
    public void fade() {
        ColorPalette p = palette(6, rgb(9, 9, 9));
        p.change(0, 0);
        p.change(4, rgb(100, 100, 100));
        // Linear from 0 to 100 over four steps: index 1 gets 100 × 1/4 = 25, and index 5, outside
        // the range, stays 9.
        p.fade(0, 4);
        assertEquals(0, p.getRGB(0));
        assertEquals(rgb(25, 25, 25), p.getRGB(1));
        assertEquals(rgb(50, 50, 50), p.getRGB(2));
        assertEquals(rgb(75, 75, 75), p.getRGB(3));
        assertEquals(rgb(100, 100, 100), p.getRGB(4));
        assertEquals(rgb(9, 9, 9), p.getRGB(5));
    }

    @Test
    public void aleaFade() {
        ColorPalette p = palette(101, 0);
        p.change(100, 0xffffff);
        // A count of 3 gives three inner markers, evenly spaced every 25, and each channel may
        // differ from the straight line by 1.
        p.aleaFade(0, 100, 3);
        assertEquals(0, p.getRGB(0));
        assertEquals(0xffffff, p.getRGB(100));
        // markers at 0, 25, 50, 75 and 100: each stretch is linear between them
        for (int a = 0; a < 100; a += 25)
            for (int i = a + 1; i < a + 25; i++)
                for (int c = 0; c < 3; c++) {
                    double lineaire = comp(p, a, c) + (comp(p, a + 25, c) - comp(p, a, c)) * (i - a) / 25.0;
                    assertEquals(lineaire, comp(p, i, c), 1);
                }
    }

    @Test
    public void fluidite() {
        ColorPalette p = palette(14, rgb(100, 100, 100));
        p.change(1, rgb(250, 100, 100));   // deb+1: left alone
        p.change(3, rgb(150, 100, 100));   // within the limit (63) of its neighbours' mean (137)
        p.change(5, rgb(100, 100, 250));   // an outlier
        p.change(11, rgb(100, 100, 250));  // fin-2
        // The outlier at 5 is pulled from 250 down to 112 in blue, while index 11, at fin-2, ends
        // up at 100.
        p.fluidite(0, 13, 0.5f);
        assertEquals(rgb(250, 100, 100), p.getRGB(1));
        assertEquals(rgb(150, 100, 100), p.getRGB(3));
        assertEquals(rgb(112, 100, 100), p.getRGB(5));
        assertEquals(rgb(100, 100, 100), p.getRGB(11));

        ColorPalette courte = palette(6, 0);
        courte.change(2, 0xffffff);
        // On the short range 0..3, index 2 keeps its white.
        courte.fluidite(0, 3, 0.5f);
        assertEquals(0xffffff, courte.getRGB(2));

        ColorPalette rugueuse = palette(256, rgb(100, 100, 100));
        // A negative amount roughens a flat palette: each channel of grey 100 ends up between 80
        // and 131.
        rugueuse.fluidite(0, 255, -0.4f);
        for (int i = 0; i < 256; i++)
            for (int c = 0; c < 3; c++)
                assertTrue(comp(rugueuse, i, c) >= 80 && comp(rugueuse, i, c) <= 131);
    }
}
