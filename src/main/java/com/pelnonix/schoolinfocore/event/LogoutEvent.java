package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted after the user logged out; MainActivity handles it.
 */
public class LogoutEvent { }
