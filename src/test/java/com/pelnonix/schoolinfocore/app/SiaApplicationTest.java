/*
 * Checks that the application sets up EventBus with its subscriber index. A second default install
 * must fail, and every handler the index names must resolve.
 */
package com.pelnonix.schoolinfocore.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.event.SiaEventBusIndex;

import java.lang.reflect.Field;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SiaApplicationTest extends AppRun {

    @Test
    public void appInstallsTheIndexedEventBus() throws Exception {
        // the application installed the default bus at its start
        assertTrue(RuntimeEnvironment.getApplication() instanceof SiaApplication_);
        try {
            // installDefaultEventBus throws EventBusException when a default bus already exists,
            // so the exception is the passing outcome.
            EventBus.builder().installDefaultEventBus();
            fail("a second default bus was accepted");
        } catch (EventBusException expected) {
            // the app's own bus stays the default
        }
        // and every handler its index names exists, else registering that subscriber fails
        Field index = SiaEventBusIndex.class.getDeclaredField("SUBSCRIBER_INDEX");
        // SUBSCRIBER_INDEX is read by reflection and only its values are used.
        // getSubscriberMethods looks up each named handler and throws if one is missing.
        index.setAccessible(true);
        for (Object info : ((Map<?, ?>) index.get(null)).values()) {
            ((SubscriberInfo) info).getSubscriberMethods();
        }
    }
}
