/*
 * Declares one blocking announcements request: facility, screen and server time fill the path, the
 * query fixes the status filter to active, and the parsed response is returned.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;

import retrofit.http.GET;
import retrofit.http.Path;

public interface ReachMediaClient {
    @GET("/announcement/list2/{facilityId}/{screenId}/{serverTime}?statuses[]=active")
    RMAnnouncementsResponse getAnnouncements(
      @Path("facilityId") int facilityId,
      @Path("screenId") int screenId,
      @Path("serverTime") String serverTime
    );
}
