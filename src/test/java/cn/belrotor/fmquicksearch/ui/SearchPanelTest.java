/*
 * Drives the real Launcher under Robolectric to check the search panel end to end. Each test
 * registers fake launcher apps, starts the activity with a search or main intent and waits for the
 * loader. It then acts on the panel's query box, suggestion list, hot words, corpus dialog and
 * colours, and reads the results from started intents and the log.
 */
package cn.belrotor.fmquicksearch.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import cn.belrotor.fmquicksearch.CorpusSelectionDialog;
import cn.belrotor.launcher2.HotWordSettings;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherTestSupport;
import java.util.ArrayList;
import java.util.List;
import mobi.ralvoto.launchergpro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {
	/**
	 * The two actions that Launcher.showSearchFor opens the panel for.
	 */
	static final String GLOBAL = "android.search.action.GLOBAL_SEARCH", SELECT = "cn.belrotor.fmquicksearch.action.QSB_AND_SELECT_CORPUS";
	/**
	 * The search prefix the tests expect while HotWordSettings.searchUrl is unset.
	 */
	static final String URL = "https://www.google.com/search?q=";
	ActivityController<Launcher> controller;
	Launcher launcher;
	SearchViewNew panel;
	ListView list;

	/**
	 * Each name becomes package app.<name>, class Main and label <name>, with a MAIN/LAUNCHER
	 * filter so the loader finds it. setup then creates, starts and resumes the Launcher with the
	 * given action.
	 */
	void start(String action, String... apps) throws Exception {
		for (String app : apps) {
			ComponentName c = new ComponentName("app." + app, "Main");
			ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
			pm.addActivityIfNotPresent(c).nonLocalizedLabel = app;
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(c, f);
		}
		controller = Robolectric.buildActivity(Launcher.class, new Intent(action)).setup();
		idleUntilLoaded();
	}

	/**
	 * Clears the log so later log checks see only what the test does. The views are looked up
	 * again because recreate makes a new activity.
	 */
	void idleUntilLoaded() throws Exception {
		LauncherTestSupport.settle();
		ShadowLog.clear();
		launcher = controller.get();
		panel = launcher.findViewById(R.id.search_view);
		list = panel.findViewById(R.id.suggestions);
	}

	void idle() {
		// Runs the main looper's queued work, such as the bind steps the loader posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void type(String q) {
		panel.queryTextView.setText(q);
		idle();
	}

	List<String> rows() {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add((String) list.getAdapter().getItem(i));
		return r;
	}

	/**
	 * Sends DOWN then UP (a is the action, 0 then 1), first to the window before the input method,
	 * then to the activity if that did not consume it. Returns whether the UP was consumed there,
	 * so false means the activity's onBackPressed got it.
	 */
	boolean back() {
		boolean consumed = false;
		for (int a = 0; a < 2; a++) {
			KeyEvent e = new KeyEvent(a, KeyEvent.KEYCODE_BACK);
			consumed = launcher.getWindow().getDecorView().dispatchKeyEventPreIme(e);
			if (!consumed) launcher.dispatchKeyEvent(e);
		}
		return consumed;
	}

	Intent started() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	int visibility(int id) {
		return panel.findViewById(id).getVisibility();
	}

	void choose(int item) {
		// The corpus dialog's content holds its ListView as first child; clicking position item
		// picks that corpus.
		ListView corpora = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		corpora.performItemClick(new View(launcher), item, item);
		idle();
	}

	@Test
	public void panelOpensWithColourHotWordsAndHintAndBackClosesIt() throws Exception {
		start(GLOBAL);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The panel's static base colour comes from the launcher's theme colour.
		assertEquals(launcher.getSearchBaseColor(), SearchViewNew.baseColor);
		// Four is WORDS_PER_LOAD in HotWordsView.
		assertEquals(4, ((ViewGroup) panel.hotWordsView).getChildCount());
		// The default theme colour makes useWhiteIcons true, so the refresh button uses the _w
		// drawable.
		assertEquals(R.drawable.hotwords_refresh_w, shadowOf(panel.findViewById(R.id.btn_hotword_iv).getBackground()).getCreatedFromResId());
		assertEquals(cn.belrotor.launcher2.SearchConfig.hintText, panel.queryTextView.getHint());
		// With an empty query the panel does not consume BACK, so Launcher.onBackPressed hides it.
		assertFalse(back());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void typingShowsGroupedRowsAndClearingShowsHotWords() throws Exception {
		start(Intent.ACTION_MAIN, "Alpha", "Beta", "Alphabet");
		// A MAIN intent does not open the panel, so it is opened by hand.
		launcher.onSearchRequested();
		type("alp");
		// Matching apps come first and the query itself is the last row; that row has two
		// children.
		assertEquals(List.of("Alpha", "Alphabet", "alp"), rows());
		assertEquals(2, ((ViewGroup) list.getChildAt(2)).getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.search_clear_text));
		assertEquals(View.GONE, visibility(R.id.hotwords_area));
		// Clearing hides the list and brings the hot words back.
		panel.findViewById(R.id.search_clear_text).performClick();
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, visibility(R.id.hotwords_area));
		type("alp");
		// With text in the box the panel consumes BACK: it empties the query and stays visible.
		assertTrue(back());
		assertEquals("", panel.getQueryText());
		assertEquals(View.VISIBLE, panel.getVisibility());
		type("alp");
		// A tap at (10, 460) on the panel also empties the query.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, 460, 0));
		assertEquals("", panel.getQueryText());
	}

	@Test
	public void clickingARowStartsItAndIsRecorded() throws Exception {
		start(GLOBAL, "Alpha", "Alphabet");
		type("alp");
		// Row 1 is Alphabet; the click starts it and logs click 1 Alphabet.
		list.getChildAt(1).performClick();
		assertEquals("app.Alphabet", started().getComponent().getPackageName());
		assertTrue(ShadowLog.getLogsForTag("SearchLogger").stream().anyMatch(l -> l.msg.equals("click 1 Alphabet")));
		type("alph");
		// After that click, Alphabet is listed before Alpha for alph.
		assertEquals(List.of("Alphabet", "Alpha", "alph"), rows());
		list.requestFocus();
		// Row 2 is the query row, and ENTER on it opens the web search.
		list.setSelection(2);
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(URL + "alph", started().getDataString());
	}

	@Test
	public void refiningPutsTheRowQueryInTheBoxAndSearchesIt() throws Exception {
		start(GLOBAL, "Alpha");
		type("al");
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
		// Clicking the second part of row 0 puts the app title plus a space in the box; after that
		// only the query row remains.
		assertEquals("Alpha ", panel.getQueryText());
		assertEquals(List.of("Alpha "), rows());
	}

	@Test
	public void enterInTheQueryBoxSearchesTheWeb() throws Exception {
		start(GLOBAL);
		// ENTER with an empty box starts nothing.
		panel.queryTextView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertNull(started());
		type("a b");
		panel.queryTextView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The space is form-encoded as +.
		assertEquals(URL + "a+b", started().getDataString());
	}

	@Test
	public void hotWordsSearchAndRefresh() throws Exception {
		start(GLOBAL);
		panel.hotWordsView.getChildAt(0).performClick();
		// The first hot word is weather; refresh moves four words on, so the list starts at
		// movies.
		assertEquals(URL + "weather", started().getDataString());
		panel.findViewById(R.id.btn_hotword).performClick();
		assertEquals("movies", ((TextView) panel.hotWordsView.getChildAt(0)).getText().toString());
	}

	@Test
	public void chosenCorpusLimitsRowsAndSurvivesRecreation() throws Exception {
		start(SELECT, "Alpha", "Alphabet");
		// Picking corpus 1 changes the intent's action to GLOBAL and limits the rows to apps, with
		// no query row.
		choose(1);
		assertEquals(GLOBAL, launcher.getIntent().getAction());
		type("alp");
		assertEquals(List.of("Alpha", "Alphabet"), rows());
		Configuration turned = new Configuration(launcher.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// assertSame means the orientation change did not recreate the activity.
		assertSame(launcher, controller.configurationChange(turned).get());
		// A real recreation brings back the apps corpus and the query from saved state.
		controller.recreate();
		idleUntilLoaded();
		assertEquals("apps", panel.getCorpusName());
		assertEquals("alp", panel.getQueryText());
		assertEquals(List.of("Alpha", "Alphabet"), rows());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void blurredWallpaperMakesBackgroundsOnlyWhenEnabled() throws Exception {
		// NATIVE graphics mode gives real bitmaps to blur.
		start(GLOBAL);
		Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.RED);
		panel.updateBlurBackground(wallpaper);
		// Blur is off by default, so the base colour stays opaque.
		assertEquals(0xff, Color.alpha(SearchViewNew.baseColor));
		PreferenceManager.getDefaultSharedPreferences(launcher).edit().putBoolean("blur_enabled", true).commit();
		panel.updateBlurBackground(null);
		// With blur on, a null wallpaper still leaves the colour opaque.
		assertEquals(0xff, Color.alpha(SearchViewNew.baseColor));
		panel.updateBlurBackground(wallpaper);
		// A wallpaper with blur on drops the base colour's alpha to 0x80 and gives the head and
		// content areas bitmap backgrounds.
		assertEquals(0x80, Color.alpha(SearchViewNew.baseColor));
		assertTrue(panel.findViewById(R.id.search_ll_head).getBackground() instanceof BitmapDrawable);
		assertTrue(panel.findViewById(R.id.search_ll_content).getBackground() instanceof BitmapDrawable);
	}

	/**
	 * A shadow that reports a fullscreen input method and keeps the completions the panel hands to
	 * it.
	 */
	@Implements(InputMethodManager.class)
	public static class FullscreenInput extends ShadowInputMethodManager {
		static CompletionInfo[] shown;

		@Implementation
		protected boolean isFullscreenMode() {
			return true;
		}

		@Implementation
		protected void displayCompletions(View view, CompletionInfo[] completions) {
			shown = completions;
		}
	}

	@Test
	@Config(shadows = FullscreenInput.class)
	public void fullscreenInputGetsCompletionsAndPickingOneLaunchesIt() throws Exception {
		start(GLOBAL, "Alpha");
		type("alp");
		// Typing alp with one app gives one completion, and committing it opens the web search for
		// alp.
		assertEquals(1, FullscreenInput.shown.length);
		panel.queryTextView.onCommitCompletion(FullscreenInput.shown[0]);
		assertEquals(URL + "alp", started().getDataString());
	}

	/**
	 * Checks that a colour is opaque and has the given saturation and value within 0.01; hue is
	 * not checked.
	 */
	void assertHsv(int color, float s, float v) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		assertEquals(0xff, Color.alpha(color));
		assertEquals(s, hsv[1], 0.01f);
		assertEquals(v, hsv[2], 0.01f);
	}

	@Test
	public void baseColourGivesThePanelColours() throws Exception {
		start(GLOBAL);
		// Base at hue 200, saturation 0.45, value 0.6: the hint colour comes out brighter than the
		// base, the others darker, and all more saturated.
		panel.setSearchBaseColor(Color.HSVToColor(new float[] { 200, .45f, .6f }));
		assertHsv(SearchViewNew.hintColor, .4f, .67f);
		assertHsv(SearchViewNew.lightColor, .5f, .54f);
		assertHsv(SearchViewNew.filterColor, .65f, .42f);
		assertHsv(SearchViewNew.contentBgColor, .9f, .3f);
		assertHsv(SearchViewNew.frameColor, .9f, .26f);
		assertHsv(SearchViewNew.textColor, .9f, .303f);
		assertHsv(SearchViewNew.iconColor, .9f, .283f);
		// A base that differs only in saturation, 0.12, lowers the light, filter and content
		// saturations while their values stay the same.
		panel.setSearchBaseColor(Color.HSVToColor(new float[] { 200, .12f, .6f }));
		assertHsv(SearchViewNew.lightColor, .132f, .54f);
		assertHsv(SearchViewNew.filterColor, .15f, .42f);
		assertHsv(SearchViewNew.contentBgColor, .18f, .3f);
	}

	@Test
	public void hotWordSearchUrl() throws Exception {
		start(GLOBAL);
		TextView v = new TextView(launcher);
		v.setTag("HotWord");
		SearchViewNew.openHotWordSearch(launcher, v);
		// A hot word with empty text starts nothing.
		assertNull(started());
		v.setText("x");
		// A configured searchUrl gets the text appended; it is reset afterwards so later tests see
		// the default.
		HotWordSettings.searchUrl = "https://search.test/?s=";
		SearchViewNew.openHotWordSearch(launcher, v);
		HotWordSettings.searchUrl = null;
		assertEquals("https://search.test/?s=x", started().getDataString());
		// A tag holding a URL is opened as it is, ignoring the text.
		v.setTag("https://other.test/");
		SearchViewNew.openHotWordSearch(launcher, v);
		assertEquals("https://other.test/", started().getDataString());
	}

	@Test
	public void searchIntentsReachTheRunningLauncher() throws Exception {
		start(Intent.ACTION_MAIN);
		launcher.onSearchRequested();
		// A GLOBAL intent's query extra reaches the running panel. A MAIN intent leaves the query
		// alone, and SELECT opens the corpus dialog.
		controller.newIntent(new Intent(GLOBAL).putExtra("query", "alp"));
		assertEquals("alp", panel.getQueryText());
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		assertEquals("alp", panel.getQueryText());
		controller.newIntent(new Intent(SELECT));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CorpusSelectionDialog);
	}

	@Test
	public void corpusLimits() throws Exception {
		String[] apps = new String[12];
		for (int i = 0; i < 12; i++) apps[i] = "App" + i;
		// Twelve matching apps: all corpora together show 6 rows, and corpus 1 shows 10.
		start(SELECT, apps);
		type("app");
		assertEquals(6, rows().size());
		choose(1);
		assertEquals(10, rows().size());
	}
}
