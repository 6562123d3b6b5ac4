/*
 * Shows a screen whose title comes from the launching intent and which closes when the back area
 * is tapped.
 */
package cy.limonist.lightlife.activity.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class OpinionsAndSuggestionsActivity extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinions_and_suggestions);
        ButterKnife.bind(this);

        // A missing "title" extra leaves title null.
        String title = getIntent().getStringExtra("title");

        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        // Tapping the back layout just finishes the activity, returning to the previous screen.
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
