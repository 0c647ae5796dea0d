package com.rensatec.pagosbancomer.update;

/**
 * The payments app's entry of the public feature file: the update phase it is in and the title
 * and message UpdateAppActivity shows for it.
 */
public class Multipagos {

    private Integer phase;
    private String title;
    private String message;

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Multipagos{phase=" + phase + ", title=" + title + ", message=" + message + "}";
    }
}
