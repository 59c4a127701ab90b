package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event asking MainActivity to fade its background out behind a detail screen.
 */
public class FadeOutMainBackgroundOpacityEvent { }
