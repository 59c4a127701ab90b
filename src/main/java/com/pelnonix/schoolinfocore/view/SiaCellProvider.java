/*
 * Builds or recycles a SiaCell for a list adapter and binds a model to it in the order the cell
 * needs: setup, then the model's bindToSIACell, then onBindFinished.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;

public class SiaCellProvider {
    public static SiaCell getSIACell(ISiaCellModel siaCellModel, View convertView, Context context) {
        return getSIACell(siaCellModel, convertView, context, true);
    }

    /**
     * With reuseConvertView false, a new cell is built even when convertView is given; a reused
     * convertView must be a SiaCell or the cast throws. A null model returns a cell reset by
     * setup, with every part hidden.
     */
    public static SiaCell getSIACell(ISiaCellModel siaCellModel, View convertView, Context context, boolean reuseConvertView) {
        SiaCell siaCell;

        if (reuseConvertView) {
            if (convertView != null)
                siaCell = (SiaCell) convertView;
            else
                siaCell = SiaCell_.build(context);
        } else {
            siaCell = SiaCell_.build(context);
        }

        siaCell.setup();

        if (siaCellModel != null) {
            siaCellModel.bindToSIACell(siaCell);
            siaCell.onBindFinished();

            // Layout params stay null until assigned, for example by adding the cell to a parent.
            // When present, the height is forced back to WRAP_CONTENT so the cell measures to what
            // was just bound.
            if(siaCell.getLayoutParams() != null) {
                siaCell.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                siaCell.requestLayout();
            }
        }

       return siaCell;
    }
}
