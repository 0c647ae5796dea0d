package com.rensatec.pagosbancomer.models;

/**
 * One entry of the side menu: its title.
 */
public class NavigationItem {

    private final String titulo;

    public NavigationItem(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return titulo;
    }
}
