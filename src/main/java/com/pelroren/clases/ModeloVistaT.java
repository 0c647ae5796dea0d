package com.pelroren.clases;

/**
 * One step of the tutorial: the text shown, and what it highlights, either the view with the id
 * idVista or, when coords is set, the area left, top, right, bottom of the overlay.
 */
public class ModeloVistaT {

    private final int idVista;
    private final String mensaje;
    private final int[] coords;

    public ModeloVistaT(int idVista, String mensaje, int[] coords) {
        this.idVista = idVista;
        this.mensaje = mensaje;
        this.coords = coords;
    }

    public int getIdVista() {
        return idVista;
    }

    public String getMensaje() {
        return mensaje;
    }

    public int[] getCoords() {
        return coords;
    }
}
