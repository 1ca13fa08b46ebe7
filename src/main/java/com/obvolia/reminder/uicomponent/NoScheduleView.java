/*
 * A centered text row showing R.string.no_schedule with 24 pixels of padding above and below;
 * MainActivityTest recognises it by its type.
 */
package com.obvolia.reminder.uicomponent;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obvolia.reminder.R;

/** Says that none of the listed days has a schedule. */
public class NoScheduleView extends TextView {
    public NoScheduleView(Context context) {
        super(context);
        setText(R.string.no_schedule);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
