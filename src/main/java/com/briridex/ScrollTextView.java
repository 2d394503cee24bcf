package com.briridex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line news ticker: once started, the text runs from the right edge to the left and out,
 * then starts over.
 */
public class ScrollTextView extends TextView {

    private int mRndDuration = 25000;
    private Scroller mSlr;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    public void startScroll() {
        setHorizontallyScrolling(true);
        mSlr = new Scroller(getContext(), new LinearInterpolator());
        setScroller(mSlr);
        int distance = getWidth() + (int) getPaint().measureText(getText().toString());
        mSlr.startScroll(-getWidth(), 0, distance, 0, mRndDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // round again once the text has run out on the left
        if (mSlr != null && mSlr.isFinished() && getWidth() > 0) {
            startScroll();
        }
    }
}
