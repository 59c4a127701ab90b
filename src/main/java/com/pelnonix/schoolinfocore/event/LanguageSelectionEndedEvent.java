package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted when the language picker closes.
 */
public class LanguageSelectionEndedEvent { }
