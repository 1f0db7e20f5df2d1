/*
 * Holds a colour table as three parallel byte arrays (red, green, blue, indexed by colour number)
 * and edits ranges of its entries in place. The public effects filtre, light and couleur, and the
 * negative branch of fluidite, are built on two private steps: augmente moves a component toward
 * 255 and diminue scales it down. fade and aleaFade overwrite entries with linear gradients.
 * Components are read as 0 to 255 by masking with 0xff, mostly through val. Most range methods
 * treat start and end as inclusive. The table can be read back as a Color, as packed RGB, as
 * separate component arrays or as an IndexColorModel.
 */
package projet.palette;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.io.Serializable;

public class ColorPalette implements Serializable {

        /** une palette est modélisée comme un tableau de
         * trois tableaux d'octets */
        byte[][] palette;

static final long serialVersionUID = -4142362085611022583L;

        /**
         * comp is kept by reference, so edits made here show in the caller's arrays and the other
         * way round. comp[0], comp[1] and comp[2] are used as the red, green and blue rows and are
         * expected to have the same length.
         */
        public ColorPalette(byte[][] comp) {
                palette = comp;
        }

        /** retourne la composante de la couleur i */
        public Color getColor(int i) {
                // Packs the three components as 0xRRGGBB; this Color constructor gives an opaque
                // colour.
                return new Color(
                    ((palette[0][i])&0xff)<<16 |
                    ((palette[1][i])&0xff)<<8  |
                    ((palette[2][i])&0xff));
        }

    /** retourne la représentation en RGB de la couleur i */
        public int getRGB(int i) {
                return ((palette[0][i])&0xff)<<16 |
                       ((palette[1][i])&0xff)<<8  |
                        (palette[2][i])&0xff;
        }

        /** change la composante de la couleur i (donnée en rgb) */
        public void change(int i, int rgb) {
                // Only bits 16 to 23, 8 to 15 and 0 to 7 are kept, so any alpha byte in rgb is
                // ignored; for example, 0xFF336699 stores 0x33, 0x66 and 0x99.
                palette[0][i] = (byte)((rgb>>16)&0xff);
                palette[1][i] = (byte)((rgb>>8)&0xff);
                palette[2][i] = (byte)(rgb&0xff);
        }

    /** change la composante de la couleur i */
        public void change(int i, Color col) {
                change(i, col.getRGB());
        }

    /** change la composante des couleurs de x à y
     * par la couleur rgb */
        public void change(int x, int y, int rgb) {
                // Both ends are included, so change(3, 5, c) rewrites entries 3, 4 and 5.
                for (int i=x ; i<=y ; i++)
                        change(i, rgb);
        }

    /** stocke dans m les composantes rouges des couleurs */
        public void getReds(byte[] m) {
                // Copies at most the shorter of the two lengths, so a smaller m receives only the
                // first entries and a larger m keeps its tail untouched.
                if (m != null)
                        System.arraycopy(palette[0], 0, m, 0, Math.min(m.length, palette[0].length));
        }

    /** stocke dans m les composantes vertes des couleurs */
        public void getGreens(byte[] m) {
                if (m != null)
                        System.arraycopy(palette[1], 0, m, 0, Math.min(m.length, palette[1].length));
        }

    /** stocke dans m les composantes bleues des couleurs */
        public void getBlues(byte[] m) {
                if (m != null)
                        System.arraycopy(palette[2], 0, m, 0, Math.min(m.length, palette[2].length));
        }

    /** retourne la palette comme indexColorModel */
        public IndexColorModel getIndexColorModel(int def) {
                // def is the bits-per-pixel argument of IndexColorModel, and the map size is the
                // palette length.
                return new IndexColorModel(def, palette[0].length,
                                               palette[0], palette[1], palette[2]);
        }

    /** renforce (si variation positive) ou atténue (si négative)
     * une composante de couleur entre deux index donnés */
        public void filtre(int deb, int fin, int couleur, float variation) {
                // couleur selects the component to reinforce (0 red, 1 green, 2 blue), and the
                // other two are reached with +1 and +2 modulo 3. For example, with variation 0.4
                // the chosen component moves 40% of the way to 255 and the other two are scaled by
                // 0.8. With -0.4 the chosen one is scaled by 0.6 and the others move 20% toward
                // 255. A variation of exactly 0 takes the else branch, which scales by 1 and adds
                // 0, so nothing changes.
                int coul = couleur % 3;
                if (variation > 0) {
                        for (int i=deb ; i<=fin ; i++) {
                                augmente(coul, i, variation);
                                diminue((coul+1)%3, i, 1 - variation/2);
                                diminue((coul+2)%3, i, 1 - variation/2);
                        }
                } else {
                        variation = -variation;
                        for (int i=deb ; i<=fin ; i++) {
                                diminue(coul, i, (1 - variation));
                                augmente((coul+1)%3, i, variation/2);
                                augmente((coul+2)%3, i, variation/2);
                        }
                }
        }

