package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted when a SiaListView starts scrolling.
 */
public class SiaListViewScrollStartedEvent { }
