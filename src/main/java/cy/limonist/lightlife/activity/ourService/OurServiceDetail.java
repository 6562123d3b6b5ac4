/*
 * Displays one service's title and HTML description, taken from the intent extras "name" and
 * "desc". Either service list sets both extras when it opens this screen.
 */
package cy.limonist.lightlife.activity.ourService;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class OurServiceDetail extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.web)
    WebView web;

    String title;

    String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_service_detail);

        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = getIntent().getStringExtra("name");
        desc = getIntent().getStringExtra("desc");

        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        // The description is loaded as inline HTML in UTF-8 with no base URL, so relative links in
        // it have nothing to resolve against.
        web.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);

        // Pinch zoom is enabled while the on-screen zoom buttons are hidden. The wide viewport and
        // overview mode start the page zoomed out to fit its width.
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
    }
}
