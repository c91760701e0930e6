package cn.belrotor.fmquicksearch;

import cn.belrotor.launcher2.util.LogUtils;

import java.util.Set;

/**
 * Logs the search sessions and the suggestion clicks.
 */
public class SearchLogger {
	private static final String TAG = "SearchLogger";

	public void logStart(int sessionId, String source, Corpus corpus, Set<Corpus> expected) {
		LogUtils.info(TAG, "start " + sessionId + " from " + source + " in "
				+ (corpus == null ? "all" : corpus.getName()) + ", " + expected.size() + " corpora");
	}

	/** clickType 0 is a launch, 1 a refine. */
	public void logSuggestionClick(int position, SuggestionCursor suggestion, Set included, int clickType) {
		LogUtils.info(TAG, (clickType == 1 ? "refine " : "click ") + position + " "
				+ suggestion.getSuggestionText1());
	}
}
