package cn.belrotor.fmquicksearch;

import java.util.Set;

/**
 * The result of one query: the corpora asked, those that gave rows, and the rows.
 */
public class Suggestions {
	private final Set<Corpus> expected;
	private final Set<Corpus> included;
	private final SuggestionCursor promoted;

	Suggestions(Set<Corpus> expected, Set<Corpus> included, SuggestionCursor promoted) {
		this.expected = expected;
		this.included = included;
		this.promoted = promoted;
	}

	public Set<Corpus> getExpectedCorpora() {
		return expected;
	}

	public Set<Corpus> getIncludedCorpora() {
		return included;
	}

	public SuggestionCursor getPromoted() {
		return promoted;
	}
}