    /** augmente linéairement la valeur j d'une couleur de palette
     * @param i  composante affectée (0 pour rouge)
     * @param j  indice de couleur dans la palette
     * @param valeur  indique le taux d'augmentation entre 0 et 1 */
        private void augmente(int i, int j, float valeur) {
                // new = v + (255 - v) * valeur; for example, v = 100 and valeur = 0.5 give 177.5,
                // truncated to 177. With valeur in 0 to 1 the result stays within 0 to 255 before
                // the byte cast.
                palette[i][j] = (byte)
                        (val(palette[i][j])
                         + (255-
                             val(palette[i][j]))
                            * valeur);
        }

    /** diminue linéairement la valeur j d'une couleur de palette
     * @param i  composante affectée (0 pour rouge)
     * @param j  indice de couleur dans la palette
     * @param valeur  indique le taux de diminution entre 0 et 1 */
        private void diminue(int i, int j, float valeur) {
                // Multiplies the component by valeur and truncates it; for example, 200 with 0.75
                // gives 150.
                palette[i][j] = (byte)(val(palette[i][j]) * valeur);
        }

    /** éclairci (si valeur positive) ou assombrie (si négative)
     * la palette entre deux index donnés */
        public void light(int deb, int fin, float val) {
                // A positive val moves all three components toward 255 by that fraction. A
                // negative val becomes a scaling factor through val++, so -0.3 gives 0.7, and 0
                // gives 1, which leaves the colours unchanged.
                if (val > 0) {
                        for (int i=deb ; i<=fin ; i++) {
                                augmente(0, i, val);
                                augmente(1, i, val);
                                augmente(2, i, val);
                        }
                } else {
                        val++;
                        for (int i=deb ; i<=fin ; i++) {
                                diminue(0, i, val);
                                diminue(1, i, val);
                                diminue(2, i, val);
                        }
                }
        }

    /** rend "noir et blanc" la palette entre deux index donnés */
        public void blackAndWhite(int deb, int fin) {
                int m;
                for (int i=deb ; i<=fin ; i++) {
                        // Each entry becomes the truncated mean of its three components; for
                        // example, (10, 20, 31) gives 20.33, stored as 20 in every channel.
                        m = (int)((val(palette[0][i])+
                                   val(palette[1][i])+
                                   val(palette[2][i])) / 3d);
                        palette[0][i] = (byte) m;
                        palette[1][i] = (byte) m;
                        palette[2][i] = (byte) m;
                }
        }

    /** détermine si une composante 1 est approximativement égale
     * à une composante2 (l'un est compris entre 0.75 et 1.25 fois
     * l'autre) */
        private boolean ap(int comp1, int comp2) {
                // Both bounds are strict and scale comp2, so the test is not symmetric. For
                // example, ap(100, 90) holds because 67.5 < 100 < 112.5. When comp2 is 0 it is
                // always false.
                if (comp1 < comp2*1.25 && comp1>comp2*0.75)
                        return true;
                return false;
        }

