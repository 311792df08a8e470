/*
 * Shows a single URL in a WebView. The factories keep the URL in the arguments bundle under "url";
 * onCreateView inflates fragment_webview, and onActivityCreated, which runs after that view
 * exists, finds the WebView in it and loads the stored URL.
 */
package net.calrovex.android.views.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;

public class GZWebViewFragment extends Fragment {

	/**
	 * 指定したページのURLを表示するインスタンスを作成する用メソッド。
	 * 
	 * @param pageName
	 *            ページ名(パス)
	 */
	public static GZWebViewFragment newInstance(String pageName) {
		String url = GZUrlUtil.createWebUrl(pageName);
		return newInstanceByUrl(url);
	}

	/**
	 * 指定したURLを表示するインスタンスを作成する用メソッド。
	 * 
	 * @param url
	 *            URL
	 */
	public static GZWebViewFragment newInstanceByUrl(String url) {
		GZWebViewFragment f = new GZWebViewFragment();

		Bundle args = new Bundle();
		args.putString("url", url);
		// Arguments survive the fragment being recreated by the system through its no-argument
		// constructor, which plain fields would not.
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		WebView webView = (WebView) getView().findViewById(R.id.webView);
		// Without a WebViewClient, a tapped link would be handed to an outside browser; this
		// default client keeps navigation inside the view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
	}

}
