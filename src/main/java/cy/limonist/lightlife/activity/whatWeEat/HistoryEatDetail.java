package cy.limonist.lightlife.activity.whatWeEat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

/**
 * Shows the HTML of one eating history entry (extra "detail"), the way HelpDetailActivity shows
 * a help text.
 */
public class HistoryEatDetail extends AppCompatActivity {

    LinearLayout layBack;
    MyTextView tvActivityTitle;
    WebView myWeb;

    String detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_eat_detail);

        layBack = findViewById(R.id.layBack);
        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        myWeb = findViewById(R.id.myWeb);

        detail = getIntent().getStringExtra("detail");

        tvActivityTitle.setText(getString(R.string.history_eat_detail_title));
        tvActivityTitle.setAllCaps(true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myWeb.getSettings().setJavaScriptEnabled(true);
        myWeb.setBackgroundColor(Color.TRANSPARENT);
        myWeb.loadDataWithBaseURL("", detail, "text/html", "UTF-8", "");
    }
}
