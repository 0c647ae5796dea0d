/*
 * A MassException subtype with pass-through constructors, distinct only by type so it can be
 * caught on its own.
 */
package com.rensatec.sl.ar.android.storage.mass.exception;

public class MassStorageException extends MassException {

    public MassStorageException(String errorCode) {
        super(errorCode);
    }

    public MassStorageException(String errorCode, String message) {
        super(errorCode, message);
    }

    public MassStorageException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public MassStorageException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Narrows the copy form to a MassException cause, whose error code is kept.
     */
    public MassStorageException(MassException cause) {
        super(cause);
    }

}
