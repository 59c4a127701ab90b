/*
 * Single-line text view that scrolls text wider than the screen: it repeats the text ten times and
 * moves it with a linear Scroller, fading in on each run. startScroll sets up the scroll, and
 * computeScroll restarts it through stopScroll and startScroll when the Scroller finishes, unless
 * stopped is set. stopScroll hides the view and drops the Scroller. Text that fits is centered and
 * faded in. Views start invisible, so startScroll must be called to show them.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pelnonix.schoolinfocore.util.DisplayUtils;

public class ScrollTextView extends AppCompatTextView {

    private static final int FADE_DURATION = 300;
    /**
     * Start offset is minus half the view width while true and minus the full width otherwise;
     * stopScroll sets it back to true.
     */
    private boolean firstLoop = true;
    private boolean stopped = true;
    /**
     * Pixels per second, read when startScroll computes the duration, so a change applies from the
     * next run.
     */
    private float scrollSpeed = 250;
    private Scroller scroller;
    /**
     * Text as set by the caller, kept so a restart repeats this and not the already repeated text.
     */
    private CharSequence originalText;
    private String repeatedText;

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public ScrollTextView(final Context context) {
        this(context, null);
        init();
    }

    public ScrollTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        init();
    }

    public ScrollTextView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(null);
        setVisibility(INVISIBLE);
    }

    public void startScroll() {
        // Set first so text that fits leaves the view stopped and computeScroll never restarts it.
        stopped = true;
        float offsetModifier = firstLoop ? -0.5f : -1f;
        int startOffset = (int) (offsetModifier * getWidth());
        // Compares against the screen width, not the view width, and measures the text as it
        // stands now.
        if (getTextWidth() > DisplayUtils.getScreenWidth()) {
            // Repeat the text so the scroll can run for a while
            StringBuilder textRepeated = new StringBuilder();
            CharSequence baseText = getText();
            // On a restart the view still holds repeatedText, so the stored original is used;
            // otherwise the text would grow tenfold each run.
            if (baseText.toString().equals(repeatedText)) {
                baseText = originalText;
            } else {
                originalText = baseText;
            }
            int repeats = 10;
            for (int i = 0; i < repeats; i++) {
                textRepeated.append(baseText);
                textRepeated.append("                              ");
            }
            repeatedText = textRepeated.toString();
            setText(repeatedText);
            setGravity(Gravity.START);
            setHorizontallyScrolling(true);
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
            int scrollingLength = calculateScrollingLength();
            // Example with the length measured on the repeated text: view 400 wide, first loop,
            // text 5000 wide gives start -200, length 5200, dx 5000, and at 250 px/s a duration of
            // 20000 ms.
            int dx = scrollingLength - (getWidth() + startOffset);
            int duration = (int) (1000.0f * dx / scrollSpeed);
            scroller.startScroll(startOffset, 0, dx, 0, duration);
            stopped = false;
        } else {
            setGravity(Gravity.CENTER);
        }
        setAlpha(0f);
        invalidate();
        setVisibility(View.VISIBLE);
        animate().setDuration(FADE_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(1f).start();
    }

    private int calculateScrollingLength() {
        return (getTextWidth() + getWidth() / 2);
    }

    private int getTextWidth() {
        Rect bounds = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
        return bounds.width();
    }

    public void stopScroll() {
        // Does nothing for centered text or a scroll already stopped.
        if (scroller != null && !stopped) {
            stopped = true;
            setVisibility(View.INVISIBLE);
            setAlpha(0f);
            scroller.abortAnimation();
            setScroller(null);
            scroller = null;
            firstLoop = true;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs as the view draws; a finished, unstopped scroll is restarted, which hides it,
        // resets firstLoop in stopScroll and fades it in again.
        if (scroller != null && scroller.isFinished()) {
            firstLoop = false;
            if (!stopped) {
                stopScroll();
                startScroll();
            }
        }
    }

}
