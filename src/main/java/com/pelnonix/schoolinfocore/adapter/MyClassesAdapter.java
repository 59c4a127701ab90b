/*
 * Generic list adapter typed for MyClass items, adding nothing else.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.local.MyClass;

import org.androidannotations.annotations.EBean;

@EBean
public class MyClassesAdapter extends GenericAdapter<MyClass> {

}
