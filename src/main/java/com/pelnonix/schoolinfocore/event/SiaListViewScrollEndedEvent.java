package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted when a SiaListView comes to rest.
 */
public class SiaListViewScrollEndedEvent { }
