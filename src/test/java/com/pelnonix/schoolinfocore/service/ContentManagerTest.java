/*
 * Checks how the content checker handles revisions for the contacts content. Three checkContents
 * calls run in order. The first fills the cache. The second sends the cached revision and gets a
 * not-modified answer. The third runs after the server's contacts are replaced and must store the
 * new content. Each call is followed by a wait, so a check's result is seen before the next call
 * is made.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import org.junit.Test;

public class ContentManagerTest extends AppRun {

    // a second check sends the cached revision (304); changed content on the server reaches the cache
    @Test
    public void checksSendCachedRevisionAndCacheChangedContent() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        final ContentRepository_ cache = ContentRepository_.getInstance_(main);
        // This first check is what the contacts cache is waited on for.
        ContentCheckerService_.getInstance_(main).checkContents();
        waitFor(() -> cache.getContentCache(ContentCacheType.CONTACTS, SCHOOL) != null);
        ContentCheckerService_.getInstance_(main).checkContents();
        // Exactly one not-modified answer is expected, and it comes from this second check.
        waitFor(() -> server.notModified(SCHOOL, "Contacts") == 1);
        // The new content is a one-node tree in the shape the contacts content uses, and it
        // replaces the old contacts for this school.
        server.setContent(SCHOOL, "Contacts", JsonParser.parseString(
                "[{\"nodeId\": 499, \"sortRank\": 1, \"isLeaf\": true, \"name\": \"Nina Cole\", \"children\": null}]"));
        ContentCheckerService_.getInstance_(main).checkContents();
        // the cache file may be read while it is being written: a null read is retried
        waitFor(() -> {
            ContentCache contacts = cache.getContentCache(ContentCacheType.CONTACTS, SCHOOL);
            return contacts != null && contacts.getJson().contains("Nina Cole");
        });
    }
}
