package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event asking MainActivity to fade its background back in.
 */
public class FadeInMainBackgroundOpacityEvent { }
