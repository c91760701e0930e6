/*
 * A LinearLayout search panel hosted by the Launcher: setLauncher wires the suggestions adapter,
 * query box, suggestions list, hot words area and listeners, then applies the launcher intent and
 * any saved search state. Query text goes to submitQuery, which asks the SearchController's
 * suggestions provider for results and switches between the suggestions list and the hot words
 * area. Chosen rows go through launchSuggestion or refineQuery, while a typed query is opened as a
 * URL by openHotWordSearch. The static colors are shared by every instance; setSearchBaseColor
 * derives them from one base color and applyColorAlpha changes their alpha when the blurred
 * background is turned on or off.
 */
package cn.belrotor.fmquicksearch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.Corpora;
import cn.belrotor.fmquicksearch.Corpus;
import cn.belrotor.fmquicksearch.CorpusSelectionDialog;
import cn.belrotor.fmquicksearch.SearchController;
import cn.belrotor.fmquicksearch.SearchLogger;
import cn.belrotor.fmquicksearch.SearchSettings;
import cn.belrotor.fmquicksearch.SearchStats;
import cn.belrotor.fmquicksearch.SessionTracker;
import cn.belrotor.fmquicksearch.SuggestionCursor;
import cn.belrotor.fmquicksearch.SuggestionIntents;
import cn.belrotor.fmquicksearch.Suggestions;
import cn.belrotor.fmquicksearch.SuggestionsProvider;
import cn.belrotor.fmquicksearch.libs.StickyListHeadersListView;
import cn.belrotor.ioslikeui.blur.BlurUtils;
import cn.belrotor.launcher2.HotWordSettings;
import cn.belrotor.launcher2.HotWordsView;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.SearchConfig;
import cn.belrotor.launcher2.util.LauncherUtils;
import cn.belrotor.launcher2.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import mobi.ralvoto.launchergpro.R;

/**
 * Search panel with a query box, a hot words area and a suggestions list.
 * 		search_ll_head: holds the query text box
 * 		suggestions: holds the search suggestions list
 */
public class SearchViewNew extends LinearLayout  implements SearchViewCallback {
	/**
	 * Static, so a color changed by one instance is seen by every instance; setSearchBaseColor
	 * recomputes these and applyColorAlpha rewrites the alpha byte of most of them.
	 */
	public static int hintColor = 0xffffffff;
	
	public static int contentBgColor = 0xff919191;
	public static int textColor = 0xffffffff;
	public static int accentColor = 0xffffffff;
	public static int frameColor = 0xff777777;
	public static int iconColor = 0xff123123;
	public static int highlightColor = 0xffffffff;
	public static int baseColor = 0xffffffff;
	public static int lightColor = 0xffffffff;
	public static int filterColor = 0xffffffff;
	
    protected boolean visibleFlag = true;
    /**
     * When true, the next non-empty submitQuery logs the start of a search session and calls
     * onFirstQuery, then clears the flag so this happens once.
     */
    private boolean pendingLaunchLog;
    private ImageView clearButton;

    /**
     * The Launcher activity. Needed for starting suggestion intents.
     */
    private Launcher launcher;

    /**
     * The search popup window listing possible corpora.
     */
    private CorpusSelectionDialog refinePopup;

    /**
     * Adapter for the search results.
     */
    private SuggestionsAdapter searchAdapter;

    /**
     * Created and registered on the adapter in setLauncher.
     */
    SuggestionsObserver suggestionsObserver;

    /**
     * Listens for corpus changes.
     */
    private CorporaObserver corpusChangeListener;

    /**
     * Query session tracker.
     */
    private SessionTracker sessionTracker;

    /**
     * Assigned in setLauncher, where its tag is set to "HotWord"; openHotWordSearch reads that tag
     * to build a search URL from the typed text.
     */
    QueryTextView queryTextView;
    private ImageView bgImageView;
    private ImageView contentImageView;
    
    /**
     * Set by onSearchShown and cleared by releaseBlurBitmaps, so each of them does its work once
     * per show and release cycle.
     */
    boolean hotWordsShown = false;

    /**
     * true while the text watcher should react to query changes
     */
    boolean textWatcherEnabled;
    
    /**
     * Active search corpus.<br/>
     * Important: can be null (empty).
     */
    private Corpus corpus;

    /**
     * Optional app specific data object. It is simply passed back to the app
     * in the search intent.
     */
    private Bundle appData;

    /**
     * Starts INVISIBLE; submitQuery shows it only while suggestions exist, and showHotWords does
     * nothing while it is visible.
     */
    private StickyListHeadersListView suggestionsList;
    /**
     * Background of the text frame, tinted with SRC_IN: gray at first, then filterColor.
     */
    private Drawable searchBgDrawable;

