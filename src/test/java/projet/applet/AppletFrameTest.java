/*
 * Drives AppletFrame end to end with real AWT windows, so it needs a display. Each test builds a
 * frame from an argument array, then checks what the applet shows: status-line messages gathered
 * by attend, pixels rendered by dessin, the signs of getCool, the number of threads inside
 * GloupsText.run, and the About window opened by a click. ferme runs after every test, stopping
 * the applet and disposing every frame, so that no window or animation carries over into the next
 * test.
 */
package projet.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import projet.palette.ColorPalette;

public class AppletFrameTest {

    /**
     * Compared exactly with the status line and with the About window's label, so any change in
     * wording breaks the tests.
     */
    static final String COPYRIGHT = "©1998 A.DUPONT All Rights Reserved";
    static final String CLICK = "click on the applet for more informations";

    private AppletFrame frame;

    @After
    public void ferme() {
        // Every test assigns frame, so this is never reached with null.
        frame.applet.stop();
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    /** les messages de la ligne d'état vus jusqu'à celui attendu */
    private Set<String> attend(String message) throws InterruptedException {
        Set<String> vus = new HashSet<String>();
        // Polls for up to 20 seconds; on timeout it still returns what it saw, so the caller's
        // assertion fails instead of the test hanging.
        long fin = System.currentTimeMillis() + 20000;
        while (!vus.contains(message) && System.currentTimeMillis() < fin) {
            vus.add(frame.status.getText());
            Thread.sleep(1);
        }
        return vus;
    }

    /** ce que GloupsText dessine : update dessine un appel sur deux */
    private BufferedImage dessin() throws Exception {
        BufferedImage image = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
        // invokeAndWait runs both calls on the event thread and returns only once they are done,
        // so the image is complete when it is returned.
        EventQueue.invokeAndWait(() -> {
            Graphics g = image.getGraphics();
            frame.applet.update(g);
            frame.applet.update(g);
            g.dispose();
        });
        return image;
    }

    @Test
    public void palette() throws Exception {
        File fichier = File.createTempFile("gloups", ".pal");
        fichier.deleteOnExit();
        ColorPalette unie = new ColorPalette(new byte[3][256]);
        // Every index gets the same colour, so every pixel must be 0x336699 whatever index the
        // effect picks.
        unie.change(0, 255, 0x336699);
        ObjectOutputStream sortie = new ObjectOutputStream(new FileOutputStream(fichier));
        sortie.writeObject(unie);
        sortie.close();
        frame = new AppletFrame(new String[] {"palette=" + fichier.getAbsolutePath()});
        BufferedImage image = dessin();
        // Samples every 7th column and 3rd row; the mask drops the alpha byte that getRGB adds.
        for (int x = 0; x < 400; x += 7)
            for (int y = 0; y < 120; y += 3)
                assertEquals(0x336699, image.getRGB(x, y) & 0xffffff);
        frame.applet.stop();
        frame.dispose();

        // With the file deleted, loading fails, and the error message must already be on the
        // status line when the constructor returns, that is, after init.
        fichier.delete();
        frame = new AppletFrame(new String[] {"palette=" + fichier.getAbsolutePath()});
        assertEquals("erreur avec la palette", frame.status.getText());
        // the top row stays at index 0, whose built-in colour is (27, 0, 0)
        assertEquals(0x1b0000, dessin().getRGB(0, 0) & 0xffffff);
    }

    @Test
    public void statusLine() throws Exception {
        frame = new AppletFrame(new String[] {"sleep=0"});
        Set<String> vus = attend(CLICK);
        assertTrue(vus.contains(COPYRIGHT));
        assertTrue(vus.contains(CLICK));
    }

    /** vrai si getCool répond des deux signes : le mot est dans l'effet */
    private boolean motDansEffet() {
        GloupsText applet = (GloupsText) frame.applet;
        boolean negatif = false, positif = false;
        // Scans one value for each pixel of the 400 by 120 area; a word shows up as both negative
        // and positive values.
        for (int i = 0; i < 400 * 120; i++) {
            negatif |= applet.getCool(i) < 0;
            positif |= applet.getCool(i) > 0;
        }
        return negatif && positif;
    }

    @Test
    public void words() throws Exception {
        frame = new AppletFrame(new String[] {"words=1", "word0=Gloups"});
        assertTrue(attend(CLICK).contains(CLICK));
        assertTrue(motDansEffet());
        frame.applet.stop();
        frame.dispose();

        // sans nombre, sans mot, ou avec moins de mots que words : l'effet seul
        for (String[] sans : new String[][] {{"words=abc"}, {"words=0"}, {"words=2", "word0=Gloups"}}) {
            frame = new AppletFrame(sans);
            assertTrue(attend(CLICK).contains(CLICK));
            assertFalse(motDansEffet());
            frame.applet.stop();
            frame.dispose();
        }
    }

    /** les fils qui font tourner GloupsText.run */
    private int animations() {
        int n = 0;
        // Counts stack frames rather than threads, so one thread inside run counts once.
        for (StackTraceElement[] pile : Thread.getAllStackTraces().values())
            for (StackTraceElement appel : pile)
                if (appel.getClassName().equals(GloupsText.class.getName()) && appel.getMethodName().equals("run"))
                    n++;
        return n;
    }

    @Test
    public void animation() throws Exception {
        frame = new AppletFrame(new String[0]);
        Thread.sleep(500);
        // le navigateur arrête l'applet quand on quitte la page et la relance au retour
        frame.applet.stop();
        frame.applet.start();
        Thread.sleep(1000);
        assertEquals(1, animations());
        dessin();
    }

    @Test
    public void about() {
        frame = new AppletFrame(new String[0]);
        // A synthetic single click at (10, 10) is delivered straight to the applet.
        frame.applet.dispatchEvent(new MouseEvent(frame.applet, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 10, 10, 1, false));
        Frame about = null;
        for (Frame f : Frame.getFrames())
            if ("About".equals(f.getTitle()) && f.isShowing())
                about = f;
        assertNotNull(about);
        assertEquals(COPYRIGHT, ((Label) about.getComponent(1)).getText());
        Component[] lignes = about.getComponents();
        for (int i = 1; i < lignes.length; i++)
            assertEquals(Label.CENTER, ((Label) lignes[i]).getAlignment());

        // Closing the About window must dispose only that window; the applet's frame stays on
        // screen.
        about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING));
        assertFalse(about.isVisible());
        assertFalse(about.isDisplayable());
        assertTrue(frame.isShowing());
    }
}
