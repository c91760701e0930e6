/*
 * Builds one Suggestions per query by walking the requested corpora in order and appending their
 * rows to a single cursor. The web corpus always adds exactly one row: the query itself, with no
 * intent. The apps corpus adds the launcher apps whose title contains the query,
 * case-insensitively, sorted by click count from the shared SearchStats.
 */
package cn.belrotor.fmquicksearch;

import cn.belrotor.launcher2.AllAppsList;
import cn.belrotor.launcher2.ItemInfo;
import cn.belrotor.launcher2.LauncherModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the suggestions: the apps whose title holds the query (most clicked first), then a web search.
 */
public class SuggestionsProvider {
	private final Corpora corpora;
	private final SearchStats stats;

	SuggestionsProvider(Corpora corpora, SearchStats stats) {
		this.corpora = corpora;
		this.stats = stats;
	}

	/** Each corpus gives at most limit rows; a null corpus means all of them. */
	public Suggestions getSuggestions(String query, Corpus corpus, int limit) {
		// A LinkedHashSet keeps the corpus order, so when all corpora are searched the app rows
		// come before the web row.
		final Set<Corpus> expected = new LinkedHashSet<>(
				corpus == null ? corpora.getAllCorpora() : Collections.singletonList(corpus));
		final Set<Corpus> included = new LinkedHashSet<>();
		final SuggestionCursor cursor = new SuggestionCursor();
		for (Corpus c : expected) {
			if (c.isWebCorpus()) {
				cursor.add(query, query, null);
				included.add(c);
				continue;
			}
			final ArrayList<ItemInfo> apps = new ArrayList<>();
			final String q = query.toLowerCase(Locale.getDefault());
			final AllAppsList list = LauncherModel.application.getModel().allAppsList;
			synchronized (list) {
				for (ItemInfo app : list.data) {
					if (app.title.toString().toLowerCase(Locale.getDefault()).contains(q)) {
						apps.add(app);
					}
				}
			}
			// The sort is by descending click count; apps with equal counts keep their list order,
			// because Collections.sort is stable.
			Collections.sort(apps, (a, b) -> stats.getClicks(b.title.toString()) - stats.getClicks(a.title.toString()));
			// The apps corpus joins included only if at least one app matched. With limit 5 and 8
			// matches, 5 rows go in.
			for (int i = 0; i < apps.size() && i < limit; i++) {
				final String title = apps.get(i).title.toString();
				cursor.add(title, title, apps.get(i).intent);
				included.add(c);
			}
		}
		return new Suggestions(expected, included, cursor);
	}
}
