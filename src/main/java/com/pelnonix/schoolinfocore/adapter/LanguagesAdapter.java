/*
 * Shows the available languages as single-line text rows. Its items come from LanguageModel once
 * injection has set the context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.model.local.LanguageModel;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class LanguagesAdapter extends GenericAdapter<LanguageModel> {
    
    public List<LanguageModel> availableLanguages(Context context) {
        return LanguageModel.getAvailableLanguages(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;

        // A recycled view is cast straight to TextView, which holds because every row here is made
        // from the same text layout.
        if (convertView != null)
            textView = (TextView)convertView;
        else
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so no layout params from the list are applied.
            textView = (TextView)inflater.inflate(android.R.layout.simple_list_item_1, null);
        }

        LanguageModel language = getItem(position);

        textView.setText(language.getName());

        return textView;
    }

    /**
     * Depends on the context being set first, which the generated init_ does before calling this.
     */
    @AfterInject
    protected void afterInject() {
        setItems(availableLanguages(this.context));
    }
}
