package com.rensatec.sl.ar.android.secureelement;

public final class R {
    private R() {
    }
}
