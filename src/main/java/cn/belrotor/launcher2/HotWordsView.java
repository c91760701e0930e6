/*
 * Fills a vertical list with up to four words from the hot_words string array. A cursor kept
 * between calls makes each load continue after the last word shown. A tap hands the word's
 * TextView to SearchViewNew.openHotWordSearch.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.ui.SearchViewNew;
import cn.belrotor.launcher2.util.LogUtils;

import java.io.UnsupportedEncodingException;

import mobi.ralvoto.launchergpro.R;

/**
 * Shows a few hot words from the string-array; a click searches the web for one.
 */
public class HotWordsView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "HotWordsView";
	private static final int WORDS_PER_LOAD = 4;
	/**
	 * Index of the next word to show, wrapping to 0 at the array's end: with six words and next at
	 * 4, a load shows words 4, 5, 0 and 1 and leaves next at 2.
	 */
	private int next;

	public HotWordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows the next few words, starting over at the end of the list. */
	public void loadHotWords() {
		final String[] words = getResources().getStringArray(R.array.hot_words);
		removeAllViews();
		// The words.length bound keeps a short array from showing a word twice: with three words
		// only three views are made.
		for (int i = 0; i < WORDS_PER_LOAD && i < words.length; i++) {
			final TextView word = new TextView(getContext());
			word.setText(words[next]);
			// The panel's hotWordSearchUrl test shows that openHotWordSearch appends the text of a
			// view tagged HotWord to the search URL, while a URL tag is opened as it is.
			word.setTag("HotWord");
			word.setTextColor(Color.WHITE);
			word.setTextSize(18);
			word.setPadding(24, 16, 24, 16);
			word.setOnClickListener(this);
			addView(word);
			next = (next + 1) % words.length;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			SearchViewNew.openHotWordSearch(getContext(), (TextView) v);
		} catch (UnsupportedEncodingException e) {
			LogUtils.error(TAG, "Cannot encode " + ((TextView) v).getText(), e);
		}
	}
}
