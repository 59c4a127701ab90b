/*
 * Holds one message string set at construction; null is stored and returned unchanged.
 */
package com.pelnonix.schoolinfocore.event;

/**
 * Posted by a list adapter that has nothing to show, with the message to display instead.
 */
public class NoContentEvent {
    private final String message;

    public String getMessage() {
        return message;
    }

    public NoContentEvent(String message) {
        this.message = message;
    }
}
