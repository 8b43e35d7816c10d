/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves: only the
 * members the watchdog calls, written from those calls.
 */
package net.grandcentrix.tray.core;

/**
 * A stored value, or a default, that cannot be read as the asked type.
 */
public class WrongTypeException extends RuntimeException {
    public WrongTypeException(Throwable cause) {
        super(cause);
    }
}
