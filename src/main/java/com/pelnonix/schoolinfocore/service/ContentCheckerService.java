/*
 * Requests each content category from ContentManager on a background thread, one after another in
 * the listed order, and discards the returned values.
 */
package com.pelnonix.schoolinfocore.service;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ContentCheckerService {
    @Bean
    protected ContentManager contentManager;

    @Background
    public void checkContents() {
        contentManager.getNewsfeedSlides(false);
        contentManager.getLocations(false);
        contentManager.getContacts(false);
        contentManager.getDocuments(false);
        contentManager.getSponsors(false);
        contentManager.getQuickLinks(false);
        contentManager.getAppStoreLinks(false);
        contentManager.getCalendars(false);
        contentManager.getForms(false);
        contentManager.getInfoPages(false);
        contentManager.getPictures(false);
        contentManager.getNews(false);
        contentManager.getAbDays(false);
    }
}
