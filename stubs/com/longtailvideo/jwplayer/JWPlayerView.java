// Stand-in for the JW Player SDK's JWPlayerView, not the vendor's code: written from the app's
// callers. A video renderer is not rebuilt: the view is an empty frame that keeps the player state
// and fullscreen flag and tells its listeners when they change.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPlayListener> playListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> pauseListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListenerV2> errorListeners = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;
    private boolean fullscreen;

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        setup(config);
    }

    /** With autostart, playing begins once the caller's current work is done. */
    public void setup(PlayerConfig config) {
        state = PlayerState.IDLE;
        if (config.getAutostart()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(PlayerState.PLAYING);
                }
            });
        }
    }

    private void setState(PlayerState newState) {
        PlayerState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (newState == PlayerState.PLAYING) {
            for (VideoPlayerEvents.OnPlayListener listener : new ArrayList<>(playListeners)) {
                listener.onPlay(oldState);
            }
        } else if (newState == PlayerState.PAUSED) {
            for (VideoPlayerEvents.OnPauseListener listener : new ArrayList<>(pauseListeners)) {
                listener.onPause(oldState);
            }
        }
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        errorListeners.add(listener);
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /**
     * allowRotation is ignored here, so the screen orientation never changes.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        for (VideoPlayerEvents.OnFullscreenListener listener : new ArrayList<>(fullscreenListeners)) {
            listener.onFullscreen(fullscreen);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        if (state == PlayerState.PLAYING) {
            setState(PlayerState.PAUSED);
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
    }
}
