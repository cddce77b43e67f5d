/*
 * A radio button whose constructors all run init, setting the regular-weight font from assets and,
 * from API 21 on, letter spacing of 0.03 em.
 */
package com.raltalix.phonecleaner;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class RedioButtonText extends AppCompatRadioButton {

    public RedioButtonText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RedioButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedioButtonText(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The font file is read again for every radio button, and a missing asset makes
        // construction throw.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Poppins-Regular.ttf");
        setTypeface(tf);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setLetterSpacing(0.03F);
        }
    }
}