    /** accentue les composantes dominantes des couleurs (ou les
     * atténue si valeur négative) entre deux index donnés */
        public void couleur(int deb, int fin, float valeur) {
                // For each entry the first matching branch decides the change. Two near-equal
                // components that beat the third are raised together by valeur/2 while the third
                // is scaled by 1 - valeur. A single largest component is raised by valeur and the
                // others are scaled by 1 - valeur/2. Exact greys are brightened above 127 and
                // darkened otherwise. For example, (200, 180, 50) with 0.4 matches the first
                // branch: red becomes 211, green 195 and blue 30.
                if (valeur > 0) {
                        for (int i=deb ; i<=fin ; i++) {
                                int rouge = val(palette[0][i]);
                                int vert  = val(palette[1][i]);
                                int bleu  = val(palette[2][i]);

                                if (ap(rouge, vert) && rouge > bleu) {
                                        augmente(0, i, valeur/2);
                                        augmente(1, i, valeur/2);
                                        diminue(2, i, 1 - valeur);
                                }
                                else if (ap(rouge, bleu) && rouge > vert) {
                                        augmente(0, i, valeur/2);
                                        augmente(2, i, valeur/2);
                                        diminue(1, i, 1 - valeur);
                                }
                                else if (ap(vert, bleu) && vert > rouge) {
                                        augmente(1, i, valeur/2);
                                        augmente(2, i, valeur/2);
                                        diminue(0, i, 1 - valeur);
                                }
                                else if (rouge > vert && rouge > bleu) {
                                        augmente(0, i, valeur);
                                        diminue(1, i, 1 - valeur/2);
                                        diminue(2, i, 1 - valeur/2);
                                }
                                else if (vert > rouge && vert > bleu) {
                                        augmente(1, i, valeur);
                                        diminue(0, i, 1 - valeur/2);
                                        diminue(2, i, 1 - valeur/2);
                                }
                                else if (bleu > rouge && bleu > vert) {
                                        augmente(2, i, valeur);
                                        diminue(0, i, 1 - valeur/2);
                                        diminue(1, i, 1 - valeur/2);
                                } else if (vert == bleu && vert == rouge) {
                                        if (vert > 127) {
                                                augmente(0, i, valeur);
                                                augmente(1, i, valeur);
                                                augmente(2, i, valeur);
                                        } else {
                                                diminue(0, i, 1-valeur);
                                                diminue(1, i, 1-valeur);
                                                diminue(2, i, 1-valeur);
                                        }
                                }
                        }
                } else {    // (valeur <= 0)
                        // Mirror of the positive branch, with factors written as valeur/2 + 1 and
                        // valeur + 1 because valeur is negative here. For example, with -0.4 a
                        // red-green dominant pair is scaled by 0.8 and blue moves 40% toward 255.
                        for (int i=deb ; i<=fin ; i++) {
                                int rouge = val(palette[0][i]);
                                int vert  = val(palette[1][i]);
                                int bleu  = val(palette[2][i]);

                                if (ap(rouge, vert) && rouge > bleu) {
                                        diminue(0, i, valeur/2+1);
                                        diminue(1, i, valeur/2+1);
                                        augmente(2, i, -valeur);
                                }
                                else if (ap(rouge, bleu) && rouge > vert) {
                                        diminue(0, i, valeur/2+1);
                                        diminue(2, i, valeur/2+1);
                                        augmente(1, i, -valeur);
                                }
                                else if (ap(vert, bleu) && vert > rouge) {
                                        diminue(1, i, valeur/2+1);
                                        diminue(2, i, valeur/2+1);
                                        augmente(0, i, -valeur);
                                }
                                else if (rouge > vert && rouge > bleu) {
                                        diminue(0, i, valeur+1);
                                        augmente(1, i, -valeur/2);
                                        augmente(2, i, -valeur/2);
                                }
                                else if (vert > rouge && vert > bleu) {
                                        diminue(1, i, valeur+1);
                                        augmente(0, i, -valeur/2);
                                        augmente(2, i, -valeur/2);
                                }
                                else if (bleu > rouge && bleu > vert) {
                                        diminue(2, i, valeur+1);
                                        augmente(0, i, -valeur/2);
                                        augmente(1, i, -valeur/2);
                                } else if (vert == bleu && vert == rouge) {
                                        if (vert > 127) {
                                                diminue(0, i, 1+valeur);
                                                diminue(1, i, 1+valeur);
                                                diminue(2, i, 1+valeur);
                                        } else {
                                                augmente(0, i, -valeur);
                                                augmente(1, i, -valeur);
                                                augmente(2, i, -valeur);
                                        }
                                }
                        }
                }
        }

    /** crée un effet de transition entre deux couleurs de la palette */
        public void fade(int dep, int fin) {
                // Only the entries strictly between dep and fin are rewritten; the two endpoints
                // keep their colours.
                int r,v,b;
                int r2,v2,b2;

                int nombre = fin - dep;
                r  = val(palette[0][dep]);
                v  = val(palette[1][dep]);
                b  = val(palette[2][dep]);
                r2 = val(palette[0][fin]);
                v2 = val(palette[1][fin]);
                b2 = val(palette[2][fin]);

                // The step per index is the endpoint difference divided by the distance; for
                // example, red 0 at dep = 0 and red 100 at fin = 4 give 25, so entries 1 to 3 get
                // 25, 50 and 75. When dep equals fin the division yields a non-finite double, but
                // the loop does not run, so nothing is written.
                double sr = ((double)(r2-r))/nombre;
                double sv = ((double)(v2-v))/nombre;
                double sb = ((double)(b2-b))/nombre;

                for (int i=dep+1, j=1 ; i<fin ; i++, j++) {
                        palette[0][i] = (byte)(r+j*sr);
                        palette[1][i] = (byte)(v+j*sv);
                        palette[2][i] = (byte)(b+j*sb);
                }
        }

