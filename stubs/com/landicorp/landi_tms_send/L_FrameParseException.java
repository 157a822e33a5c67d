/*
 * Stand-in (stubs/) for the reader vendor's terminal-management download library: a received
 * frame that does not parse.
 */
package com.landicorp.landi_tms_send;

public class L_FrameParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public L_FrameParseException(String message) {
        super(message);
    }
}
