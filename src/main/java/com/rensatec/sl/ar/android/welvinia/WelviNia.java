package com.rensatec.sl.ar.android.welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.InitializationException;
import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaException;
import com.rensatec.sl.ar.android.welvinia.storage.Storage;

import welvinia.AssetConfig;

/**
 * This class is the main WelviNia API and facade.
 * Use this to access to the internals of this SDK, like the secure or mass storage.
 *
 */
public class WelviNia {

  /**
   * The Storage subsystem.
   */
  public final Storage storage;
  private final Context context;
  private final AssetConfig config;

  /**
   * Constructor method.
   *
   * @param context Application context.
   * @param config  Configuration file.
   * @throws WelviNiaException If an error occurs.
   */
  protected WelviNia(Context context, AssetConfig config) throws WelviNiaException {
    this.context = context;
    this.config = config;
    this.storage = new Storage(context, config);
  }

  /**
   * This class is in charge of creating an instance of the WelviNia API.
   * It reads from the app assets, the settings file and validates it before creating the API instance.
   *
   */
  public static class Builder {

    private static final String TAG = Builder.class.getSimpleName();
    private Context context;
    private String configFile;
    private AssetConfig loader;

    /**
     * Constructor method.
     *
     * @param context Application context.
     */
    public Builder(Context context) {
      this.context = context;
      this.configFile = "welvinia.json"; // default value
    }

    private void initLoader() throws InitializationException {

      Log.d(TAG, "Validating builder params.");

      loader = new AssetConfig(this.context, this.configFile);
      loader.verifySignature();

    }

    /**
     * Creates an instance of the WelviNia API.
     *
     * @return An instance of the WelviNia API.
     * @throws WelviNiaException If an error occurs.
     */
    public WelviNia create() throws WelviNiaException {

      this.initLoader();

      String logInfo = String.format("Building WelviNia instance of version %s (%d) with config file [%s] for app [%s]", "1.3", 11, this.configFile, this.context.getPackageName());
      Log.v(TAG, logInfo);

      return new WelviNia(this.context, this.loader);
    }

    /**
     * Sets the configuration JSON file name.
     *
     * @param configFile The configuration JSON file name.
     *                   Must be a file located in the APK assets directory.
     * @return The builder.
     */
    public Builder setConfig(String configFile) {

      this.configFile = configFile;

      return this;

    }

  }
}
