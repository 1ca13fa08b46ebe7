/*
 * A horizontal row built in code: white title text on the left, an Add button on the right.
 */
package com.obvolia.reminder.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolia.reminder.R;

/** A section's title with an add button; the list sets its background color. */
public class ScheduleListHeader extends LinearLayout {
    private TextView mHeaderText;
    private Button mBtn;

    public ScheduleListHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(16, 0, 8, 0);

        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the title take all the width the button leaves, which pushes
        // the button to the right edge.
        addView(mHeaderText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mBtn = new Button(context);
        // The id lets callers and tests reach the button through findViewById.
        mBtn.setId(R.id.header_button);
        mBtn.setText(R.string.add);
        addView(mBtn);
    }

    public void setHeaderText(String text) {
        mHeaderText.setText(text);
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        mBtn.setOnClickListener(listener);
    }
}
