/*
 * Builder collects the content and up to two buttons. create inflates my_dialog, puts the given
 * view into its content area, wires or hides each button, and returns the dialog without showing
 * it. Each create builds a new dialog from the builder's current values.
 */
package com.nornedex.tv.lotteryticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nornedex.tv.lotteryticket.game.R;

/**
 * The app's dialog: a content view above an optional row of two buttons (layout my_dialog).
 */
public class MyLotteryDialog extends Dialog {

	/**
	 * theme is a style resource; create always passes R.style.MyDialog.
	 */
	public MyLotteryDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private String positiveButtonText;
		private String neutralButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public MyLotteryDialog create() {
			// final so that the click listeners can reach and dismiss it.
			final MyLotteryDialog dialog = new MyLotteryDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
			dialog.setContentView(layout);
			if (contentView != null) {
				ViewGroup my_dialog_content = (ViewGroup) layout.findViewById(R.id.my_dialog_content);
				// Removes whatever the layout file placed there, so only the given view shows.
				my_dialog_content.removeAllViews();
				// contentView must have no parent, or addView throws IllegalStateException;
				// calling create twice with one view hits this.
				my_dialog_content.addView(contentView);
			}

			Button my_dialog_bt1 = (Button) layout.findViewById(R.id.my_dialog_bt1);
			Button my_dialog_bt2 = (Button) layout.findViewById(R.id.my_dialog_bt2);
			// Like an AlertDialog, a button click closes the dialog after its listener has run.
			if (positiveButtonText != null) {
				my_dialog_bt1.setText(positiveButtonText);
				my_dialog_bt1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Given text, the listener must not be null, or the click throws before
						// dismiss runs.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			} else {
				// GONE also takes the button out of the focus order.
				my_dialog_bt1.setVisibility(View.GONE);
			}
			if (neutralButtonText != null) {
				my_dialog_bt2.setText(neutralButtonText);
				my_dialog_bt2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes BUTTON_NEUTRAL, so one listener shared by both buttons can tell
						// which was pressed.
						neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						dialog.dismiss();
					}
				});
			} else {
				my_dialog_bt2.setVisibility(View.GONE);
			}
			if (positiveButtonText == null && neutralButtonText == null) {
				// Content-only dialog: no button row, focus stays in the content.
				layout.findViewById(R.id.my_dialog_btns_ll).setVisibility(View.GONE);
			} else if (positiveButtonText != null) {
				// On TV the remote starts on the first button.
				my_dialog_bt1.requestFocus();
			}
			return dialog;
		}
	}
}
