package com.rensatec.sl.ar.android.welvinia.storage;

import android.content.Context;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaException;
import com.rensatec.sl.ar.android.welvinia.storage.mass.shared.MassSharedStorage;
import com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage;

import welvinia.AssetConfig;

/**
 * The Storage subsystem of WelviNia: {@link #shared} is the key-value store shared through the
 * app's SharedProvider.
 */
public class Storage {

    public final SharedStorage shared;

    public Storage(Context context, AssetConfig config) throws WelviNiaException {
        this.shared = new MassSharedStorage(context);
    }
}
