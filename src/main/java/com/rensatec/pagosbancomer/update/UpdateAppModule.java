/*
 * Dagger module whose constructor takes the update activity but stores nothing.
 */
package com.rensatec.pagosbancomer.update;

import dagger.Module;

@Module
public class UpdateAppModule {

    public UpdateAppModule(UpdateAppBActivity updateAppActivity) {

    }
}
