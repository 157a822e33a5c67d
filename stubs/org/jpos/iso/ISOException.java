/*
 * Stand-in (stubs/) for the ISO 8583 library the POSP code was written against; that library is
 * not used here for its licence. Own small replacement with only the members the project calls.
 */
package org.jpos.iso;

public class ISOException extends Exception {

    public ISOException(String message) {
        super(message);
    }

    public ISOException(String message, Throwable cause) {
        super(message, cause);
    }
}
