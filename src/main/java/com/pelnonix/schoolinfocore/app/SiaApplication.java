/*
 * Application subclass that sets up a process-wide EventBus once the application object is created
 * and injected.
 */
package com.pelnonix.schoolinfocore.app;

import android.support.multidex.MultiDexApplication;

import com.pelnonix.schoolinfocore.event.SiaEventBusIndex;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EApplication;
import org.greenrobot.eventbus.EventBus;

/**
 * Override of the base Android application for the SchoolInfoApp.
 */
@SuppressWarnings("unused")
@EApplication
public class SiaApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @AfterInject
    protected void init() {
        initDefaultEventBus();
        initWebView();
    }

    private void initDefaultEventBus() {
        // The default bus can be installed only once, and only before anything calls
        // EventBus.getDefault(). Subscriber exceptions are not rethrown to the poster. The index
        // lets subscriber lookup use SiaEventBusIndex.
        EventBus.builder().throwSubscriberException(false).addIndex(new SiaEventBusIndex()).installDefaultEventBus();
    }

    private void initWebView() {
    }
}
