package com.rensatec.androidtoolkit.plugin;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;
import com.rensatec.androidtoolkit.plugin.command.callback.CommandCallback;
import com.rensatec.androidtoolkit.plugin.command.factory.CommandFactory;
import com.rensatec.androidtoolkit.plugin.component.PluginComponentContainer;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.google.gson.JsonElement;

/**
 * A native plugin that the web pages call by its id. Each action of a request is run by the
 * command its factory makes for that action name.
 */
public abstract class Plugin {

    private PluginComponentContainer mComponents;
    private CommandFactory mCommandFactory;

    /**
     * Called once when the plugin is registered, before any request reaches it.
     */
    public void initialize(PluginComponentContainer components) {
        mComponents = components;
        mCommandFactory = createCommandFactory();
    }

    public abstract CommandFactory createCommandFactory();

    public abstract String getId();

    /**
     * An action that the factory does not know is answered with ErrorNotSupported.
     */
    public void execute(String actionId, JsonElement payload, CommandCallback callback) {
        AbstractCommand command = mCommandFactory == null ? null : mCommandFactory.create(actionId);
        if (command == null) {
            callback.sendError(Errors.ErrorNotSupported);
            return;
        }
        command.run(payload, callback, mComponents);
    }
}
