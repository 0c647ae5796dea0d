package com.rensatec.androidtoolkit.plugin.command.factory;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * The commands of a plugin, by action name.
 */
public abstract class CommandFactory {

    private final Map<String, CommandProvider> mProviders = new HashMap<>();

    protected void addCommandProvider(String action, CommandProvider provider) {
        mProviders.put(action, provider);
    }

    /**
     * A new command for the action, or null when no provider was added for it.
     */
    public AbstractCommand create(String action) {
        CommandProvider provider = mProviders.get(action);
        return provider == null ? null : provider.create();
    }
}
