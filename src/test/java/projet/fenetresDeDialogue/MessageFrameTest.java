/*
 * Checks MessageFrame built from a title, some lines, an alignment code and a size. The window
 * must be centred on the screen, with each line as a Label from component 1 onward; code 0 aligns
 * them CENTER and code 1 aligns them LEFT. The grid has four rows more than there are lines, and
 * closing the window disposes it.
 */
package projet.fenetresDeDialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import org.junit.Test;

public class MessageFrameTest {

    @Test
    public void alignementEtLignes() {
        String[] lignes = {"un", "deux"};
        MessageFrame centre = new MessageFrame("centre", lignes, 0, 200, 150);
        MessageFrame gauche = new MessageFrame("gauche", lignes, 1, 200, 150);
        MessageFrame vide = new MessageFrame("vide", new String[0], 0, 200, 150);
        Dimension ecran = centre.getToolkit().getScreenSize();
        // Integer centring: on a 1920 by 1080 screen, a 200 by 150 window sits at (860, 465).
        assertEquals(new Rectangle((ecran.width - 200) / 2, (ecran.height - 150) / 2, 200, 150),
                centre.getBounds());
        assertEquals("deux", ((Label) centre.getComponent(2)).getText());
        assertEquals(Label.CENTER, ((Label) centre.getComponent(1)).getAlignment());
        assertEquals(Label.LEFT, ((Label) gauche.getComponent(1)).getAlignment());
        // Two lines give 6 rows and no lines give 4, so rows equal the line count plus 4.
        assertEquals(6, ((GridLayout) centre.getLayout()).getRows());
        assertEquals(4, ((GridLayout) vide.getLayout()).getRows());
        centre.dispose();
        gauche.dispose();
        vide.dispose();
    }

    @Test
    public void fermeture() {
        MessageFrame message = new MessageFrame("fermeture", new String[] {"un"}, 0, 200, 150);
        // dispatchEvent handles the event synchronously, so the window is already hidden and
        // disposed when the assertions run.
        message.dispatchEvent(new WindowEvent(message, WindowEvent.WINDOW_CLOSING));
        assertFalse(message.isVisible());
        assertFalse(message.isDisplayable());
    }
}
