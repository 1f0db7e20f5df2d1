import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import projet.palette.ColorPalette;

/**
 * Writes a 256-colour ColorPalette, from deep blue to white, to the file named, for GloupsText's
 * palette parameter:
 *   java -cp target/classes examples/PaletteExample.java mer.pal
 *   java -cp target/classes projet.applet.AppletFrame palette=mer.pal words=1 word0=Gloups
 */
public class PaletteExample {

    public static void main(String[] args) throws Exception {
        // All 768 bytes start at zero, so every entry is black until it is changed below.
        ColorPalette palette = new ColorPalette(new byte[3][256]);
        // quelques couleurs repères, reliées par des dégradés
        palette.change(0, 0x000020);
        palette.change(40, 0x0040a0);
        palette.change(80, 0x20c0e0);
        palette.change(120, 0xffffff);
        // Index 255 gets the same blue as 40, so the last fade runs from white back to blue.
        palette.change(255, 0x0040a0);
        palette.fade(0, 40);
        palette.fade(40, 80);
        palette.fade(80, 120);
        palette.fade(120, 255);
        // des bleus plus francs, et un peu de relief
        palette.couleur(0, 255, 0.2f);
        palette.fluidite(0, 255, -0.1f);

        // Prints entries 0, 40, 80 and so on up to 240.
        for (int i = 0; i < palette.length(); i += 40)
            System.out.println(String.format("%3d : %06x", i, palette.getRGB(i)));

        // args[0] is required. The file holds the serialized palette that palette=FILE reads back.
        ObjectOutputStream sortie = new ObjectOutputStream(new FileOutputStream(args[0]));
        sortie.writeObject(palette);
        sortie.close();
    }
}
