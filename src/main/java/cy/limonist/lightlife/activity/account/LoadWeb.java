/*
 * Shows a web page in a WebView under a title bar. Both the URL and the title come from the
 * launching Intent. The back layout finishes the activity.
 */
package cy.limonist.lightlife.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class LoadWeb extends AppCompatActivity {
    WebView mWebView;
    String url, name;
    MyTextView mText;
    LinearLayout layBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().getRootView();
        setContentView(R.layout.activity_load_web);

        Intent i = getIntent();
        // Both extras come from the caller under the keys "link" and "name". A missing extra gives
        // null here.
        this.url = i.getStringExtra("link");
        this.name = i.getStringExtra("name");
        mWebView = this.findViewById(R.id.Web);
        mText = this.findViewById(R.id.tvActivityTitle);

        layBack = this.findViewById(R.id.layBack);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mText.setText(this.name);

        // Each link the page follows is loaded again into this same WebView instead of being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                mWebView.loadUrl(url); //always load inside webview
                return false;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is switched on before the first load, so the initial page's scripts run.
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadUrl(this.url);
    }


}
