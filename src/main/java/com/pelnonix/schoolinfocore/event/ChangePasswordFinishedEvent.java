/*
 * Carries no data; subscribers react to this class alone.
 */
package com.pelnonix.schoolinfocore.event;

public class ChangePasswordFinishedEvent {
}
