package com.rensatec.pagosbancomer.models;

/**
 * One entry of the side menu: its title.
 */
public class Item_objct {

    private final String titulo;

    public Item_objct(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return titulo;
    }
}
