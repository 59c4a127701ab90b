/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.pelnonix.schoolinfocore.event;

public class SoftKeyboardShowEvent { }
