/*
 * A themed text field whose right-hand compound drawable acts as a clear button. The button
 * appears while the focused field holds text, and tapping it empties the field and notifies an
 * optional Listener. Whether the right drawable is present is the visibility state, so
 * setClearIconVisible, the text watcher and onTouch all read and write that slot. The icon itself
 * is kept in clearIcon so it can be put back. Text and icons are tinted with the organization
 * theme's text color.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener {

    /**
     * Told after a tap on the clear icon has emptied the field.
     */
    public interface Listener {
        void didClearText();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private Context context;
    private Drawable clearIcon;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Slot 2 is the right drawable. The tap area is the icon's width just inside the right
        // padding: for example, width 500, padding 20 and icon 48 make any x above 432 count as a
        // tap.
        if (getCompoundDrawables()[2] != null) {
            boolean tappedX = motionEvent.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
            if (tappedX) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                    setClearIconVisible(false);
                }
                // Every event inside the icon area is consumed, not only the release, so the
                // field's own touch handling never sees the press.
                return true;
            }
        }
        return false;
    }

    private void init(Context context){
        this.context = context;
        OrganizationManager organizationManager = OrganizationManager_.getInstance_(getContext());
        AppTheme appTheme = organizationManager.getAppTheme();
        final int textColor = Color.parseColor(appTheme.getTextColor());

        this.clearIcon = getCompoundDrawables()[2];
        if (this.clearIcon == null) {
            this.clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.edittext_clear);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
        // icon would render at zero size.
        this.clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        this.clearIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        Drawable filterIcon = getCompoundDrawables()[1];
        if (filterIcon == null) {
            filterIcon = ContextCompat.getDrawable(getContext(), R.drawable.filter_icon);
        }
        filterIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        setTextColor(textColor);

        setClearIconVisible(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only changes made while the field is focused toggle the icon; setText on an
                // unfocused field leaves the icon as it is.
                if (isFocused()) {
                    setClearIconVisible(!StringUtils.isNullOrEmpty(charSequence.toString()));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });

        setOnTouchListener(this);
    }

    public void setClearIconVisible(boolean visible) {
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        // Does nothing when the state already matches, and keeps the other three drawables in
        // place.
        if (visible != wasVisible) {
            Drawable x = visible ? this.clearIcon : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }

}
