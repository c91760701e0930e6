/*
 * Holds the current Suggestions and splits its cursor into runs of rows from the same corpus;
 * getView uses these runs to place a header above each run. setSuggestions rebuilds the groups,
 * then notifies both the list and the separate suggestions observers. The launcher must be set
 * first, because the controller lookup and the row views both use it. Clicks are routed by the
 * view type: the "+" text refines and the row launches.
 */
package cn.belrotor.fmquicksearch.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.Corpora;
import cn.belrotor.fmquicksearch.Corpus;
import cn.belrotor.fmquicksearch.SearchController;
import cn.belrotor.fmquicksearch.SuggestionCursor;
import cn.belrotor.fmquicksearch.Suggestions;
import cn.belrotor.launcher2.Launcher;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The suggestion rows grouped by corpus; the first row of a group shows the corpus name above it.
 * A row click launches the suggestion, its "+" refines the query with it.
 */
public class SuggestionsAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * This observable is kept apart from the BaseAdapter observers, so only observers registered
	 * here hear of new suggestions, and updateGroup does not reach them.
	 */
	private final DataSetObservable suggestionsObservers = new DataSetObservable();
	private final ArrayList<SuggestionGroup> groups = new ArrayList<>();
	private Launcher launcher;
	private Corpus corpus;
	private String query = "";
	private Suggestions suggestions;
	private SuggestionClickListener listener;

	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	public void setCorpus(Corpus corpus) {
		this.corpus = corpus;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	void setSuggestionClickListener(SuggestionClickListener listener) {
		this.listener = listener;
	}

	void registerSuggestionsObserver(DataSetObserver observer) {
		suggestionsObservers.registerObserver(observer);
	}

	public Suggestions getSuggestions() {
		return suggestions;
	}

	public SuggestionCursor getCurrentSuggestion() {
		return suggestions == null ? null : suggestions.getPromoted();
	}

	public void setSuggestions(Suggestions suggestions) {
		this.suggestions = suggestions;
		groups.clear();
		final Corpora corpora = SearchController.get(launcher).getCorpora();
		for (int i = 0; i < getCount(); i++) {
			final SuggestionCursor c = getCurrentSuggestion();
			c.moveTo(i);
			// A row with no intent belongs to the web corpus; every other row belongs to the apps
			// corpus.
			final Corpus rowCorpus = c.isWebSearchSuggestion() ? corpora.getWebCorpus() : corpora.getCorpus(Corpora.APPS);
			// A new group starts whenever the corpus differs from the previous row's. Rows apps,
			// apps, web give the groups (apps, first 0, count 2) and (web, first 2, count 1).
			if (groups.isEmpty() || groups.get(groups.size() - 1).corpus != rowCorpus) {
				groups.add(new SuggestionGroup(rowCorpus, i));
			}
			groups.get(groups.size() - 1).count++;
		}
		notifyDataSetChanged();
		suggestionsObservers.notifyChanged();
	}

	/** The group of the corpus the search is limited to, or null. */
	SuggestionGroup getExpandedGroup() {
		for (SuggestionGroup group : groups) {
			// Groups are compared by reference. With corpus null, meaning all, no group matches
			// and null is returned.
			if (group.corpus == corpus) {
				return group;
			}
		}
		return null;
	}

	/** Shows the group with all its rows. */
	void updateGroup(SuggestionGroup group) {
		// The count runs to the end of the cursor. A group starting at row 3 of 10 rows gets 7,
		// which covers any groups after it as well.
		group.count = getCount() - group.first;
		notifyDataSetChanged();
	}

	public int getCount() {
		final SuggestionCursor c = getCurrentSuggestion();
		return c == null ? 0 : c.getCount();
	}

	public Object getItem(int position) {
		final SuggestionCursor c = getCurrentSuggestion();
		c.moveTo(position);
		return c.getSuggestionText1();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final LinearLayout row = new LinearLayout(launcher);
		row.setOrientation(LinearLayout.VERTICAL);
		// The tag lets onClick recover which position was clicked.
		row.setTag(position);
		row.setOnClickListener(this);
		for (SuggestionGroup group : groups) {
			if (group.first == position) {
				final TextView header = newText(group.corpus.getName().toUpperCase(Locale.ROOT), 12);
				header.setBackgroundColor(SearchViewNew.frameColor);
				row.addView(header);
			}
		}
		final LinearLayout line = new LinearLayout(launcher);
		final String text = (String) getItem(position);
		final SpannableString title = new SpannableString(text);
		// Only the first case-insensitive match is made bold. For the text "Maps" and the query
		// "ap", start is 1, so characters 1 to 3 are bold.
		final int start = text.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
		if (start >= 0 && query.length() > 0) {
			title.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), 0);
		}
		// Width 0 with weight 1 lets the title take the space the "+" leaves; -2 is WRAP_CONTENT
		// for the height.
		line.addView(newText(title, 18), new LinearLayout.LayoutParams(0, -2, 1));
		final TextView refine = newText("+", 18);
		refine.setTag(position);
		refine.setOnClickListener(this);
		line.addView(refine);
		row.addView(line);
		return row;
	}

	private TextView newText(CharSequence text, int size) {
		final TextView view = new TextView(launcher);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 12, 24, 12);
		return view;
	}

	public void onClick(View v) {
		final int position = (Integer) v.getTag();
		// Rows are LinearLayouts, and the "+" is the only TextView given this listener, so the
		// view's type separates refine from launch.
		if (v instanceof TextView) {
			listener.onSuggestionQueryRefineClicked(position);
		} else {
			listener.onSuggestionClicked(position);
		}
	}
}
