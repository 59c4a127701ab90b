/*
 * Immutable event holding a fragment and a withBackStack flag, both set once by one of the two
 * constructors.
 */
package com.pelnonix.schoolinfocore.event;

import android.support.v4.app.Fragment;

public class OpenFragmentEvent {
    private final Fragment fragment;
    private final boolean withBackStack;

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isWithBackStack() {
        return withBackStack;
    }

    /**
     * Without the flag argument, withBackStack is set to false.
     */
    public OpenFragmentEvent(Fragment fragment) {
        this.fragment = fragment;
        this.withBackStack = false;
    }

    public OpenFragmentEvent(Fragment fragment, boolean withBackStack) {
        this.fragment = fragment;
        this.withBackStack = withBackStack;
    }
}
