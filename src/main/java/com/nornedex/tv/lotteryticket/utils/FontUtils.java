/*
 * Walks a view tree recursively and applies Constant.TF_CORESANS_FONT to every text view it finds,
 * using whatever value the field holds at call time.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {
	public static void changeFonts(ViewGroup root) {
        int lenght = root.getChildCount();
        // Only children are visited, not root itself. Button and EditText extend TextView, so the
        // first branch gives them the font. Any non-text ViewGroup is searched recursively.
        for(int i = 0; i<lenght;i++){
            View v = root.getChildAt(i);
            if(v instanceof TextView){
                ((TextView) v).setTypeface(Constant.TF_CORESANS_FONT);
            }else if(v instanceof Button){
                ((Button) v).setTypeface(Constant.TF_CORESANS_FONT);
            }else if (v instanceof EditText) {
                ((EditText) v).setTypeface(Constant.TF_CORESANS_FONT);
            }else if (v instanceof ViewGroup) {
                changeFonts((ViewGroup)v);
            }
        }
    }
}
