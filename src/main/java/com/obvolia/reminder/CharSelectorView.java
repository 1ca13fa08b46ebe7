/*
 * Draws a translucent vertical strip of short strings, stacked top to bottom, and reports which
 * one is touched. rebuildCharPos stores the strings, sorts them with the heart entry first and
 * splits the height into equal full-width touch rows. It needs the view's size, so a call made
 * before measuring only keeps the list, and onMeasure builds the rows later. onDraw paints the
 * strings from mCharRectList, and onTouchEvent hit-tests the same rows and passes the matching
 * string to the callback.
 */
package com.obvolia.reminder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CharSelectorView extends View {
    public interface CharClickedCallback { void onCharClicked(String c); }

    protected CharClickedCallback mCallback = null;
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * Alpha of the black fill painted behind the strings on every draw.
     */
    protected int mAlpha = 0x40;
    protected Rect mRect = new Rect();
    protected Paint mSelectorPaint = new Paint();

    private List<String> mCharList = new ArrayList<String>();
    protected List<CharRect> mCharRectList = new ArrayList<CharRect>();

    public CharSelectorView(Context context) {
        super(context);

        mSelectorPaint.setColor(Color.WHITE);
        mSelectorPaint.setTextSize(24);
        mSelectorPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallback(CharClickedCallback callback) { mCallback = callback; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        mWidth = w;
        mHeight = h;
        mRect.right = mWidth;
        mRect.bottom = mHeight;

        if (mCharList.size() != 0) {
            rebuildCharPos(mCharList);
        }
    }

    /**
     * Every touch event is consumed. The callback fires for each event that lands in a row, so a
     * drag across the strip reports every row it passes, possibly more than once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallback == null) {
            return true;
        }

        int x = (int)event.getX();
        int y = (int)event.getY();
        for (CharRect item : mCharRectList) {
            if (item.mRect.contains(x, y)) {
                mCallback.onCharClicked(item.mFirstChar);
                break;
            }
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawARGB(mAlpha, 0, 0, 0);

        drawChars(canvas);
    }

    private void drawChars(Canvas canvas) {
        int count = mCharRectList.size();
        if (count == 0) {
            return;
        }

        // Text rows are no taller than the view is wide. Example: height 100, width 20 and 3
        // strings give 100/3 = 33, capped to 20, and margin = (100-60)/3 + 1 = 14, so the
        // baselines fall at 24, 58 and 92.
        int charHeight = mHeight / count;
        if (charHeight > mWidth) {
            charHeight = mWidth;
        }

        int margin = (mHeight - charHeight * count) / count + 1;
        for(int i = 0; i < count; i++) {
            int posY = margin * (i + 1) + charHeight * i + charHeight / 2;
            canvas.drawText(mCharRectList.get(i).mFirstChar, mWidth / 2, posY, mSelectorPaint);
        }
    }

    public void rebuildCharPos(List<String> charList) {
        // An empty list is ignored and leaves the previous strings and rows in place.
        if (charList.size() == 0) {
            return;
        }

        // set chars (kept so onMeasure can rebuild once the size is known)
        mCharList = charList;

        // Before the first measure there is no size; onMeasure calls back here with the stored
        // list.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }

        // build raw data
        mCharRectList.clear();
        for (String c : charList) {
            CharRect rect = new CharRect();
            rect.mFirstChar = c;
            mCharRectList.add(rect);
        }
        Collections.sort(mCharRectList, new CharRect.CharRectComparator());

        // build rect
        int count = mCharRectList.size();
        // Touch rows use the uncapped height. With height 100 and 3 strings, the hit bands are
        // 0–33, 33–66 and 66–99.
        int charHeight = mHeight / count;

        for(int i = 0; i < count; i++) {
            CharRect rect = mCharRectList.get(i);
            rect.mRect.right = mWidth;
            rect.mRect.top = charHeight * i;
            rect.mRect.bottom = rect.mRect.top + charHeight;
        }

        // postInvalidate lets this run off the UI thread.
        postInvalidate();
    }

    /**
     * One touch row: the string shown and the full-width band that hits it.
     */
    public static class CharRect {
        public String mFirstChar = "";
        public Rect mRect = new Rect();

        public static class CharRectComparator implements Comparator<CharRect> {
            @Override
            public int compare(CharRect obj1, CharRect obj2) {
                // A heart entry sorts before all others; the rest sort by String.compareTo.
                if (obj1.mFirstChar.equals("\u2764")) {
                    return obj2.mFirstChar.equals("\u2764") ? 0 : -1;
                }
                else if (obj2.mFirstChar.equals("\u2764")) {
                    return 1;
                }

                return obj1.mFirstChar.compareTo(obj2.mFirstChar);
            }
        }
    }
}