    /**
     * A Handler useful for scheduling UI tasks.
     */
    final Handler uiHandler = new UiHandler(this);
    
    /**
     * Posted by restartHideTimer.
     */
    private final Runnable hideRunnable = new HideRunnable(this);

    private final Runnable updateRunnable = new UpdateRunnable(this);

    /**
     * true while input from query box is processed
     */
    private boolean inputReady = true;

    /**
     * time of last new input
     */
    private long lastInputTime = 0;

    /**
     * Recycled and set to null in releaseBlurBitmaps.
     */
    private Bitmap backgroundBitmap;
    private Bitmap contentBitmap;
	HotWordsView hotWordsView;
	LinearLayout hotWordsButton;
	private View hotWordsArea;
	private ImageView hotWordsRefreshIcon;
	/**
	 * Records whether the last ACTION_DOWN fell below the header, so ACTION_UP clears the query
	 * only when both ends of the touch are below it.
	 */
	private boolean touchDownBelowHeader = false;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private LinearLayout textFrame;

    /**
     * None of the constructors wire any views or listeners; setLauncher must run before the panel
     * is used.
     */
    public SearchViewNew(Context context) {
        super(context);
    }
    
    public SearchViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Removing the pending runnable first keeps at most one queued, so each call moves the hide
     * deadline to getHideDelayMillis from now.
     */
    final void restartHideTimer() {
        uiHandler.removeCallbacks(hideRunnable);
        uiHandler.postDelayed(hideRunnable, getSearchSettings().getHideDelayMillis());
    }

    /**
     * Returns the corpus name from an intent data URI, or null if there is none.
     */
    private String getCorpusAuthority(Uri uri) {
        return (uri != null && "qsb.corpus".equals(uri.getScheme())) ? uri.getAuthority() : null;
    }
    
    /**
     * Opens a search for the text of the given view
     * @param context The context used to start the intent
     * @param v The search edit view
     * @throws UnsupportedEncodingException 
     */
    public static void openHotWordSearch(Context context, TextView v) throws UnsupportedEncodingException {
    	String text = v.getText().toString();
    	// An empty text or a null context returns without starting anything.
    	if(context == null || text == null || text.length() == 0)
    		return;
    	// URL-encodes the text as UTF-8; for example "a b" becomes "a+b".
    	String encode = URLEncoder.encode(text, "UTF-8");
    	String query = (String) v.getTag();
    	// With the "HotWord" tag the URI is the configured searchUrl, or the default one when it
    	// is null or empty, followed by the encoded text; with any other tag the tag itself is
    	// parsed as the URI and the typed text is not used.
    	if("HotWord".equals(query))
    		query = (HotWordSettings.searchUrl != null && !"".equals(HotWordSettings.searchUrl) ? HotWordSettings.searchUrl : HotWordSettings.getDefaultSearchUrl(context)) + encode;

    	Intent queryIntent = new Intent();
    	queryIntent.setAction(android.content.Intent.ACTION_VIEW);
    	queryIntent.setData(Uri.parse(query));
    	// NEW_TASK is needed because the context may not be an Activity.
    	queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(queryIntent);
    }

    /**
     * Sets the query, without triggering a TextWatcher update.
     */
    private void setQueryText(String q, boolean selectAll) {
        // The flag is cleared around setText so the text watcher can tell this change is
        // programmatic; afterwards it is set to true, not to its earlier value.
        textWatcherEnabled = false;
        queryTextView.setText(q);
        queryTextView.setTextSelection(selectAll);
        textWatcherEnabled = true;
    }

    /**
     * Forwards a key event to the query text box.
     */
    boolean forwardKeyToQueryBox(int keyCode, KeyEvent event) {
        // Returning false lets the caller handle system and D-pad keys itself.
        if (event.isSystem() || isNavigationKey(keyCode)) {
            // Don't forward system or navigation keys to the text box.
            return false;
        }
        LogUtils.debug(TAG, "Forwarding key to query box: " + event);
        // The key goes to the query box only if it took focus; otherwise false is returned.
        if (queryTextView.requestFocus()) {
            return queryTextView.dispatchKeyEvent(event);
        }
        return false;
    }
    
    private static final String TAG = "search_iv_toolbarQSB.SearchView";

