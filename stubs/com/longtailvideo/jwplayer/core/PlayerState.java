// Stand-in for the JW Player SDK's PlayerState, not the vendor's code: the states the
// JWPlayerView stand-in reports.
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE, PLAYING, PAUSED
}
