// Small stand-in for com.github.ybq.android.spinkit.SpinKitView (SpinKit): an indeterminate ProgressBar
// that shows the DoubleBounce spinner.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.DoubleBounce;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DoubleBounce spinner = new DoubleBounce();
        spinner.setColor(0xFF26A69A);
        setIndeterminate(true);
        setIndeterminateDrawable(spinner);
    }
}
