/*
 * Shows AppRole items in a spinner: ArrayAdapter holds the list and maps positions to roles, and
 * getView turns each role into a single text row that shows its name.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

import java.util.List;

/**
 * Lists app roles by name, one simple text row each.
 */
public class AppRoleSpinnerAdapter extends ArrayAdapter<AppRole> {

    public AppRoleSpinnerAdapter(Context context, int resource, List<AppRole> roles) {
        super(context, resource, roles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast straight to TextView, which holds because every row made here is
        // one. Only the closed spinner row is drawn here; the drop-down rows come from
        // ArrayAdapter's own view code.
        TextView textView;
        if (convertView != null)
            textView = (TextView) convertView;
        else
            textView = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);

        textView.setText(getItem(position).getName());
        return textView;
    }
}
