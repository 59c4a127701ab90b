// Stand-in for the JW Player SDK's ErrorEvent, not the vendor's code: carries the message the
// app's error listener reads.
package com.longtailvideo.jwplayer.events;

public class ErrorEvent {

    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
