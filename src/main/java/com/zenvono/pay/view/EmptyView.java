/*
 * Stands in for list content with a centred vertical stack holding a spinner and a message line.
 * changeEmptyViewState stores one of five numbered states and sets the visibility of the whole
 * view and the spinner, and the message text, to match. The stored state lets setEmptyText decide
 * whether to refresh the screen. It also lets a tap reach NetErrorClickListener only in the error
 * and no-network states. The view starts in the loading state.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.AppUtil;

/**
 * Placeholder shown instead of an empty list. States: 0 loading, 1 load error (tap to retry),
 * 2 hidden (content shown), 3 empty (shows the empty text), 4 no network (tap to retry).
 */
public class EmptyView extends LinearLayout implements View.OnClickListener {

	public static final int STATE_LOADING = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_HIDE = 2;
	public static final int STATE_EMPTY = 3;
	public static final int STATE_NO_NET = 4;

	private ProgressBar progressBar;
	private TextView tvMessage;
	/**
	 * Message for the empty state, initially the "af_empty_default" string and replaced by
	 * setEmptyText.
	 */
	private String emptyText;
	/**
	 * Current state, read by setEmptyText and onClick.
	 */
	private int state = STATE_LOADING;
	private NetErrorClickListener netErrorListener;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvMessage = new TextView(context);
		tvMessage.setGravity(Gravity.CENTER);
		addView(tvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyText = AppUtil.getString(getContext(), "af_empty_default");
		setOnClickListener(this);
		// Sends the initial state through the same switch so the spinner and text are consistent
		// from the start.
		changeEmptyViewState(STATE_LOADING);
	}

	public void setEmptyText(String text) {
		this.emptyText = text;
		// The text is shown at once only while the empty state is on screen; otherwise it is used
		// the next time state 3 is entered.
		if (state == STATE_EMPTY) {
			tvMessage.setText(text);
		}
	}

	public void setNetErrorListener(NetErrorClickListener listener) {
		this.netErrorListener = listener;
	}

	/**
	 * The value is stored before the switch, so an unknown number changes nothing on screen but
	 * still makes onClick ignore taps.
	 */
	public void changeEmptyViewState(int state) {
		this.state = state;
		switch (state) {
			case STATE_LOADING:
				setVisibility(VISIBLE);
				progressBar.setVisibility(VISIBLE);
				tvMessage.setText(AppUtil.getString(getContext(), "af_loading"));
				break;
			case STATE_ERROR:
				setVisibility(VISIBLE);
				progressBar.setVisibility(GONE);
				tvMessage.setText(AppUtil.getString(getContext(), "af_load_error_retry"));
				break;
			case STATE_HIDE:
				// Only the container is hidden; the spinner and text keep their last settings
				// until a visible state rewrites them.
				setVisibility(GONE);
				break;
			case STATE_EMPTY:
				setVisibility(VISIBLE);
				progressBar.setVisibility(GONE);
				tvMessage.setText(emptyText);
				break;
			case STATE_NO_NET:
				setVisibility(VISIBLE);
				progressBar.setVisibility(GONE);
				tvMessage.setText(AppUtil.getString(getContext(), "af_no_network_retry"));
				break;
			default:
				break;
		}
	}

	/**
	 * Only the error states (1 and 4) react to a tap.
	 */
	@Override
	public void onClick(View v) {
		if ((state == STATE_ERROR || state == STATE_NO_NET) && netErrorListener != null) {
			netErrorListener.onNetErrorClick(v);
		}
	}

	public interface NetErrorClickListener {
		void onNetErrorClick(View v);
	}
}
