// Stand-in for the JW Player SDK's VideoPlayerEvents, not the vendor's code: the listener types
// the app's callers implement.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;

public interface VideoPlayerEvents {

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent errorEvent);
    }
}
