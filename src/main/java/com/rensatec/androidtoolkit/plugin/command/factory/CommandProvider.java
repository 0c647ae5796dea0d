package com.rensatec.androidtoolkit.plugin.command.factory;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;

/**
 * Makes a new command for one action name.
 */
public interface CommandProvider {
    AbstractCommand create();
}
