/*
 * Asks for a four-character PIN and reports the outcome to a listener, along with the menu name
 * given in setPinCode. show clears and focuses the input after a short delay, which opens the soft
 * keyboard. Reaching four characters moves focus to the confirm button, whose click compares the
 * text with the stored PIN. Wrong entries allow retries and then report failure, and cancelling
 * reports RESULT_CANCELED. On the "setting" menu, the red, green, yellow and blue keys pressed in
 * that order report a reset result instead.
 */
package net.pelbetro.maraiptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PinCodeDialog extends Dialog
{
	public interface OnResultListener{
		public static int RESULT_SUCCESSED = 0;
		public static int RESULT_SUCCESSED_RESET = 15;
		public static int RESULT_FAILED = 61440;
		public static int RESULT_CANCELED = 65535;

		public void OnResult(String menu, int ncode);
	}

	private final OnResultListener mListener;

	private Activity mActivity;

	private Button mBtnYes;
	private EditText mInput;
	private String mPinCode = "";
	private String mMenu = "";

	/**
	 * Counts wrong submissions; it is never reset, so the limit covers the dialog's whole
	 * lifetime.
	 */
	private int mOutCount = 0;

	/**
	 * Indexes into mKeyBuffer and is reset to 0 after four colour keys or any other key, which
	 * keeps it within the array.
	 */
	private int mKeyCount = 0;
	private int[] mKeyBuffer = new int[4];

	private static final int SCANCODE_RED = 190;
	private static final int SCANCODE_GREEN = 191;
	private static final int SCANCODE_YELLOW = 192;
	private static final int SCANCODE_BLUE = 193;

	private static final int MAX_COUNT_SUBMIT = 3;
	private static final int MAX_COUNT_INPUT = 4;

	private Handler mHandler = new Handler();

	private Runnable mEditFocus = new Runnable()
    {
		@Override
		public void run()
		{
			mInput.setText("");
			mInput.setFocusable(true);
			mInput.requestFocus();
		}
    };

	public PinCodeDialog(Activity context, OnResultListener l)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mActivity = context;
		setContentView(R.layout.pincode_dialog);

		WindowManager.LayoutParams winLayoutParams = getWindow().getAttributes();

		// The assignment replaces all existing window flags with dim-behind alone.
		winLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winLayoutParams.dimAmount = 0.796875f;
		getWindow().setAttributes(winLayoutParams);

		mListener = l;

		mInput = (EditText)findViewById(R.id.input);
		mBtnYes = (Button)findViewById(R.id.btn_yes);

		mInput.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Input beyond four characters is cut to the first four; that setText fires this
				// watcher again with length 4, so focus is requested a second time.
				if (s.length() >= 4)
					mBtnYes.requestFocus();

				if (s.length() > 4)
					mInput.setText(s.subSequence(0, 4));
			}

			public void afterTextChanged(Editable s){ }

			public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
		});
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus)
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				else
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		mKeyCount = 0;

		mInput.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent key)
			{
				int action = key.getAction();
				if (action == KeyEvent.ACTION_DOWN) {
					int scancode = key.getScanCode();

					// On the settings menu, red-green-yellow-blue in a row reports a reset result
					if (mMenu.equals("setting")
							&& (scancode == SCANCODE_RED || scancode == SCANCODE_GREEN
									|| scancode == SCANCODE_YELLOW || scancode == SCANCODE_BLUE)) {
						// The colour keys must arrive back to back: red, green and then a digit
						// resets the count. After four colour keys in any other order, the buffer
						// simply starts over.
						mKeyBuffer[mKeyCount++] = scancode;
						if (mKeyCount >= MAX_COUNT_INPUT) {
							mKeyCount = 0;
							if (mKeyBuffer[0] == SCANCODE_RED && mKeyBuffer[1] == SCANCODE_GREEN
									&& mKeyBuffer[2] == SCANCODE_YELLOW && mKeyBuffer[3] == SCANCODE_BLUE) {
								dismiss();
								mListener.OnResult(mMenu, OnResultListener.RESULT_SUCCESSED_RESET);
							}
						}
						else {
							// Each of the first three colour keys in a run appends a "0" to the
							// input text.
							String value = mInput.getText().toString() + "0";
							mInput.setText(value);
						}

					}
					else {
						mKeyCount = 0;
					}
				}

				// Returning false leaves the key to the EditText's normal handling.
				return false;

			}
		});
		mBtnYes.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					mBtnYes.setTextColor(0xFF40C9FF);
				else
					mBtnYes.setTextColor(0xFFF1F1F1);
			}
		});
		mBtnYes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A null PIN never matches, so every submission then takes the retry or failure
				// path.
				if (mPinCode != null && mPinCode.equals(mInput.getText().toString())){
					dismiss();
					mListener.OnResult(mMenu, OnResultListener.RESULT_SUCCESSED);
				}
				else if (mOutCount < MAX_COUNT_SUBMIT){
					mOutCount++;

					mInput.setText("");
					mInput.requestFocus();
					Toast.makeText(getContext(), R.string.error_toast_goods_missmatch_password, Toast.LENGTH_LONG).show();
				}
				else{
					dismiss();
					mListener.OnResult(mMenu, OnResultListener.RESULT_FAILED);
					Toast.makeText(getContext(), R.string.error_toast_goods_missmatch_password, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Call this before show: it sets the menu name passed back with every result and the PIN
	 * compared on submit.
	 */
	public void setPinCode(String menu, String pincode){
		mMenu = menu;
		mPinCode = pincode;
	}

	@Override
	public void cancel(){
		// super.cancel runs first, so the dialog is already cancelled when the listener receives
		// RESULT_CANCELED.
		super.cancel();
		mListener.OnResult(mMenu, OnResultListener.RESULT_CANCELED);
	}

	@Override
	public void show(){

		// Posted before super.show and run 50 ms later, once the window is up; it empties and
		// focuses the field, and the focus listener then shows the keyboard.
		mHandler.postDelayed(mEditFocus, 50);
		super.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent)
	{

		return super.dispatchKeyEvent(keyevent);
	}
}
