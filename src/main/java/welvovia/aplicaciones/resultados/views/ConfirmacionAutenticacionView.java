package welvovia.aplicaciones.resultados.views;

/**
 * The authenticated confirmation screen as its presenter sees it: the same fields and messages as
 * the confirmation screen.
 */
public interface ConfirmacionAutenticacionView extends ConfirmacionView {
}
