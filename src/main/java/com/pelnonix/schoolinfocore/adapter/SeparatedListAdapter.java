/*
 * Joins several menu adapters into one list, each section drawn as a header row followed by that
 * section's rows. Sections keep insertion order in a linked map keyed by adapter, and their titles
 * also sit in an ArrayAdapter used only to draw header views. Each positional method walks the
 * sections in order, treating local position 0 as the header and subtracting the section size, its
 * row count plus one, to move on.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SeparatedListAdapter extends BaseAdapter {
    @RootContext
    protected Context context;
    public final static int TYPE_SECTION_HEADER = 0;
    private ArrayAdapter<String> headers;
    /**
     * Keyed by adapter, so one adapter forms one section, and the order sections are added decides
     * the order they are listed.
     */
    private final Map<MenuItemAdapter, String> sections = new LinkedHashMap<MenuItemAdapter, String>();

    /**
     * headers is built here because the root context is set only after injection, so addSection
     * works only once this has run.
     */
    @AfterInject
    protected void afterInject() {
        headers = new ArrayAdapter<String>(context
                , R.layout.list_header, R.id.list_header_title);
    }

    protected void addSection(String sectionTitle, MenuItemAdapter adapter) {

        headers.add(sectionTitle);
        sections.put(adapter, sectionTitle);
    }

    public Object getItem(int position) {
        for (MenuItemAdapter adapter : sections.keySet()) {
            Object header = sections.get(adapter);
            // Example: sections of 2 and 3 rows have sizes 3 and 4; position 5 passes the first
            // section (5 - 3 = 2) and returns the second section's row at index 1.
            int size = adapter.getCount() + 1;

            if (position == 0) return header;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    public void setSelectedItem(int position) {

        // Every section is cleared, even after a match; once position goes negative or stays at
        // zero nothing more matches, so at most one row ends up selected and a header position
        // selects none.
        for (MenuItemAdapter adapter : sections.keySet()) {
            adapter.setAllItemsUnselected();

            int size = adapter.getCount() + 1;

            if (position != 0) {

                if (position < size && position > 0) {
                    adapter.getItem(position - 1).setSelected(true);


                }

                position -= size;
            }
        }

        this.notifyDataSetChanged();
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : sections.keySet())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : sections.keySet())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are type 0, and each section's types follow in a block after the previous
        // sections'; for example sections using 1 and 2 types give types 1, then 2 and 3, within
        // the total of 4 from getViewTypeCount.
        int type = 1;
        for (Adapter adapter : sections.keySet()) {
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Adapter adapter : sections.keySet()) {
            int size = adapter.getCount() + 1;

            if (position == 0) {
                View convert = null;
                // Only a view whose class is exactly LinearLayout is given to the header adapter
                // for reuse; anything else makes it inflate a new header.
                if (convertView != null && convertView.getClass() == LinearLayout.class) {
                    convert = convertView;
                }
                // The theme is read on each header draw; the text and separator colors are applied
                // only when the theme sets them.
                AppTheme theme = OrganizationManager_.getInstance_(context).getAppTheme();
                View headerView = headers.getView(sectionnum, convert, parent);

                TextView title = headerView.findViewById(R.id.list_header_title);
                View line = headerView.findViewById(R.id.headerLineSeparator);

                if (title != null && theme != null && !StringUtils.isNullOrEmpty(theme.getMenuTextColor())) {
                    title.setTextColor(Color.parseColor(theme.getMenuTextColor()));
                }

                if (line != null && theme != null && !StringUtils.isNullOrEmpty(theme.getMenuSeparatorColor())) {
                    line.setBackgroundColor(Color.parseColor(theme.getMenuSeparatorColor()));
                }

                return headerView;
            }
            // Rows are drawn by their own section adapter at the local position, with the recycled
            // view passed on unchecked.
            if (position < size) return adapter.getView(position - 1, convertView, parent);
            position -= size;
            sectionnum++;
        }
        return null;
    }



    @Override
    public long getItemId(int position) {
        // The id is the flat position, so ids shift whenever a section's row count changes.
        return position;
    }
}
