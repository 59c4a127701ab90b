/*
 * Binds the generic list adapter to MyAssignment items with no added behaviour.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.local.MyAssignment;

import org.androidannotations.annotations.EBean;

@EBean
public class MyAssignmentsAdapter extends GenericAdapter<MyAssignment> {
}
