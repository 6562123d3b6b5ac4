/*
 * Shows one help item as sent by HelpActivity: the "title" extra as text and the "detail" extra as
 * HTML in a WebView with JavaScript on and a transparent background. The back button only finishes
 * the activity.
 */
package cy.limonist.lightlife.activity.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class HelpDetailActivity extends AppCompatActivity {

    @BindView(R.id.layBack)
    Button layBack;
    @BindView(R.id.txtTitle)
    MyTextView txtTitle;
    @BindView(R.id.myWeb)
    WebView myWeb;

    String title, detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        ButterKnife.bind(this);

        title = getIntent ().getStringExtra ( "title" );
        detail = getIntent ().getStringExtra ( "detail" );

        layBack.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                finish ();
            }
        } );

        txtTitle.setText ( title );

        myWeb.getSettings ().setJavaScriptEnabled ( true );
        myWeb.setBackgroundColor ( Color.TRANSPARENT );
        // Both URL arguments are empty, so detail is loaded as a standalone HTML string decoded as
        // UTF-8.
        myWeb.loadDataWithBaseURL ( "" , detail , "text/html" , "UTF-8" , "" );

    }
}
