package com.pelnonix.schoolinfocore.event;

/**
 * Empty marker event posted when the organization password dialog closes.
 */
public class PasswordDialogClosedEvent { }