    /** crée de nombreuses transitions de couleurs entre deux couleurs */
        public void aleaFade(int deb, int fin, int nombre) {
                // Marks are deb, then nombre evenly spaced indices, then fin. For example, deb 0,
                // fin 100 and nombre 3 give pas 25 and marks 0, 25, 50, 75, 100. Each inner mark
                // gets a random colour, and each of the nombre + 1 segments is then faded. If pas
                // is below 1, flooring can repeat a mark, and fade on equal ends changes nothing.
                int[] reperes = new int[nombre+2];
                float pas = (float)(fin-deb)/(nombre+1);

                reperes[0] = deb;
                reperes[reperes.length-1] = fin;

                for (int i=1 ; i<reperes.length-1 ; i++) {
                        reperes[i] = (int)Math.floor(deb+i*pas);
                        // Math.random() times Integer.MAX_VALUE gives a non-negative int, and
                        // change keeps only its low 24 bits as the colour.
                        change(reperes[i], (int)(Math.random()*Integer.MAX_VALUE));
                }

                for (int i=0 ; i<nombre+1 ; i++)
                        fade(reperes[i], reperes[i+1]);
        }

    /** augmente la fluidité (ou la rugosité si valeur négative) de
     * la palette entre deux index donnés */
        public void fluidite(int deb, int fin, float rugosite) {
                // A positive rugosite sets how far an entry may stray from its neighbours; for
                // example, 0.2 gives a limit of 25. Indices deb + 2 through fin - 2 are compared
                // with the truncated mean of the two entries on each side, excluding the entry
                // itself. An entry is replaced by that mean when any component lies outside mean ±
                // limit.
                if (rugosite > 0) {
                        int limite = (int)(127*rugosite);

                        int nombre = 0;
                        // One slot per palette index is enough because each index is recorded at
                        // most once. Rows hold the index and the three means.
                        int[][] liste = new int[4][palette[0].length];

                        for (int i=deb+2 ; i<fin-1 ; i++) {
                                int c1 = (int)(
                                                (val(palette[0][i-2]) +
                                                 val(palette[0][i-1]) +
                                                 val(palette[0][i+1]) +
                                                 val(palette[0][i+2]))
                                                / 4d);
                                int c2 = (int)(
                                                (val(palette[1][i-2]) +
                                                 val(palette[1][i-1]) +
                                                 val(palette[1][i+1]) +
                                                 val(palette[1][i+2]))
                                                / 4d);
                                int c3 = (int)(
                                                (val(palette[2][i-2]) +
                                                 val(palette[2][i-1]) +
                                                 val(palette[2][i+1]) +
                                                 val(palette[2][i+2]))
                                                / 4d);
                                if ((val(palette[0][i]) < c1-limite ||
                                     val(palette[0][i]) > c1+limite ||
                                     val(palette[1][i]) < c2-limite ||
                                     val(palette[1][i]) > c2+limite ||
                                     val(palette[2][i]) > c3+limite ||
                                     val(palette[2][i]) < c3-limite)) {
                                        liste[0][nombre] = i;
                                        liste[1][nombre] = c1;
                                        liste[2][nombre] = c2;
                                        liste[3][nombre] = c3;
                                        nombre++;
                                }
                        }
                        // Replacements are applied only after the whole scan, so every mean is
                        // computed from the original colours and not from entries already
                        // smoothed.
                        for (int i=0 ; i<nombre ; i++) {
                                palette[0][liste[0][i]] = (byte)liste[1][i];
                                palette[1][liste[0][i]] = (byte)liste[2][i];
                                palette[2][liste[0][i]] = (byte)liste[3][i];
                        }
                } else {
                        // A negative rugosite adds noise: each component of each entry is
                        // independently lightened or darkened. For example, rugosite -0.6 gives
                        // moitie 0.3, and a draw of 0.8 moves the component 24% toward 255. A
                        // rugosite of 0 lands here with moitie 0 and changes nothing.
                        float moitie = -rugosite/2;
                        for (int i=deb ; i<=fin ; i++) {
                                for (int j=0 ; j<3 ; j++) {
                                        float alea = (float)Math.random();
                                        if (alea > 0.5) { // éclaircissement
                                                augmente(j, i, alea*moitie);
                                        } else { // foncement
                                                diminue(j, i, 1-alea*moitie);
                                        }
                                }
                        }
                }
        }

        /** retourne la taille de la palette */
        public int length() {
                // The size is taken from the red row, which assumes all three rows have the same
                // length.
                return palette[0].length;
        }

        private int val(byte b) {
                // Java bytes are signed, so masking turns stored values back into 0 to 255; for
                // example, byte -1 reads as 255.
                return b&0xFF;
        }
}
