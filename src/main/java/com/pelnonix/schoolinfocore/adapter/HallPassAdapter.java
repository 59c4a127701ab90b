/*
 * Adapter for HallPass items that adds nothing to GenericAdapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.HallPass;

import org.androidannotations.annotations.EBean;

@EBean
public class HallPassAdapter
    extends GenericAdapter<HallPass>
{

}
