package cn.belrotor.fmquicksearch;

/**
 * Limits and delays of the search panel.
 */
public class SearchSettings {
	public long getHideDelayMillis() {
		return 3000;
	}

	/** Rows each corpus gives when all corpora are searched. */
	public int getMaxResultsForAllCorpora() {
		return 5;
	}

	/** Rows a corpus gives when it is the only one searched. */
	public int getMaxResultsForSingleCorpus() {
		return 10;
	}
}
