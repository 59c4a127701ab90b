/*
 * Shows a list of StudentBadge items, each bound into a StudentBadgeListItemView that is reused
 * from convertView when given and built otherwise. setBadges replaces the list without notifying,
 * so callers call notifyDataSetChanged afterwards.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.view.StudentBadgeListItemView;
import com.pelnonix.schoolinfocore.view.StudentBadgeListItemView_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class StudentBadgeAdapter extends BaseAdapter {

    @RootContext
    protected Context context;

    private List<StudentBadge> badges;

    public List<StudentBadge> getBadges() {
        return badges;
    }

    public void setBadges(List<StudentBadge> badges) {
        this.badges = badges;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for before setBadges.
        return badges == null ? 0 : badges.size();
    }

    @Override
    public StudentBadge getItem(int position) {
        // Throws if badges is null; the list only calls it for positions below getCount.
        return badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentBadgeListItemView view;
        // The cast assumes this list only recycles views built by this adapter.
        if(convertView != null)
            view = (StudentBadgeListItemView) convertView;
        else
            view = StudentBadgeListItemView_.build(context);

        view.bind(getItem(position));

        return view;
    }
}
