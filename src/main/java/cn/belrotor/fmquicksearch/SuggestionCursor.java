package cn.belrotor.fmquicksearch;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The suggestion rows, read one at a time after moveTo. A row with no intent is a web search.
 */
public class SuggestionCursor {
	private final ArrayList<Object[]> rows = new ArrayList<>();
	private int position;

	void add(String text1, String query, Intent intent) {
		rows.add(new Object[] { text1, query, intent });
	}

	public int getCount() {
		return rows.size();
	}

	public void moveTo(int pos) {
		position = pos;
	}

	public String getSuggestionText1() {
		return (String) rows.get(position)[0];
	}

	public String getSuggestionQuery() {
		return (String) rows.get(position)[1];
	}

	/** The app's launch intent, null for a web search. */
	Intent getSuggestionIntent() {
		return (Intent) rows.get(position)[2];
	}

	public boolean isWebSearchSuggestion() {
		return getSuggestionIntent() == null;
	}
}
