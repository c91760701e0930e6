package cn.belrotor.fmquicksearch;

import android.database.DataSetObservable;

import java.util.Arrays;
import java.util.List;

/**
 * The corpora: the launcher's apps and the web. Observers hear when the apps are loaded.
 */
public class Corpora extends DataSetObservable {
	public static final String APPS = "apps";
	public static final String WEB = "web";
	private final List<Corpus> corpora = Arrays.asList(new Corpus(APPS, false), new Corpus(WEB, true));

	List<Corpus> getAllCorpora() {
		return corpora;
	}

	public Corpus getCorpus(String name) {
		for (Corpus corpus : corpora) {
			if (corpus.getName().equals(name)) {
				return corpus;
			}
		}
		return null;
	}

	public Corpus getWebCorpus() {
		return getCorpus(WEB);
	}
}
