/*
 * Checks ComponentManager's static registry: global components found by string id, and a numeric
 * id found under its decimal string. It also checks removal, and page components keyed by page id
 * and id, which clearScreen drops for its own page while globals stay.
 */
package com.rensatec.cellscore.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ComponentManagerTest {

    @Test
    public void globalAndPageComponentsAreFoundByIdUntilRemovedOrTheirPageIsCleared() {
        Object worker = new Object();
        ComponentManager.add("com.rensatec.network.NetworkWorker", worker);
        assertSame(worker, ComponentManager.get("com.rensatec.network.NetworkWorker"));

        Object numbered = new Object();
        ComponentManager.add(7, numbered);
        // The int 7 is found again as the string "7".
        assertSame(numbered, ComponentManager.get("7"));
        ComponentManager.remove(7);
        assertNull(ComponentManager.get("7"));

        Object viewModel = new Object();
        ComponentManager.addComponentToPage(41, "login-form", viewModel);
        assertSame(viewModel, ComponentManager.get(41, "login-form"));
        assertNull(ComponentManager.get(42, "login-form"));
        ComponentManager.clearScreen(41);
        assertNull(ComponentManager.get(41, "login-form"));
        assertSame(worker, ComponentManager.get("com.rensatec.network.NetworkWorker"));
    }
}
