/*
 * Carries a list of SponsorDataNode entries in a final field; the constructor stores the reference
 * and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;

import java.util.List;

public class SponsorsChangedEvent {
    private final List<SponsorDataNode> sponsors;

    public List<SponsorDataNode> getSponsors() {
        return sponsors;
    }

    public SponsorsChangedEvent(List<SponsorDataNode> sponsors) {
        this.sponsors = sponsors;
    }
}
