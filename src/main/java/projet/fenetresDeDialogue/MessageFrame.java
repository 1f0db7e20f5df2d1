/*
 * Builds an AWT window that shows one label per message line under a blank first row, centres it
 * on the screen and shows it from the constructor. The frame listens to its own window events so
 * that closing it hides and disposes it.
 */
package projet.fenetresDeDialogue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class MessageFrame extends Frame implements WindowListener {

    public MessageFrame(String titre, String[] messages, int alignement, int largeur, int hauteur) {
        setTitle(titre);
        // The grid has 4 + n rows but only n + 1 labels are added, so the three unused rows leave
        // empty space under the text.
        setLayout(new GridLayout(4 + messages.length, 0));
        add(new Label());
        for (int i = 0; i < messages.length; i++) {
            // An alignement of 0 centres every line, and any other value aligns every line to the
            // left.
            if (alignement == 0)
                add(new Label(messages[i], Label.CENTER));
            else
                add(new Label(messages[i], Label.LEFT));
        }
        // The position comes from the requested size, not the current one, so the window is
        // centred even though setSize runs afterwards.
        setLocation(
                (getToolkit().getScreenSize().getSize().width-largeur)/2,
                (getToolkit().getScreenSize().getSize().height-hauteur)/2 );
        setSize(largeur, hauteur);
        if (getBackground() == Color.black)
            setBackground(
                    new Color(210, 200, 255));
        // si la fenêtre a un résidu en bas de
        // fenêtre, redimensionnement
        if (getWarningString() != null)
                setSize(getSize().width, getSize().height + 20);
        addWindowListener(this);
        show();
    }

    /**
     * Only this frame registers itself as listener, so the window from the event is this frame,
     * which is hidden and then released.
     */
    public void windowClosing(WindowEvent w) {
        Window win = w.getWindow();
        win.setVisible(false);
        win.dispose();
    }

    public void windowActivated(WindowEvent w) {}
    public void windowClosed(WindowEvent w) {}
    public void windowDeiconified(WindowEvent w) {}
    public void windowIconified(WindowEvent w) {}
    public void windowOpened(WindowEvent w) {}
    public void windowDeactivated(WindowEvent w) {}

}
