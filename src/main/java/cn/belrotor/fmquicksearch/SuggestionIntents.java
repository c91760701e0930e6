package cn.belrotor.fmquicksearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.belrotor.launcher2.HotWordSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the intent a suggestion starts.
 */
public class SuggestionIntents {
	/** The app's launch intent, or a view of the search URL with the query; appData goes along. */
	public static Intent createIntent(Context context, SuggestionCursor c, Bundle appData) {
		Intent intent;
		if (c.isWebSearchSuggestion()) {
			final String url = TextUtils.isEmpty(HotWordSettings.searchUrl)
					? HotWordSettings.getDefaultSearchUrl(context) : HotWordSettings.searchUrl;
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + URLEncoder.encode(c.getSuggestionQuery(), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		} else {
			intent = new Intent(c.getSuggestionIntent());
		}
		if (appData != null) {
			intent.putExtra("app_data", appData);
		}
		return intent;
	}
}
