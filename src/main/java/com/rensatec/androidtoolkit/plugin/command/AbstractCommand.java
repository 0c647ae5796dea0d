package com.rensatec.androidtoolkit.plugin.command;

import com.rensatec.androidtoolkit.plugin.command.callback.CommandCallback;
import com.rensatec.androidtoolkit.plugin.component.PluginComponentContainer;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * One action of a plugin. The request payload is read into the params class given to the
 * constructor; a command built with thread 2 runs on the plugins' thread pool, any other on the
 * caller's thread.
 *
 * @param <T> the params class.
 */
public abstract class AbstractCommand<T> {

    private static final int THREAD_POOL = 2;

    private final Class<T> mParamsClass;
    private final int mThread;

    public AbstractCommand(Class<T> paramsClass) {
        this(paramsClass, 1);
    }

    public AbstractCommand(Class<T> paramsClass, int thread) {
        mParamsClass = paramsClass;
        mThread = thread;
    }

    /**
     * A payload that does not fit the params class is answered with ErrorMalformedParam.
     */
    public void run(JsonElement payload, final CommandCallback callback,
                    PluginComponentContainer components) {
        final T params;
        try {
            params = mParamsClass == Void.class || payload == null
                    ? null : new Gson().fromJson(payload, mParamsClass);
        } catch (JsonParseException e) {
            callback.sendError(Errors.ErrorMalformedParam);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                execute(params, callback);
            }
        };
        if (mThread == THREAD_POOL && components != null && components.getThreadPool() != null) {
            components.getThreadPool().execute(task);
        } else {
            task.run();
        }
    }

    protected abstract void execute(T params, CommandCallback callback);
}
