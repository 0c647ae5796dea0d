package net.bridanor.mtoken;

/**
 * Receives the events of a {@link Deployer}: a code (negative on failure) and its parameter.
 */
public interface DeploymentListener {
    void notify(int code, Object param);
}
