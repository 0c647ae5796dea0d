/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.monitoring;

/** A monitoring request of the SDK. */
public interface Command {

    void execute();
}
