/*
 * Shows a modal message with a title and one of three button sets, and reports the user's choice
 * through an optional callback. The constructor only stores title, message, button mode and
 * callback. onCreate inflates the layout, fills in the texts, hides the unused buttons and wires
 * click handlers. show then moves focus to the first visible button, and every handler dismisses
 * the dialog before calling back.
 */
package net.pelbetro.maraiptv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CommonPopupDialog extends Dialog {

	private TextView			mtvTitle;
	private TextView			mtvMessage;
	private Button				mbtOk;
	private Button				mbtYes;
	private Button				mbtNo;
	private Button				mbtCancel;

	private String				mTitle;
	private String				mMessage;

	/**
	 * Holds the button mode as one of the DIALOG_BTN constants; any value other than YES_NO or
	 * YES_NO_CANCEL is handled as OK only.
	 */
	private int					mButton							= 1;

	public static final int		DIALOG_BTN_OK					= 1;
	public static final int		DIALOG_BTN_YES_NO				= 2;
	public static final int		DIALOG_BTN_YES_NO_CANCEL		= 3;

	private DialogCallBack		mDialogCallBack;

	/**
	 * The dialog calls requestFocus after OK, requestSelect(boolean) in the two-button mode and
	 * requestSelect(int) in the three-button mode.
	 */
	public interface DialogCallBack {
		public void requestFocus();

		public void requestSelect(boolean yes);

		public void requestSelect(int select);
	}

	public CommonPopupDialog(final Context context, String title, String msg, int nButton, DialogCallBack dialogCallBack) {
		super(context);
		this.mTitle = title;
		this.mMessage = msg;
		this.mButton = nButton;
		this.mDialogCallBack = dialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_popup_dialog);

		mtvTitle = (TextView) findViewById(R.id.id_common_popup_title);
		mtvMessage = (TextView) findViewById(R.id.id_common_popup_msg);

		mbtOk = (Button) findViewById(R.id.id_common_popup_ok);
		mbtYes = (Button) findViewById(R.id.id_common_popup_yes);
		mbtNo = (Button) findViewById(R.id.id_common_popup_no);
		mbtCancel = (Button) findViewById(R.id.id_common_popup_cancel);

		mtvTitle.setText(mTitle);
		mtvMessage.setText(mMessage);

		// Each mode hides the buttons it does not use and attaches listeners only to the ones it
		// shows.
		if (mButton == DIALOG_BTN_YES_NO) {
			mbtOk.setVisibility(View.GONE);
			mbtCancel.setVisibility(View.GONE);

			mbtYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestSelect(true);
				}
			});
			mbtNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestSelect(false);
				}
			});
		} else if (mButton == DIALOG_BTN_YES_NO_CANCEL) {
			mbtOk.setVisibility(View.GONE);

			// In this mode the choice is reported as 1 for Yes, 2 for No and 3 for Cancel rather
			// than as a boolean.
			mbtYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestSelect(1);
				}
			});
			mbtNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestSelect(2);
				}
			});
			mbtCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestSelect(3);
				}
			});

		} else {
			// This branch is taken for DIALOG_BTN_OK and for any unrecognised mode value.
			mbtYes.setVisibility(View.GONE);
			mbtNo.setVisibility(View.GONE);
			mbtCancel.setVisibility(View.GONE);

			mbtOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonPopupDialog.this.dismiss();
					if(mDialogCallBack != null)
						mDialogCallBack.requestFocus();
				}
			});
		}
	}

	@Override
	public void show() {
		// Dialog.show runs onCreate on first display, so the button fields are set before focus is
		// requested below; Yes gets focus in both multi-button modes.
		super.show();

		if (mButton == DIALOG_BTN_YES_NO || mButton == DIALOG_BTN_YES_NO_CANCEL)
			mbtYes.requestFocus();
		else
			mbtOk.requestFocus();
	}
}
