package com.rensatec.networkplugin.command.impl;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;
import com.rensatec.androidtoolkit.plugin.command.callback.CommandCallback;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.rensatec.networkplugin.net.EndPoint;

/**
 * Clears every cookie held by the end point. The command takes no input parameters.
 */
public class CleanAllCookiesCommand extends AbstractCommand<Void> {

    EndPoint mEndPoint;

    /**
     * Constructor.
     *
     * @param mEndPoint End point to operate with.
     */
    public CleanAllCookiesCommand(EndPoint mEndPoint) {
        super(Void.class);
        this.mEndPoint = mEndPoint;
    }

    /**
     * Executes the command.
     *
     * @param aVoid    Nothing for execute this command.
     * @param callback Callback for sending the result.
     */
    @Override
    protected void execute(Void aVoid, CommandCallback callback) {
        // A false result from the end point is reported as the default error, with no further
        // detail.
        if (mEndPoint.cleanAllCookies())
            callback.sendEvent();
        else
            callback.sendError(Errors.ErrorDefault);
    }
}
