/*
 * Builds a WebView in code and loads the address that newInstance stores in the fragment
 * arguments, so the address survives the fragment being recreated.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * A page showing the web address it was made with; links open in the same view.
 */
public class WebViewFragment extends BasePageFragment {

    private static final String URL = "URL";

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString(URL, url);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Without a client of its own, a clicked link would be handed to an outside browser; a
        // plain WebViewClient keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(URL);
        // If the arguments or the address are missing, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
