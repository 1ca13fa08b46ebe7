/*
 * A plain view with a light gray fill and a minimum height of 2 pixels, not dp; the list tests
 * tell it apart by its type.
 */
package com.obvolia.reminder.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A thin line that stands in for a day without schedules. */
public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
        setMinimumHeight(2);
        setBackgroundColor(Color.LTGRAY);
    }
}
