package welvovia.aplicaciones.resultados.to;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the texts, colors and flags for the result modal. Serializable is already inherited from
 * ParamTo, so repeating it here has no effect.
 */
public class ResultadosViewTo extends ParamTo implements Serializable {

    /**
     * Identificador para versionar la serializacion del objeto
     */
    private static final long serialVersionUID = -2847030906395658544L;

    /**
     * Titulo del modal
     */
    private String titulo;

    /**
     * Texto a mostrar en el modal
     */
    private String texto;

    /**
     * Instrucciones para ir a guardar el comprobante.
     */
    private String instrucciones;

    /**
     * Titulo para el texto adicional
     */
    private String tituloTextoEspecial;

    /**
     * Texto especia a mostrar en el modal
     */
    private String textoEspecial;

    /**
     * Color para el titulo
     */
    private Integer colorTituloResultado;

    /**
     * Determina si se imprime que cuenta por instruccion de pago es la origen o la de destino
     */
    private Boolean isConsultaInterbancario;

    /**
     * Lista de datos para saber que cuenta imprimir en la consulta de instrucciones de pago
     */
    private ArrayList<Object> listaDatos;

    /**
     * Lista de clave en la consulta de domiciliacion
     */
    private ArrayList<Object> listaClave;

    /**
     * Opcion del menu que se esta ejecutando
     */
    private Integer opcionesMenu;

    private Boolean frecOpOk;

    /**
     * Imagen del boton de resultados
     */
    private Integer imagenBotonResultados;

    /**
     * Determina si debe regresar a la activity anterior
     */
    private Boolean goBack;

    /**
     * Determina si el boton del menu este habilitado.
     */
    private Boolean isMenuBtnEnable;

    /**
     * @return the titulo
     */
    public final String getTitulo() {
        return titulo;
    }

    /**
     * @param titulo the titulo to set
     */
    public final void setTitulo(final String titulo) {
        this.titulo = titulo;
    }

    /**
     * @return the texto
     */
    public final String getTexto() {
        return texto;
    }

    /**
     * @param texto the texto to set
     */
    public final void setTexto(final String texto) {
        this.texto = texto;
    }

    /**
     * Obtiene el valor de la propiedad instrucciones.
     *
     * @return El instrucciones.
     */
    public final String getInstrucciones() {
        return instrucciones;
    }

    /**
     * Establece el valor de la propiedad instrucciones.
     *
     * @param instrucciones El instrucciones a establecer.
     */
    public final void setInstrucciones(final String instrucciones) {
        this.instrucciones = instrucciones;
    }

    /**
     * @return the tituloTextoEspecial
     */
    public final String getTituloTextoEspecial() {
        return tituloTextoEspecial;
    }

    /**
     * @param tituloTextoEspecial the tituloTextoEspecial to set
     */
    public final void setTituloTextoEspecial(final String tituloTextoEspecial) {
        this.tituloTextoEspecial = tituloTextoEspecial;
    }

    /**
     * @return the textoEspecial
     */
    public final String getTextoEspecial() {
        return textoEspecial;
    }

    /**
     * @param textoEspecial the textoEspecial to set
     */
    public final void setTextoEspecial(final String textoEspecial) {
        this.textoEspecial = textoEspecial;
    }

    /**
     * @return the colorTituloResultado
     */
    public final Integer getColorTituloResultado() {
        // Every Integer and Boolean field here has no default and reads null until set. Unboxing
        // an unset one throws NullPointerException.
        return colorTituloResultado;
    }

    /**
     * @param colorTituloResultado the colorTituloResultado to set
     */
    public final void setColorTituloResultado(final Integer colorTituloResultado) {
        this.colorTituloResultado = colorTituloResultado;
    }

    /**
     * @return the isConsultaInterbancario
     */
    public final Boolean getIsConsultaInterbancario() {
        return isConsultaInterbancario;
    }

    /**
     * @param isConsultaInterbancario the isConsultaInterbancario to set
     */
    public final void setIsConsultaInterbancario(final Boolean isConsultaInterbancario) {
        this.isConsultaInterbancario = isConsultaInterbancario;
    }

    /**
     * @return the listaDatos
     */
    public final ArrayList<Object> getListaDatos() {
        // The list itself is returned, not a copy. Serialization fails with
        // NotSerializableException if any element is not serializable.
        return listaDatos;
    }

    /**
     * @param listaDatos the listaDatos to set
     */
    public final void setListaDatos(final ArrayList<Object> listaDatos) {
        this.listaDatos = listaDatos;
    }

    /**
     * @return the listaClave
     */
    public final ArrayList<Object> getListaClave() {
        return listaClave;
    }

    /**
     * @param listaClave the listaClave to set
     */
    public final void setListaClave(final ArrayList<Object> listaClave) {
        // The caller's list is stored as given, so later changes the caller makes to it show in
        // this model.
        this.listaClave = listaClave;
    }

    /**
     * @return the opcionesMenu
     */
    public final Integer getOpcionesMenu() {
        return opcionesMenu;
    }

    /**
     * @param opcionesMenu the opcionesMenu to set
     */
    public final void setOpcionesMenu(final Integer opcionesMenu) {
        this.opcionesMenu = opcionesMenu;
    }

    public final Boolean getFrecOpOk() {
        return frecOpOk;
    }

    public final void setFrecOpOk(final Boolean frecOpOk) {
        this.frecOpOk = frecOpOk;
    }

    public final Integer getImagenBotonResultados() {
        return imagenBotonResultados;
    }

    public final void setImagenBotonResultados(final Integer imagenBotonResultados) {
        this.imagenBotonResultados = imagenBotonResultados;
    }

    public final Boolean getGoBack() {
        return goBack;
    }

    public final void setGoBack(final Boolean goBack) {
        this.goBack = goBack;
    }

    /**
     * @return the isMenuBtnEnable
     */
    public final Boolean getIsMenuBtnEnable() {
        return this.isMenuBtnEnable;
    }

    /**
     * @param isMenuBtnEnable the isMenuBtnEnable to set
     */
    public final void setIsMenuBtnEnable(final Boolean isMenuBtnEnable) {
        this.isMenuBtnEnable = isMenuBtnEnable;

    }
}
