/*
 * Runs a GloupsText applet inside an AWT frame by acting as the applet's stub and its context. The
 * constructor turns its arguments into a parameter table, sizes the applet and places a status
 * Label beneath it, shows the window, then calls init and start in that order. getParameter serves
 * the table to the applet, getCodeBase points at the working directory, and showStatus writes into
 * the label. Closing the window stops and destroys the applet, then ends the process.
 */
package projet.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stands in for the applet host (a browser's Java plug-in or appletviewer), which current Java no
 * longer has: each argument name=value is one applet parameter, width and height size the applet,
 * and the status line is a Label under it.
 */
public class AppletFrame extends Frame implements AppletStub, AppletContext, WindowListener {

    Applet applet = new GloupsText();
    Label status = new Label();
    private Hashtable<String, String> parametres = new Hashtable<String, String>();

    public static void main(String[] args) {
        new AppletFrame(args);
    }

    public AppletFrame(String[] args) {
        for (int i = 0; i < args.length; i++) {
            int egal = args[i].indexOf('=');
            // Requiring egal > 0 drops arguments with no '=' and arguments that start with '='.
            // Everything after the first '=' is the value, so "a=b=c" maps a to "b=c". A repeated
            // name keeps its last value.
            if (egal > 0)
                parametres.put(args[i].substring(0, egal), args[i].substring(egal + 1));
        }
        setTitle("GloupsText");
        applet.setStub(this);
        // This must come after the loop above, because taille reads the parameter table; without
        // width or height the applet is 400 by 120.
        applet.setPreferredSize(new Dimension(taille("width", 400), taille("height", 120)));
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        addWindowListener(this);
        pack();
        // GloupsText.init needs a shown component for createImage and getGraphics.
        setVisible(true);
        applet.init();
        // start follows init, just as a browser would call them.
        applet.start();
    }

    private int taille(String nom, int defaut) {
        String valeur = getParameter(nom);
        // A value that is not a number, such as width=abc, makes parseInt throw
        // NumberFormatException out of the constructor.
        return valeur == null ? defaut : Integer.parseInt(valeur);
    }

    public String getParameter(String nom) {
        return parametres.get(nom);
    }

    /** le répertoire courant, d'où palette=FICHIER est lu */
    public URL getCodeBase() {
        try {
            // For an existing directory, toURI ends the URL with '/', so relative names such as
            // palette=mer.pal resolve inside the working directory.
            return new File(System.getProperty("user.dir")).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public boolean isActive() {
        return true;
    }

    public void showStatus(String message) {
        status.setText(message);
    }

    public void windowClosing(WindowEvent w) {
        // stop is called before destroy, as in the applet lifecycle; exit then ends the process
        // whatever other threads are still running.
        applet.stop();
        applet.destroy();
        dispose();
        System.exit(0);
    }

    public void windowActivated(WindowEvent w) {}
    public void windowClosed(WindowEvent w) {}
    public void windowDeiconified(WindowEvent w) {}
    public void windowIconified(WindowEvent w) {}
    public void windowOpened(WindowEvent w) {}
    public void windowDeactivated(WindowEvent w) {}

    /**
     * The calls from here down do nothing, or return null, so an applet that asks for images,
     * audio, other applets or streams gets null.
     */
    public void appletResize(int largeur, int hauteur) {}
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String nom) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) {}
    public void showDocument(URL url, String cible) {}
    public void setStream(String cle, InputStream stream) {}
    public InputStream getStream(String cle) { return null; }
    public Iterator<String> getStreamKeys() { return null; }

}
