/*
 * Generic list adapter typed for NewsItemAttachment entries, with no logic of its own.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;

import org.androidannotations.annotations.EBean;

@EBean
public class NewsItemAttachmentAdapter extends GenericAdapter<NewsItemAttachment> {
}
