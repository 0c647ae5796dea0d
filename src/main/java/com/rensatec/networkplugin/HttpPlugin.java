/*
 * Exposes the HTTP commands as a plugin identified by "Http", wrapping the supplied NetworkWorker
 * in one EndPoint at construction.
 */
package com.rensatec.networkplugin;

import com.rensatec.androidtoolkit.plugin.Plugin;
import com.rensatec.androidtoolkit.plugin.command.factory.CommandFactory;
import com.rensatec.network.NetworkWorker;
import com.rensatec.networkplugin.net.EndPoint;
import com.rensatec.networkplugin.net.EndPointImpl;

public class HttpPlugin extends Plugin {

    private static final String ID = "Http";

    private EndPoint mEndPoint;

    public HttpPlugin(NetworkWorker networkWorker) {
        mEndPoint = new EndPointImpl(networkWorker);
    }

    @Override
    public CommandFactory createCommandFactory() {
        // Each call builds a new factory, but all factories share the single endpoint created in
        // the constructor.
        return new HttpCommandFactory(mEndPoint);
    }

    @Override
    public String getId() {
        return ID;
    }

}
