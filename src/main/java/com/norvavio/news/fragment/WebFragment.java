package com.norvavio.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavio.news.HomeActivity;

/**
 * Page 2 of the home pager: the web page of the article on screen, loaded when the page is shown.
 */
public class WebFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && webView != null && HomeActivity.url != null) {
            webView.loadUrl(HomeActivity.url);
        }
    }
}
