package com.rensatec.pagosbancomer.io;

/**
 * A unit of work for a background thread; subclasses put their work in run().
 */
public class BasicRunnable implements Runnable {

    @Override
    public void run() {
    }
}
