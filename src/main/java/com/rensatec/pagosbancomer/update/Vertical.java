package com.rensatec.pagosbancomer.update;

/**
 * Feature settings per vertical. linea, send, plan and nomina reuse the Multipagos type.
 * PublicConfigDataManager sets only multipagos and mobileEvtabex, so the others stay null on
 * objects it builds.
 */
public class Vertical {

    private Multipagos multipagos;
    private Multipagos linea;
    private Multipagos send;
    private Multipagos plan;
    private Multipagos nomina;
    private MobileEvtabex mobileEvtabex;

    public Multipagos getMultipagos() {
        return multipagos;
    }

    public void setMultipagos(Multipagos multipagos) {
        this.multipagos = multipagos;
    }

    public Multipagos getLinea() {
        return linea;
    }

    public void setLinea(Multipagos linea) {
        this.linea = linea;
    }

    public Multipagos getSend() {
        return send;
    }

    public void setSend(Multipagos send) {
        this.send = send;
    }

    public Multipagos getPlan() {
        return plan;
    }

    public void setPlan(Multipagos plan) {
        this.plan = plan;
    }

    public Multipagos getNomina() {
        return nomina;
    }

    public void setNomina(Multipagos nomina) {
        this.nomina = nomina;
    }

    public MobileEvtabex getMobileEvtabex() {
        return mobileEvtabex;
    }

    public void setMobileEvtabex(MobileEvtabex mobileEvtabex) {
        this.mobileEvtabex = mobileEvtabex;
    }
}
