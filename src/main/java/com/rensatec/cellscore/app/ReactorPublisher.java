package com.rensatec.cellscore.app;

/**
 * Receives the actions that components fire through the Reactor.
 */
public interface ReactorPublisher {

    void publish(String componentId, String actionName, Object actionData);

    void clean(String componentId, String actionName);
}
