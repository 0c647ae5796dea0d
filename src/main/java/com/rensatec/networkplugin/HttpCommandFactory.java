/*
 * Registers, under lowercase action names, one provider per HTTP command the plugin offers, plus
 * one that clears cookies. Every provider closes over the single EndPoint handed to the
 * constructor, so all commands it creates send their work through that same endpoint. Each call to
 * a provider's create returns a new command instance rather than a shared one.
 */
package com.rensatec.networkplugin;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;
import com.rensatec.androidtoolkit.plugin.command.factory.CommandFactory;
import com.rensatec.androidtoolkit.plugin.command.factory.CommandProvider;
import com.rensatec.networkplugin.command.impl.CleanAllCookiesCommand;
import com.rensatec.networkplugin.command.impl.DeleteCommand;
import com.rensatec.networkplugin.command.impl.GetCommand;
import com.rensatec.networkplugin.command.impl.HeadCommand;
import com.rensatec.networkplugin.command.impl.PatchCommand;
import com.rensatec.networkplugin.command.impl.PostCommand;
import com.rensatec.networkplugin.command.impl.PutCommand;
import com.rensatec.networkplugin.net.EndPoint;

public class HttpCommandFactory extends CommandFactory {

    /**
     * Action names serve as the keys under which the constructor registers each provider.
     */
    public static final String ACTION_GET = "get";
    public static final String ACTION_POST = "post";
    public static final String ACTION_PUT = "put";
    public static final String ACTION_HEAD = "head";
    public static final String ACTION_PATCH = "patch";

    public static final String ACTION_DELETE = "delete";

    public static final String ACTION_ACCEPT_ALL_CERTS = "acceptallcerts";

    public static final String ACTION_CLEAN_ALL_COOKIES = "cleanallcookies";

    /**
     * Package-private, so only code in this package, such as HttpPlugin, can build the factory;
     * endPoint is final so the anonymous providers can capture it.
     */
    HttpCommandFactory(final EndPoint endPoint) {
        addCommandProvider(ACTION_GET, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                // A new GetCommand per create call; the same pattern holds for the other providers
                // below.
                return new GetCommand(endPoint);
            }
        });

        addCommandProvider(ACTION_POST, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new PostCommand(endPoint);
            }
        });

        addCommandProvider(ACTION_PUT, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new PutCommand(endPoint);
            }
        });

        addCommandProvider(ACTION_HEAD, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new HeadCommand(endPoint);
            }
        });

        addCommandProvider(ACTION_PATCH, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new PatchCommand(endPoint);
            }
        });

        addCommandProvider(ACTION_DELETE, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new DeleteCommand(endPoint);
            }
        });

        // The cookie-clearing command is built from the same endpoint as the HTTP method commands.
        addCommandProvider(ACTION_CLEAN_ALL_COOKIES, new CommandProvider() {
            @Override
            public AbstractCommand create() {
                return new CleanAllCookiesCommand(endPoint);
            }
        });
    }
}
