/*
 * Keeps one shared controller, rebuilt whenever get is called with another Launcher, and owns that
 * launcher's search objects. The provider is built on the same corpora and stats this controller
 * hands out, so clicks reported to getSearchStats reorder the provider's later results.
 */
package cn.belrotor.fmquicksearch;

import cn.belrotor.fmquicksearch.ui.SuggestionsAdapter;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.util.LogUtils;

/**
 * Holds the search parts of one Launcher.
 */
public class SearchController {
	private static final String TAG = "SearchController";
	private static SearchController instance;
	private final Launcher launcher;
	private final Corpora corpora = new Corpora();
	private final SearchStats stats = new SearchStats();
	/**
	 * Field initializers run in order, so corpora and stats already exist when the provider
	 * receives them.
	 */
	private final SuggestionsProvider provider = new SuggestionsProvider(corpora, stats);
	private final SearchSettings settings = new SearchSettings();
	private final SearchLogger logger = new SearchLogger();
	private final SuggestionsAdapter adapter = new SuggestionsAdapter();

	private SearchController(Launcher launcher) {
		this.launcher = launcher;
	}

	/** The launcher's controller; a new Launcher gets a new one. */
	public static synchronized SearchController get(Launcher launcher) {
		// The comparison is by reference, and a replaced controller takes its stats and adapter
		// with it.
		if (instance == null || instance.launcher != launcher) {
			instance = new SearchController(launcher);
		}
		return instance;
	}

	public Corpora getCorpora() {
		return corpora;
	}

	public SearchStats getSearchStats() {
		return stats;
	}

	public SuggestionsProvider getSuggestionsProvider() {
		return provider;
	}

	public SearchSettings getSettings() {
		return settings;
	}

	public SearchLogger getLogger() {
		return logger;
	}

	public SuggestionsAdapter getSuggestionsAdapter() {
		return adapter;
	}

	public void onFirstQuery() {
		LogUtils.info(TAG, "First query of the session");
	}
}
