/*
 * Generic list adapter typed for the student model imported here, adding no members.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;

import org.androidannotations.annotations.EBean;

@EBean
public class OkaloosaStudentsAdapter extends GenericAdapter<OkaloosaStudent> {

}
