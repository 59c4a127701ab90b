/*
 * Concrete SiaCellAdapter for sponsor nodes. loadItems fills it from ContentManager, passing true
 * to getSponsors, and each SponsorsChangedEvent on the EventBus refills it with that event's
 * sponsors.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adapter for schoolinfocore sponsor items
 */
@EBean
public class SponsorAdapter extends SiaCellAdapter<SponsorDataNode> {

    /**
     * Load items from contentManager, currently asynchronously
     */
    public void loadItems() {
        refreshItems(contentManager.getSponsors(true));
    }

    /**
     * Receives events through the registration made in the base constructor.
     */
    @Subscribe
    public void onContactsUpdated(SponsorsChangedEvent sponsorsChangedEvent) {

        refreshItems(sponsorsChangedEvent.getSponsors());
    }

    @Override
    public Class<SponsorDataNode> getParameterClass() {
        // Returns a class literal, so it works when the base constructor calls it.
        return SponsorDataNode.class;
    }
}
