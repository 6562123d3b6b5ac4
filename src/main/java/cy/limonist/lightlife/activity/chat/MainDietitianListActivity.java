/*
 * Sets the header from the caller's "title" extra, shown upper-cased, and closes from the back
 * control; it loads no entries.
 */
package cy.limonist.lightlife.activity.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

/**
 * Dietitian list screen: only the header with the "title" extra and a back control.
 */
public class MainDietitianListActivity extends AppCompatActivity {

    LinearLayout layBack;
    MyTextView tvActivityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dietitian_list);

        layBack = findViewById(R.id.layBack);
        tvActivityTitle = findViewById(R.id.tvActivityTitle);

        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        // setAllCaps changes only how the title is displayed, not the extra's text.
        tvActivityTitle.setAllCaps(true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the screen below this one on the stack.
                finish();
            }
        });
    }
}
