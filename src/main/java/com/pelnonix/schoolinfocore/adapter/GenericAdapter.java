/*
 * Shows caller-supplied ISiaCellModel items in a list. setItems stores the list and redraws when
 * it is called on the main thread, count and lookup read the list directly, and getView hands each
 * model, the recycled view and the context to SiaCellProvider to get its row.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCellProvider;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter over a list that is set from outside, each model drawn into a SiaCell.
 */
@EBean
public abstract class GenericAdapter<T extends ISiaCellModel> extends BaseAdapter {

    @RootContext
    protected Context context;

    protected List<T> items;

    /**
     * Keeps the list by reference. A caller off the UI thread notifies the list itself afterwards.
     */
    public void setItems(List<T> items) {
        this.items = items;
        // Comparing loopers tells whether this is the main thread; a thread without a looper gets
        // null and counts as off it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return SiaCellProvider.getSIACell(getItem(position), convertView, context);
    }
}
