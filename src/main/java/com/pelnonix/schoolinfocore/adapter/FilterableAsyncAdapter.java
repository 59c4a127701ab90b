/*
 * Narrows an async adapter's items to those whose matchesFilter accepts the current filter string,
 * and has the count and item lookups read that narrowed list.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAsyncAdapter<T extends IFilterableModel> extends AsyncAdapter<T> {
    
    public List<T> filteredItems() {
        
        // With a null or empty filter the stored list itself is returned, and it may be null;
        // getCount turns that into zero.
        if (StringUtils.isNullOrEmpty(filter))
            return items;
        
        List<T> result = new ArrayList<T>();
        
        // A null item list under a filter gives an empty result rather than null.
        if (items != null) {
            for (T item : items)
                if (item.matchesFilter(filter)) result.add(item);
        }
        return result;
    }
    
    @Override
    public int getCount() {
        return filteredItems() == null ? 0 : filteredItems().size();
    }
    
    @Override
    public T getItem(int position) {
        // Positions index the filtered list, not the full one.
        return filteredItems().get(position);
    }
}
