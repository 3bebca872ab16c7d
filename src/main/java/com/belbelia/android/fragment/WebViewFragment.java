/*
 * Shows either a remote page or an HTML snippet in a WebView, under a toolbar titled from the
 * arguments. newInstance stores title, url and html in the arguments. onCreateView then calls
 * setupContent, which picks one source and hands it to loadContent. sendScreenView puts this
 * fragment's toolbar back on the host activity, since the action bar is shared.
 */
package com.belbelia.android.fragment;

import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelia.android.databinding.FragmentWebViewBinding;

import fr.lelogisbreton.belbelia.android.R;

public class WebViewFragment extends com.belbelia.android.ui.BaseFragment {

    private FragmentWebViewBinding binding;
    /**
     * Stays null until onCreateView has run. sendScreenView checks for that before touching the
     * toolbar.
     */
    private com.belbelia.android.ui.BaseActivity host;

    public static WebViewFragment newInstance(String title, String url, String html) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("url", url);
        arguments.putString("html", html);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**************************************************************
     * Fragment
     ***************************************************************/

    private void setupContent() {
        host = (com.belbelia.android.ui.BaseActivity) getActivity();
        host.setSupportActionBar(binding.toolbar);
        host.setupActionBar();

        // The empty defaults turn a missing argument into an empty string, so the length checks
        // below never see null.
        String title = getArguments().getString("title", "");
        String url = getArguments().getString("url", "");
        String html = getArguments().getString("html", "");

        // If a url is set, ignore the HTML
        if (title.length() > 0 && url.length() > 0)
            html = "";
        // Otherwise show the HTML, if there is any
        else if (title.length() > 0 && html.length() > 0)
            url = "";
        else
            return;

        loadContent(title, url, html);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);

        setupContent();

        return binding.getRoot();
    }

    @Override
    public String getScreenName() {
        return "/webview";
    }

    @Override
    public void sendScreenView() {
        super.sendScreenView();

        if (host != null)
            host.setSupportActionBar(binding.toolbar);
    }

    /**************************************************************
     * Other methods
     ***************************************************************/

    public void loadContent(String title, String url, String html) {

        binding.toolbar.setTitle(title);

        // JavaScript is enabled for both HTML snippets and remote pages.
        binding.webView.getSettings().setJavaScriptEnabled(true);

        // On Android L and above, plain HTTP content in an HTTPS page stays blocked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (html.length() > 0) {
            // Wraps the snippet in a full document. It gets a device-width viewport, a white
            // background with no margin, and a padded card in which images are scaled to full
            // width.
            String content = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\">" +
                    "<style>body {background:white;margin:0px !important;}.card {font-size:100% !important;padding:10px 15px;}.card p {font-size:100%; font-family:Avenir}.card img {width:100%;}</style></head><body data-page=\"blank_page\">" +
                    "<div class=\"card\">" + html + "</div></body></html>";
            // The base URL is null, and the content is decoded as UTF-8, matching the charset meta
            // tag.
            binding.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
        else {
            // On SDK24 and above, override the method that takes a WebResourceRequest
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both client versions keep navigation inside this WebView: they load the new URL
                // themselves and return true.
                binding.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.N)
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Load the page in the same webview, instead of launching the browser
                        view.loadUrl(request.getUrl().toString());
                        return true;
                    }
                });
            }
            else {
                // For SDK23 and below, keep using the deprecated method
                binding.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Load the page in the same webview, instead of launching the browser
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
            // The client is installed before loading, so links in the first page already go
            // through it.
            binding.webView.loadUrl(url);
        }
    }

}
