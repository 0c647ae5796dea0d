package com.garlatec.clases;

/**
 * One step of a tutorial: the views it highlights (or the area given by coords), the view the
 * hand points at, the help text, the picture shown with it, and where text, hand and picture go
 * (text below the views or above; hand 1 left, 2 centre, 3 right, 4 hidden; picture below the
 * help bar or under the views).
 */
public class PopUpModel {

    private final int[] idView;
    private final int idVistaMano;
    private final String helpText;
    private final int[] coords;
    private final int image;
    private final boolean posText;
    private final int posHand;
    private final boolean posImage;

    /**
     * @param idVistaAnim   the view the help bar is placed under (TutorialBBVAView places it)
     * @param textoPrevio   the text put in the field while the step shows (TutorialBBVAView puts it)
     */
    public PopUpModel(int[] idView, int idVistaMano, int idVistaAnim, String textoPrevio, String helpText,
                      int[] coords, int image, boolean posText, int posHand, boolean posImage) {
        this.idView = idView;
        this.idVistaMano = idVistaMano;
        this.helpText = helpText;
        this.coords = coords;
        this.image = image;
        this.posText = posText;
        this.posHand = posHand;
        this.posImage = posImage;
    }

    public int[] getIdView() {
        return idView;
    }

    public int getIdVistaMano() {
        return idVistaMano;
    }

    public String getHelpText() {
        return helpText;
    }

    public int[] getCoords() {
        return coords;
    }

    public int getImage() {
        return image;
    }

    public boolean getPosText() {
        return posText;
    }

    public int getPosHand() {
        return posHand;
    }

    public boolean getPosImage() {
        return posImage;
    }
}
