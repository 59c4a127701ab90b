/*
 * Marker event with no fields; subscribers match on its type only.
 */
package com.pelnonix.schoolinfocore.event;

public class SoftKeyboardHideEvent { }
