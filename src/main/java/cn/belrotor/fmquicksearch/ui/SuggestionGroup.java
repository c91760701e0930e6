package cn.belrotor.fmquicksearch.ui;

import cn.belrotor.fmquicksearch.Corpus;

/**
 * One corpus' rows in the list: count rows from first on.
 */
public class SuggestionGroup {
	final Corpus corpus;
	final int first;
	int count;

	SuggestionGroup(Corpus corpus, int first) {
		this.corpus = corpus;
		this.first = first;
	}
}