    /**
     * Builds one CompletionInfo per included row, with the row index as both id and position, so
     * skipped rows leave gaps: with a web corpus active and only rows 1 and 3 being web
     * suggestions, the completions carry positions 1 and 3. With a non-web corpus every row is
     * included.
     */
    private CompletionInfo[] buildCompletions(SuggestionCursor c) {
        int count = c.getCount();
        ArrayList<CompletionInfo> completions = new ArrayList<CompletionInfo>(count);
        boolean webOnly = hasWebCorpus();
        for (int i = 0; i < count; i++) {
            c.moveTo(i);
            if (!webOnly || c.isWebSearchSuggestion()) {
                String text1 = c.getSuggestionText1();
                CompletionInfo completion = new CompletionInfo(i, i, text1);
                completions.add(completion);
            }
        }
        return completions.toArray(new CompletionInfo[completions.size()]);
    }

    /**
     * Only the five D-pad keys count as navigation keys.
     */
    private boolean isNavigationKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null id returns null quietly, and an unknown id logs a warning and returns null; a null
     * corpus means all corpora in getSuggestionLimit.
     */
    private Corpus findCorpus(String id) {
        if (id != null) {
            Corpus c = getCorpusRegistry().getCorpus(id);
            if (c != null) {
                return c;
            } else {
                LogUtils.warn(TAG, "Unknown corpus " + id);
            }
        }
        return null;
    }

    /**
     * Reads the corpus from the data URI and the "query", "select_query" and "app_data" extras;
     * appData is later passed to SuggestionIntents.createIntent.
     */
    public void setupFromIntent(Intent intent) {
        LogUtils.debug(TAG, "setupFromIntent(" + intent.toUri(0) + ")");
        String corpusId = getCorpusAuthority(intent.getData());
        String query = intent.getStringExtra("query");
        boolean selectAll = intent.getBooleanExtra("select_query", false);

        setCorpus(corpusId);
        setQueryText(query, selectAll);
        appData = intent.getBundleExtra("app_data");

        // The corpus popup opens only for the QSB_AND_SELECT_CORPUS action.
        if (isSelectCorpusAction()) {
            showRefinePopup();
        }
    }

    /**
     * Passes the same corpus, possibly null, to the adapter so the adapter and the panel stay in
     * step.
     */
    void setCorpus(String corpusId) {
        LogUtils.debug(TAG, "setCorpus(" + corpusId + ")");
        corpus = findCorpus(corpusId);
        
        searchAdapter.setCorpus(corpus);
    }

    private int getSuggestionLimit() {
        SearchSettings s = getSearchSettings();
        // No corpus uses the all-corpora limit; a single corpus uses the single-corpus limit.
        return corpus == null ? s.getMaxResultsForAllCorpora() : s.getMaxResultsForSingleCorpus();
    }
    
    public void hideHotWords(){
    	if(hotWordsArea != null && hotWordsArea.getVisibility() != View.GONE){
    		hotWordsArea.setVisibility(View.GONE);
    	}
    }

