/*
 * Application subclass that records itself as the static instance and runs init before the base
 * onCreate.
 */
package com.pelnonix.schoolinfocore.app;

/**
 * Generated subclass that runs the after-inject hook before the application starts, so the event
 * bus index is installed before any component looks up the default bus.
 */
public final class SiaApplication_
    extends SiaApplication
{

    private static SiaApplication INSTANCE_;

    public static SiaApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set first, so getInstance returns this object during init; before onCreate runs it
        // returns null.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        init();
    }
}
