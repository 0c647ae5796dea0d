/*
 * Builds an object from a class name through its no-argument constructor.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.util.logging.Logger;

/**
 * Creates the implementation classes that the config may name.
 */
public final class ImplementationFactory {

    public static final Logger logger = Logger.getLogger(ImplementationFactory.class.getName());

    private ImplementationFactory() {
    }

    public static Object createInstance(String className) throws InitializationException {
        try {
            logger.finer("Creating instance of: " + className);
            // Any reflective or runtime failure, such as an unknown class or a missing no-argument
            // constructor, becomes an InitializationException with code 102 and keeps the cause.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InitializationException(102, "Cannot create implementation [" + className + "]", e);
        }
    }
}
