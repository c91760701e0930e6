package cn.belrotor.fmquicksearch;

import java.util.HashMap;

/**
 * Counts the clicks on each suggestion; the most clicked apps are suggested first.
 */
public class SearchStats {
	private final HashMap<String, Integer> clicks = new HashMap<>();

	public void reportClick(SuggestionCursor suggestion, int position) {
		final String text = suggestion.getSuggestionText1();
		clicks.put(text, getClicks(text) + 1);
	}

	int getClicks(String text) {
		final Integer n = clicks.get(text);
		return n == null ? 0 : n;
	}
}
