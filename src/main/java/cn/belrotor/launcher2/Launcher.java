/*
 * Hosts the app grid and the search panel. onCreate hands itself to the shared LauncherModel as
 * its callbacks and starts the loader, whose bind calls refill the list behind the grid's
 * ArrayAdapter. Each row shows an item's title through toString, and a click launches its intent.
 * The two search actions, at creation or as new intents, make the panel visible and BACK hides it
 * again; the panel's corpus and query are saved and come back through searchState.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import cn.belrotor.fmquicksearch.SearchController;
import cn.belrotor.fmquicksearch.ui.SearchViewNew;
import cn.belrotor.launcher2.util.LogUtils;
import cn.belrotor.theme.manager.core.ThemeManager;

import java.util.ArrayList;

import mobi.ralvoto.launchergpro.R;

/**
 * The home screen: a grid of the bound apps; a click starts one.
 */
public class Launcher extends Activity implements LauncherCallbacks {
	private static final String TAG = "Launcher";

	/** The saved search panel state ("corpus" and "query"), or null. */
	public Bundle searchState;
	private final ArrayList<ItemInfo> apps = new ArrayList<>();
	private ArrayAdapter<ItemInfo> adapter;
	private SearchViewNew searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before setContentView; null on a first start, otherwise it holds the corpus and
		// query that onSaveInstanceState put.
		searchState = savedInstanceState;
		setContentView(R.layout.launcher);
		final GridView grid = findViewById(R.id.apps_grid);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, apps);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> startActivitySafely(apps.get(position).intent));
		final LauncherModel model = ((LauncherApplication) getApplication()).getModel();
		// initialize must come before startLoader, because the loader's constructor reads the
		// callbacks that initialize sets.
		model.initialize(this);
		searchView = findViewById(R.id.search_view);
		searchView.setLauncher(this);
		// When the model runs this listener, the search corpora are told their data changed, so
		// search results can cover the loaded apps.
		model.startLoader(() -> {
			LogUtils.info(TAG, "Apps loaded");
			SearchController.get(this).getCorpora().notifyChanged();
		});
		showSearchFor(getIntent(), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// started the activity.
		setIntent(intent);
		showSearchFor(intent, true);
	}

	/** The two search actions open the search panel; a new one is first handed to it. */
	private void showSearchFor(Intent intent, boolean newIntent) {
		final String action = intent.getAction();
		if ("android.search.action.GLOBAL_SEARCH".equals(action)
				|| "cn.belrotor.fmquicksearch.action.QSB_AND_SELECT_CORPUS".equals(action)) {
			// Only a new intent is handed to setupFromIntent; at creation the panel is just shown.
			if (newIntent) {
				searchView.setupFromIntent(intent);
			}
			onSearchRequested();
		}
	}

	@Override
	public boolean onSearchRequested() {
		searchView.setVisibility(View.VISIBLE);
		searchView.onSearchShown();
		return true;
	}

	/** BACK reaches here only on an empty query: it hides the search panel. */
	@Override
	public void onBackPressed() {
		if (searchView.getVisibility() == View.VISIBLE) {
			searchView.setVisibility(View.GONE);
			searchView.releaseBlurBitmaps();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("corpus", searchView.getCorpusName());
		outState.putString("query", searchView.getQueryText());
	}

	public void startActivitySafely(Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK is added to whatever flags the intent already has; both caught
		// failures end in a short toast and an error log instead of a crash.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			LogUtils.error(TAG, "Unable to launch " + intent, e);
		}
	}

	public int getSearchBaseColor() {
		return ThemeManager.getThemeColor((LauncherApplication) getApplication());
	}

	/** White icons on a dark theme colour. */
	public boolean useWhiteIcons() {
		final int c = getSearchBaseColor();
		// Weighted luma times 1000, where below 128 × 1000 counts as dark. The default theme
		// colour 0xff3f6f9f gives 63·299 + 111·587 + 159·114 = 102120, so icons are white; pure
		// white gives 255000, so they are not.
		return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
	}

	/** Blur follows the "blur_enabled" preference, off by default. */
	public static boolean isBlurEnabled() {
		// Reads through LauncherModel.application, so it needs LauncherApplication.onCreate to
		// have run.
		return PreferenceManager.getDefaultSharedPreferences(LauncherModel.application).getBoolean("blur_enabled", false);
	}

	public void bindApps(ArrayList apps) {
		this.apps.clear();
		this.apps.addAll(apps);
		adapter.notifyDataSetChanged();
	}

	public void bindAppsAdded(ArrayList apps, boolean animate) {
		this.apps.addAll(apps);
		adapter.notifyDataSetChanged();
	}

	public void bindAppsUpdated(ArrayList apps) {
		// Rows show each item's title through toString, so redrawing picks up titles changed on
		// the same objects already in the list.
		adapter.notifyDataSetChanged();
	}

	public void bindAppsRemoved(ArrayList apps) {
		// ItemInfo does not override equals, so removeAll drops only the very same instances.
		this.apps.removeAll(apps);
		adapter.notifyDataSetChanged();
	}

	public void onBindFinished(boolean enabled) {
		LogUtils.info(TAG, "Workspace bound");
	}
}
