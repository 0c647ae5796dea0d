package welvinia;

/**
 * State of a partner SharedProvider: not installed, installed without its own info record,
 * refused by the security check, or usable.
 */
public enum ProviderStatus {
    OK,
    DISABLED,
    UNSAFE,
    UNINSTALLED
}
