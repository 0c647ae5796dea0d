package welvinia;

/**
 * Columns of the provInfo table. A row is keyed by the provider authority (the "_id" primary key)
 * and carries the provider priority, the order of its provisioning, which ProviderComparator sorts by.
 */
public final class ColumnNames {

    public static final String _ID = "_id";
    public static final String PRIMARY_KEY = _ID;
    public static final String AUTHORITY = _ID;
    public static final String PRIORITY = "priority";
    public static final String TIMESTAMP_LAST_PROVISION = PRIORITY;

    private ColumnNames() {
    }
}
