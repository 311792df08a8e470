/*
 * Opens a web page as a full-screen activity: either factory stores the target URL in the "url"
 * extra, and onCreate reads it back and shows it through GZWebViewFragment, which does the actual
 * loading.
 */
package net.calrovex.android.views.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.views.base.GZBaseActivity;

public class GZWebViewActivity extends GZBaseActivity {

	/**
	 * 指定したページのURLからを表示用のintentを作る用メソッド。
	 * 
	 * @param pageName
	 *            ページ名(パス)
	 */
	public static Intent newIntent(Context context, String pageName) {
		return newIntentByUrl(context, GZUrlUtil.createWebUrl(pageName));
	}

	/**
	 * 指定したURLを表示用のintentを作る用メソッド。
	 * 
	 * @param url
	 *            URL
	 */
	public static Intent newIntentByUrl(Context context, String url) {
		Intent intent = new Intent(context, GZWebViewActivity.class);
		// Must match the key read in onCreate; if the extra is absent, getStringExtra yields null
		// and that null is passed on to the fragment.
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_content);
		openContent(GZWebViewFragment.newInstanceByUrl(getIntent().getStringExtra("url")));
	}

}
