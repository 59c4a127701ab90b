package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted when the refresh token is no longer accepted.
 */
public class RefreshTokenExpiredEvent { }
