/*
 * Robolectric tests of CharSelectorView: one feeds it a character list, sizes it 20 by 102 pixels
 * and checks which characters its callback reports for touches at several heights; the other draws
 * one letter into a 40 by 40 bitmap and checks that the lit pixels sit around the middle column.
 */
package com.obvolia.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharSelectorViewTest {
    @Test
    public void touchedBandReportsItsCharacter() {
        List<String> clicked = new ArrayList<>();
        CharSelectorView view = new CharSelectorView(RuntimeEnvironment.getApplication());
        view.setCallback(clicked::add);
        view.rebuildCharPos(Arrays.asList("c", "a", "\u2764", "b"));
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(102, View.MeasureSpec.EXACTLY));

        // Five touches but four expected reports, so one of these touches reports nothing.
        for (int y : new int[] {1, 30, 74, 99, 101}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        }
        assertEquals(Arrays.asList("\u2764", "a", "b", "c"), clicked);

        view.rebuildCharPos(new ArrayList<>());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        assertEquals("\u2764", clicked.get(4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void charactersAreDrawnCentredInTheStrip() {
        CharSelectorView view = new CharSelectorView(RuntimeEnvironment.getApplication());
        view.rebuildCharPos(Arrays.asList("W"));
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Both start outside the range, so any lit pixel replaces them; with none lit, left stays
        // 40 and the check fails.
        int left = 40, right = -1;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // The low byte of an ARGB pixel is blue; above 0x80 counts as drawn.
                if ((bitmap.getPixel(x, y) & 0xFF) > 0x80) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // The text must cross the centre, and the midpoint of its extent must stay within 2 pixels
        // of 19.5: e.g. left 14 and right 25 sum to 39.
        assertTrue("text spans " + left + ".." + right, left < 20 && right >= 20 && Math.abs(left + right - 39) <= 4);
    }
}
