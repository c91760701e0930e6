/*
 * An EditText that can select all of its text or move the cursor to the end. It shows or hides the
 * soft keyboard through InputMethodManager. A completion the keyboard commits is passed, by its
 * position, to the suggestion click listener.
 */
package cn.belrotor.fmquicksearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The query box; a completion picked in the input method launches its suggestion.
 */
public class QueryTextView extends EditText {
	private SuggestionClickListener listener;

	public QueryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextSelection(boolean selectAll) {
		if (selectAll) {
			selectAll();
		} else {
			// length() puts the cursor after the last character, with nothing selected.
			setSelection(length());
		}
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideInputMethod() {
		getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void showInputMethod() {
		getInputMethodManager().showSoftInput(this, 0);
	}

	void setSuggestionClickListener(SuggestionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCommitCompletion(CompletionInfo completion) {
		if (listener != null) {
			// The completion's position is used directly as the suggestion row index.
			listener.onSuggestionClicked(completion.getPosition());
		}
	}
}
