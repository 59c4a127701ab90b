/*
 * Builds an AlertDialog.Builder whose view is a text field above a list of IFilterableModel items.
 * Each edit rebuilds the list from the original items, keeping those whose toString is at least as
 * long as the typed text and which matchesFilter accepts. The builder comes back unshown with only
 * a Cancel button, so the caller can add more and show it. The click listener gets positions in
 * the list currently shown, not in the original items.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.IFilterableModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FilteredItemSelectorDialogFactory {

    @RootContext
    protected Context context;

    /**
     * No preset text, so every item is listed at first.
     */
    public AlertDialog.Builder getBuilder(List<? extends IFilterableModel> items, AdapterView.OnItemClickListener itemClickListener) {
        FilteredItemSelectorDialogBuilder builder = new FilteredItemSelectorDialogBuilder(items, itemClickListener);
        return builder.getDialogForItems(null);
    }

    public AlertDialog.Builder getBuilder(String selectedItem, List<? extends IFilterableModel> items, AdapterView.OnItemClickListener itemClickListener) {
        FilteredItemSelectorDialogBuilder builder = new FilteredItemSelectorDialogBuilder(items, itemClickListener);
        return builder.getDialogForItems(selectedItem);
    }

    /**
     * An inner class so it can use the factory's context. It holds the filter state for a single
     * dialog.
     */
    public class FilteredItemSelectorDialogBuilder {
        private List<? extends IFilterableModel> items;
        /**
         * Written on each text change and used only as a length bound in the filter.
         */
        private int textLength = 0;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * The list shown by the adapter. getDialogForItems rebuilds it as a copy of all items.
         */
        private ArrayList<IFilterableModel> filteredItems;

        public FilteredItemSelectorDialogBuilder(List<? extends IFilterableModel> items, AdapterView.OnItemClickListener itemClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
        }


        public AlertDialog.Builder getDialogForItems(String selectedItem) {
            final AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
            final EditText editText = new EditText(context);
            final ListView listview = new ListView(context);
            // A copy, so clearing it while filtering leaves the caller's list untouched.
            filteredItems = new ArrayList<>(items);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(editText);
            layout.addView(listview);

            myDialog.setView(layout);
            // Each row shows the item's toString.
            ArrayAdapter<? extends IFilterableModel> arrayAdapter = new ArrayAdapter(
                    context,
                    android.R.layout.simple_list_item_1,
                    filteredItems);
            listview.setAdapter(arrayAdapter);

            // Positions passed to this listener index filteredItems, which changes with every
            // edit.
            listview.setOnItemClickListener(itemClickListener);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Removes any compound drawables from the field on each change.
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textLength = editText.getText().length();
                    filteredItems.clear();
                    for (int i = 0; i < items.size(); i++) {
                        // Length pre-check: with "abc" typed, an item whose toString is "ab" is
                        // skipped before matchesFilter is called.
                        if (textLength <= items.get(i).toString().length()) {
                            if (items.get(i).matchesFilter(editText.getText().toString())) {
                                filteredItems.add(items.get(i));
                            }
                        }
                    }
                    // A fresh adapter over the same filteredItems list replaces the old one on
                    // every change.
                    ArrayAdapter<? extends IFilterableModel> adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, filteredItems);
                    listview.setAdapter(adapter);

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            if (selectedItem != null) {
                // Setting the text fires onTextChanged, so the list opens already filtered by
                // selectedItem.
                editText.setText(selectedItem);
            }

            // Cancel only dismisses. Closing the dialog after an item click is left to the
            // listener.
            myDialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            return myDialog;
        }
    }
}