    /**
     * A null intent is ignored, and a RuntimeException from starting it is logged instead of
     * thrown.
     */
    protected void startIntentSafely(Intent intent) {
        if (intent == null) return;
        try {
        	launcher.startActivitySafely(intent);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "Failed to start " + intent.toUri(0), e);
        }
    }

	public void updateBlurBackground(Bitmap bitmap) {
        // Returns without changing the background when blur is off, the bitmap is null or the view
        // has not been laid out.
        if (!Launcher.isBlurEnabled() || bitmap == null || getWidth() <= 0 || getHeight() <= 0)
            return;
        // Blurs a quarter-size copy with radius 20 and scales it back; for example a 1080x1920
        // bitmap is blurred at 270x480 and stretched back to 1080x1920. If scaling fails,
        // setBlurBackground(null) returns to the opaque colors.
        Bitmap downsampled = BlurUtils.scale(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
        if (downsampled == null) {
            setBlurBackground(null);
        } else {
            Bitmap bmp = BlurUtils.blur(downsampled, 20);
            Bitmap stretched = BlurUtils.scale(bmp, bitmap.getWidth(), bitmap.getHeight(), true);
            // Only the stretched bitmap is kept, so the downsampled copy is recycled here.
            downsampled.recycle();
            setBlurBackground(stretched);
        }
    }

    /**
     * Restores the "corpus" and "query" keys; a missing key gives null and therefore no corpus.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        String corpusId = savedInstanceState.getString("corpus");
        String query = savedInstanceState.getString("query");
        setCorpus(corpusId);
        setQueryText(query, false);
    }


    protected void submitQuery(String query) {
        // The query is replaced by the result of a.a.a.a.a_2.a_3.c, and only a result other than
        // the empty string leads to a suggestions request.
        query = a.a.a.a.a_2.a_3.c(query);
        Suggestions suggestions = null;

        if (!query.equals("")) {
            // If it's about to search, hide the hotwords view
        	if(hotWordsArea != null && hotWordsArea.getVisibility() != View.GONE){
        		hotWordsArea.setVisibility(View.GONE);
        	}
        	
            suggestions = getSuggestionProvider().getSuggestions(query, corpus, getSuggestionLimit());
            // One-shot session logging, done after suggestions exist so their expected corpora can
            // be logged.
            if (pendingLaunchLog) {
                pendingLaunchLog = false;
                Intent intent = launcher.getIntent();
                String sourcePackage = intent.getStringExtra("source");
                int sessionId = sessionTracker.getSessionId();
                getSearchLogger().logStart(sessionId, sourcePackage, corpus, suggestions.getExpectedCorpora());
                getSearchController().onFirstQuery();
            }
        }

        // The adapter gets the query even when it is empty.
        searchAdapter.setQuery(query);
        // No suggestions, which means an empty query: the list and content area are hidden, hot
        // words are shown if enabled and the clear button is hidden. Otherwise list, content and
        // clear button are shown.
        if (suggestions == null) {
        	suggestionsList.setVisibility(View.INVISIBLE);
            if(LauncherUtils.isHotWordsEnabled(launcher)){
            	hotWordsArea.setVisibility(View.VISIBLE);
            }
            contentLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            suggestionsList.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
        // Suggestions, possibly null, are handed to the adapter after the visibility changes.
        searchAdapter.setSuggestions(suggestions);
    }


    /**
     * Empty hook for subclasses.
     */
    protected void onSearchModeChanged(boolean shown) {
    }

    /**
     * The position is ignored: the typed text is opened through openHotWordSearch, and true is
     * returned only when the query box holds some text. An encoding failure is only printed.
     */
    protected boolean launchTypedQuery(int position) {
    	try {
			openHotWordSearch(launcher, queryTextView);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	if(queryTextView.getText().toString().length() > 0 )
    		return true;
    	return false;
    }

    /**
     * Enter, Search and D-pad center launch the suggestion at the given position; other keys
     * return false.
     */
    protected boolean handleConfirmKey(int position, int keyCode, KeyEvent event) {
        // Enter key will launch the suggestion at the given position.
        if (keyCode == KeyEvent.KEYCODE_ENTER
        		|| keyCode == KeyEvent.KEYCODE_SEARCH
        		|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
        		) {
            return launchSuggestion(position);
        }
        return false;
    }

    /**
     * Returns the shared adapter cursor moved to the position, so callers read that row from it; a
     * position outside 0 to count-1 logs a warning and gives null.
     */
    protected SuggestionCursor getSuggestion(int position) {
        SuggestionCursor c = getCurrentSuggestion();
        if (c != null) {
            int count = c.getCount();
            if (position >= 0 && position < count) {
                c.moveTo(position);
                return c;
            } else {
                LogUtils.warn(TAG, "Invalid suggestion position " + position + ", count = " + count);
            }
        }
        return null;
    }

    /**
     * Hot words are shown only when their area exists and is hidden, and the suggestions list
     * exists and is not visible.
     */
    public void showHotWords(){
    	if(hotWordsArea == null || hotWordsArea.getVisibility() == View.VISIBLE)
    		return;
    	if(suggestionsList == null || suggestionsList.getVisibility() == View.VISIBLE){
    		return;
    	}
    	hotWordsArea.setVisibility(View.VISIBLE);
    }

    /**
     * Every controller-backed getter goes through this, so launcher must already be set.
     */
    public SearchController getSearchController() {
        return  SearchController.get(launcher);
    }
    
    /**
     * Logs the click with type 0 (refineQuery logs type 1), reports stats, then moves the cursor
     * back to the position right before building the intent so that intent is built from the
     * chosen row.
     */
    protected boolean launchSuggestion(int position) {
        SuggestionCursor suggestion = getSuggestion(position);
        if (suggestion != null) {
            LogUtils.debug(TAG, "Launching suggestion " + position);
            getSearchLogger().logSuggestionClick(position, suggestion, getSuggestionExtras(), 0);
            getSearchStats().reportClick(suggestion, position);
            suggestion.moveTo(position);
            Intent intent = SuggestionIntents.createIntent(launcher, suggestion, appData);
            startIntentSafely(intent);
            return true;
        }
        return false;
    }
    
    /**
     * Replaces the alpha byte of the shared colors; alpha must be only the high byte, for example
     * 0x80000000 turns baseColor 0xff336699 into 0x80336699. It returns early when baseColor
     * already has that alpha. Only the opaque case repaints the header and content with plain
     * colors, replacing blurred drawables; hintColor, contentBgColor and accentColor keep their
     * alpha.
     */
    private void applyColorAlpha(int alpha){
    	if((baseColor & 0xff000000) == alpha)
    		return;
    	queryTextView.setText("");
    	baseColor = (baseColor & 0x00ffffff) | alpha;
    	if(alpha == 0xff000000){
    		headerLayout.setBackgroundColor(baseColor);
    		contentLayout.setBackgroundColor(contentBgColor);
    	}
    	lightColor = (lightColor & 0x00ffffff) | alpha;
    	filterColor = (filterColor & 0x00ffffff) | alpha;
    	searchBgDrawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
    	frameColor = (frameColor & 0x00ffffff) | alpha;
    	textColor = (textColor & 0x00ffffff) | alpha;
		highlightColor = (highlightColor & 0x00ffffff) | alpha;
		iconColor = (iconColor & 0x00ffffff) | alpha;
    }
    
    /**
     * Crops the header at its screen location (overlay true) and the area below it (overlay
     * false), then makes the colors half transparent. For a header at y=60 with height 150 in a
     * 1800-pixel view, the crops are 150 rows from y=60 and 1650 rows from y=210. Screen
     * coordinates line up only when the bitmap maps one to one onto the screen. A null bitmap
     * restores opaque colors; a failed header crop changes nothing.
     */
    public void setBlurBackground(Bitmap bitmap){
    	if(bitmap != null){
	    	int[] loc = new int[2];
	    	headerLayout.getLocationOnScreen(loc);
	    	int width = headerLayout.getWidth();
	    	int height = headerLayout.getHeight();
	    	Bitmap bmp = BlurUtils.crop(bitmap, loc[0], loc[1], width, height);
	    	if(bmp != null){
	        	Bitmap bmp1 = BlurUtils.applyOverlay(bmp, true);
	            Drawable drawable = new BitmapDrawable(getResources(), bmp1);
	            headerLayout.setBackgroundDrawable(drawable);
	            
	            bmp = BlurUtils.crop(bitmap, loc[0], loc[1] + height, width, getHeight() - height);
	        	if(bmp != null){
	        		bmp1 = BlurUtils.applyOverlay(bmp, false);
	                drawable = new BitmapDrawable(getResources(), bmp1);
	                contentLayout.setBackgroundDrawable(drawable);
	        	}
	        	applyColorAlpha(0x80000000);
	    	}
    	}else{
    		applyColorAlpha(0xff000000);
    	}
    }

    /**
     * Returns the registry of all corpora.
     */
    public Corpora getCorpusRegistry() {
        return getSearchController().getCorpora();
    }

    /**
     * Logs the refine tap with type 1 before the text changes, then sets the refinement plus a
     * trailing space without the watcher, submits it directly and keeps focus in the query box.
     */
    protected void refineQuery(int position) {
        LogUtils.debug(TAG, "query refine clicked, pos " + position);
        SuggestionCursor suggestion = getSuggestion(position);
        if (suggestion != null) {
            String refinement = suggestion.getSuggestionQuery();
            if (!TextUtils.isEmpty(refinement)) {
                // Log the refine tap before changing the search box contents
                getSearchLogger().logSuggestionClick(
                        position, suggestion, getSuggestionExtras(), 1);
                refinement = refinement + " ";
                setQueryText(refinement, false);
                submitQuery(refinement);
                queryTextView.requestFocus();
            }
        }
    }

    /**
     * Back is tracked from its first ACTION_DOWN; on the matching ACTION_UP the keyboard is
     * hidden, then a non-empty query is cleared and the key consumed, while an empty query lets
     * the default Back handling run. So the first Back clears the query and the next one goes
     * through.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()
                        && state.isTracking(event)) {
                    String query = getQueryText();
                    onInputPaused();
                    if (query == null || "".equals(query)) {
                        return super.dispatchKeyEventPreIme(event);
                    } else {
                        queryTextView.setText("");
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * The popup and its listeners are created once; every later call shows the same popup for the
     * current corpus.
     */
    protected void showRefinePopup() {
        if (refinePopup == null) {
            refinePopup = createRefinePopup();
            refinePopup.setOwnerActivity(launcher);
            refinePopup.setOnDismissListener(new RefinePopupDismissListener(this));
            refinePopup.setOnCorpusSelectedListener(new CorpusSelectedListener(this));
        }
        refinePopup.showForCorpus(corpus);
    }

    private boolean isSelectCorpusAction() {
        return "cn.belrotor.fmquicksearch.action.QSB_AND_SELECT_CORPUS".equals(launcher.getIntent().getAction());
    }

    /**
     * Creates the refine popup.
     */
    protected CorpusSelectionDialog createRefinePopup() {
        return new CorpusSelectionDialog(launcher);
    }

    /**
     * The copy with the GLOBAL_SEARCH action makes isSelectCorpusAction false from then on, so
     * setupFromIntent does not open the popup again.
     */
    final void rewriteGlobalSearchIntent() {
        Intent intent = launcher.getIntent();
        // If action is ACTION_QSB_AND_SELECT_CORPUS, we rewrite the intent onto the global search
        // intent.
        if ("cn.belrotor.fmquicksearch.action.QSB_AND_SELECT_CORPUS".equals(intent.getAction())) {
            Intent i = new Intent(intent);
            i.setAction("android.search.action.GLOBAL_SEARCH");
            launcher.setIntent(i);
        }
    }

    /**
     * Returns the name of the active search corpus.
     * @return the active search corpus or null (e.g. for web search)
     */
    public final String getCorpusName() {
        // Null when no corpus is active.
        return corpus == null ? null : corpus.getName();
    }

    /**
     * Returns the current text of the query box, or an empty string if there is none.
     */
    public final String getQueryText() {
        Editable text = queryTextView.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Returns the active corpus.
     * <p>
     * If a corpus is already active, returns that corpus. If no corpus is
     * active, returns the default web corpus.
     */
    protected Corpus getActiveCorpus() {
        // With no corpus, falls back to the registry's web corpus; if that is missing too, it logs
        // a critical message and still returns null.
        if (corpus != null) {
            return corpus;
        } else {
            Corpus webCorpus = getCorpusRegistry().getWebCorpus();
            if (webCorpus == null) {
                LogUtils.critical(TAG, "No web corpus");
            }
            return webCorpus;
        }
    }

    /**
     * Returns true if the active corpus is a web corpus.
     */
    protected boolean hasWebCorpus() {
        // With no active corpus this reports the web corpus fallback, so null corpus counts as
        // web.
        Corpus corpus = getActiveCorpus();
        return corpus != null && corpus.isWebCorpus();
    }

    /**
     * Returns the current suggestion of the adapter, {@code null} if there is none.
     */
    protected SuggestionCursor getCurrentSuggestion() {
        return searchAdapter.getCurrentSuggestion();
    }

    /**
     * These getters ask the controller each time and keep nothing cached.
     */
    private SearchStats getSearchStats() {
        return getSearchController().getSearchStats();
    }
    private SuggestionsProvider getSuggestionProvider() {
        return getSearchController().getSuggestionsProvider();
    }

    private SearchSettings getSearchSettings() {
        return getSearchController().getSettings();
    }

    private SearchLogger getSearchLogger() {
        return getSearchController().getLogger();
    }

    /**
     * Hides the soft keyboard and remembers when input was paused.
     */
    @Override
    public void onInputPaused() {
        // Acts only while input is ready; the recorded time lets onLayout mark input ready again
        // after 100 ms, and resumeQueryInput does so at once.
        if (inputReady) {
            queryTextView.hideInputMethod();
            inputReady = false;
            lastInputTime = System.currentTimeMillis();
        }
    }

    /**
     * Get the extra data for suggestions.
     */
    protected Set getSuggestionExtras() {
        // Null when the adapter has no suggestions.
        Suggestions suggestions = searchAdapter.getSuggestions();
        return suggestions == null ? null : suggestions.getIncludedCorpora();
    }

    /** Get position of selected area of suggestions list. */
    protected int getListPosition() {
    	return suggestionsList.getSelectedItemPosition();
    }

    /** Call this to resume queryTextView input after call to {@link #onInputPaused} */
    protected void resumeQueryInput() {
        inputReady = true;
        queryTextView.showInputMethod();
    }

    /**
     * Shows completions for the current list of suggestions to the input method.
     */
    protected void showCompletions() {
        // Completions go to the input method only in fullscreen mode, and only when there are
        // suggestions with a promoted cursor.
        InputMethodManager imm = (InputMethodManager) 
                launcher.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (imm == null || !imm.isFullscreenMode()) {
            return;
        }
        Suggestions suggestions = searchAdapter.getSuggestions();
        if (suggestions == null) {
            return;
        }

        SuggestionCursor c = suggestions.getPromoted();
        if (c == null) {
            return;
        }
        CompletionInfo[] completions = buildCompletions(c);
        LogUtils.debug(TAG, "displayCompletions(" + Arrays.toString(completions) + ")");
        imm.displayCompletions(queryTextView, completions);
    }

	/**
	 * Works only while hotWordsShown is set; the image views drop their bitmaps before recycling,
	 * because drawing a recycled bitmap throws. Clearing hotWordsShown makes the next
	 * onSearchShown run its setup again.
	 */
	public void releaseBlurBitmaps() {
		if(hotWordsShown){
	    	queryTextView.hideInputMethod();
	    	hotWordsShown = false;
	    	if(bgImageView != null)
	    		bgImageView.setImageBitmap(null);
	    	if(contentImageView != null)
	    		contentImageView.setImageBitmap(null);
	        if (backgroundBitmap != null) {
	            backgroundBitmap.recycle();
	            backgroundBitmap = null;
	        }
	        if (contentBitmap != null) {
	            contentBitmap.recycle();
	            contentBitmap = null;
	        }
		}
	}

    /**
     * Readiness is checked only here, so paused input stays paused until a layout pass happens
     * after the 100 ms.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Input counts as ready again once 100 ms have passed since it was paused.
        if (!inputReady && System.currentTimeMillis() - lastInputTime > 100) {
            inputReady = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The previous measured size is read before super.onMeasure overwrites it; on the first
    	// pass both are 0, so any non-zero size counts as a change.
    	int w = getMeasuredWidth();
    	int h = getMeasuredHeight();
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (Launcher.isBlurEnabled()) {
	    	int w1 = getMeasuredWidth();
	    	int h1 = getMeasuredHeight();
	    	if(w != w1 || h != h1){
	    		new BlurBackgroundTask(this).execute(getContext());//当宽高发生变化时，重新获取模糊图片
	    	}
		}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so this view consumes every touch. With a 150-pixel header, a down
		// at y=400 and an up at y=500 clear the query, while a down at y=100 does not.
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownBelowHeader = event.getY() > headerLayout.getMeasuredHeight();
				break;
			case MotionEvent.ACTION_UP:
				if(event.getY() > headerLayout.getMeasuredHeight() && touchDownBelowHeader){
					touchDownBelowHeader = false;
					queryTextView.setText("");
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Syncs the base color from the launcher only when it differs; setSearchBaseColor calls
	 * releaseBlurBitmaps, so a color change also makes the focus and hot words block below run
	 * again.
	 */
	public void onSearchShown() {
		if(baseColor != launcher.getSearchBaseColor()){
			setSearchBaseColor(launcher.getSearchBaseColor());
		}
		if(launcher.useWhiteIcons()){
			hotWordsRefreshIcon.setBackgroundResource(R.drawable.hotwords_refresh_w);
		}else{
			hotWordsRefreshIcon.setBackgroundResource(R.drawable.hotwords_refresh_b);
		}
		// Once per cycle: focuses the query box, then either loads hot words and hides the
		// keyboard or shows the keyboard, and sets the configured hint.
		if(!hotWordsShown){
			queryTextView.requestFocus();
			if(LauncherUtils.isHotWordsEnabled(launcher)){
				if(hotWordsView != null)
					hotWordsView.loadHotWords();
				queryTextView.hideInputMethod();
			}else{
				queryTextView.showInputMethod();
			}
			setTextViewHint(SearchConfig.hintText);
	        hotWordsShown = true;
		}
	}

	@Override
	public void onDataRefresh() {
		// Only the expanded group is refreshed; with none expanded nothing happens.
		SuggestionGroup group = searchAdapter.getExpandedGroup();
		if(group != null){
			searchAdapter.updateGroup(group);
		}
	}

	/**
	 * 设置当前背景颜色
	 * @param color
	 */
	public void setSearchBaseColor(int color) {
		// Clears the query and releases blur bitmaps, then derives every color from the base hue.
		// For saturation 0.5 and value 0.8: hint gets S 0.444, V 0.87; light S 0.556, V 0.74;
		// filter S 0.722, V 0.62; contentBg S 1.0, V 0.5; frame V 0.42; text and highlight V 0.49;
		// icon V 0.47. Hue never changes, and saturation bands choose each multiplier.
		queryTextView.setText("");
		releaseBlurBitmaps();
		baseColor = color;
		headerLayout.setBackgroundColor(baseColor);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		float saturation = hsv[1];
		float value = hsv[2];
		hsv[1] = 8 * saturation / 9;
		hsv[2] = Math.min(value + 0.07f, 1);
		hintColor = Color.HSVToColor(hsv);
		queryTextView.setHintTextColor(hintColor);
		
		hsv[2] = Math.min(hsv[2], 1);
		if(saturation < 0.25)
			hsv[1] = 11 * saturation / 10;
		else
			hsv[1] = Math.min(10 * saturation / 9, 1);
		hsv[2] = Math.max(value - 0.06f, 0);
		lightColor = Color.HSVToColor(hsv);
		
		if(saturation <= 0.2f)
			hsv[1] = 5 * saturation / 4;
		else
			hsv[1] = Math.min(13 * saturation / 9, 1);
		hsv[2] = Math.max(value - 0.18f, 0);
		filterColor = Color.HSVToColor(hsv);
		searchBgDrawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
		
		if(saturation < 0.05f)
			hsv[1] = 2 * saturation;
		else if(saturation < 0.15f)
			hsv[1] = 1.5f * saturation;
		else if(saturation < 0.25f)
			hsv[1] = 1.6f* saturation;
		else
			hsv[1] = Math.min(2 * saturation, 1);
		hsv[2] = Math.max(value - 0.3f, 0);
		contentBgColor = Color.HSVToColor(hsv);
		contentLayout.setBackgroundColor(contentBgColor);
		
		// Frame and text values build on the content value, so they track its darkness instead of
		// the base value.
		hsv[2] = hsv[2] * 0.8f + 0.02f;
		frameColor = Color.HSVToColor(hsv);
		
		hsv[2] = Math.min(hsv[2] * 7 / 6, 1);
		textColor = highlightColor = Color.HSVToColor(hsv);
		hsv[2] = Math.max(hsv[2] - 0.02f, 0);
		iconColor = Color.HSVToColor(hsv);
	}
    
    /**
     * launcher must be set first, since the controller getters depend on it.
     */
    public void setLauncher(Launcher lch){
    	launcher = lch;
        // The adapter must exist before setupFromIntent, because setCorpus passes the corpus to
        // it.
        searchAdapter = getSearchController().getSuggestionsAdapter();
        searchAdapter.setSuggestionClickListener(new SuggestionClickListener(this));
        suggestionsObserver = new SuggestionsObserver(this);
        searchAdapter.registerSuggestionsObserver(suggestionsObserver);
        searchAdapter.setLauncher(lch);
        
        queryTextView = findViewById(R.id.search_src_text);
        queryTextView.setTag("HotWord");
        suggestionsList = findViewById(R.id.suggestions);
        suggestionsList.setSearchView(this);
        suggestionsList.setOnKeyListener(new SuggestionsKeyListener(this));
        suggestionsList.setVisibility(View.INVISIBLE);
        headerLayout = findViewById(R.id.search_ll_head);
        contentLayout = findViewById(R.id.search_ll_content);
        textFrame = findViewById(R.id.search_text_frame);
        searchBgDrawable = getResources().getDrawable(R.drawable.search_textview_shape);
        // Gray tint until a base color is applied.
        searchBgDrawable.setColorFilter(0xffaaaaaa, PorterDuff.Mode.SRC_IN);
        textFrame.setBackgroundDrawable(searchBgDrawable);
        bgImageView = findViewById(R.id.search_iv_bg);
        contentImageView = findViewById(R.id.search_iv_content);
        clearButton = findViewById(R.id.search_clear_text);
        // The watcher is attached before setupFromIntent and restoreState, so their setQueryText
        // calls depend on the textWatcherEnabled handling.
        queryTextView.addTextChangedListener(new QueryTextWatcher(this));
        queryTextView.setOnKeyListener(new QueryKeyListener(this));
        queryTextView.setOnFocusChangeListener(new QueryFocusListener(this));
        queryTextView.setSuggestionClickListener(new SuggestionClickListener(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        textWatcherEnabled = true;
        setupFromIntent(launcher.getIntent());
        // This runs after setupFromIntent, so a saved corpus and query replace the ones from the
        // intent. A null bundle leaves the intent values as they are.
        restoreState(launcher.searchState);
        
        // The adapter observer is registered after the initial state is applied and before the
        // list gets the adapter.
        searchAdapter.registerDataSetObserver(new AdapterObserver(this));
        suggestionsList.setAdapter(searchAdapter);
        
        corpusChangeListener = new CorporaObserver(this);
        getCorpusRegistry().registerObserver(corpusChangeListener);
        
        // Initial UI Status
        hotWordsArea = findViewById(R.id.hotwords_area);
        // Whether hot words show at start depends only on the launcher setting.
        if(LauncherUtils.isHotWordsEnabled(launcher)){
        	hotWordsArea.setVisibility(View.VISIBLE);
        }else{
        	hotWordsArea.setVisibility(View.GONE);
        }
        
        hotWordsView = findViewById(R.id.hotwords);
        hotWordsButton = findViewById(R.id.btn_hotword);
        hotWordsRefreshIcon = findViewById(R.id.btn_hotword_iv);
        hotWordsButton.setOnClickListener(new HotWordButtonClickListener(this));
        // Alpha 80 of 255 leaves the hot words background about one third opaque.
        hotWordsView.getBackground().setAlpha(80);
    }
    
    /**
     * 设置提示文字的显示
     */
	public void setTextViewHint(String hotword) {
		// Called by onSearchShown with SearchConfig.hintText.
		queryTextView.setHint(hotword);
	}

}
