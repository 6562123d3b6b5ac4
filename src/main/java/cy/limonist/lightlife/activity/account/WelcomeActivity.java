/*
 * Shows the first-run screen once. The flag is committed before LoginChoseType starts, and finish
 * takes this screen off the stack so Back cannot return to it.
 */
package cy.limonist.lightlife.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;

/**
 * First-run introduction. Continue marks the welcome as seen (pref "welcome" = "no", which ends
 * APP.isFirstTime()) and goes on to LoginChoseType.
 */
public class WelcomeActivity extends AppCompatActivity {

    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APP.editor.putString("welcome", "no");
                // commit writes synchronously, so the flag is already stored when the next screen
                // opens.
                APP.editor.commit();

                startActivity(new Intent(WelcomeActivity.this, LoginChoseType.class));
                finish();
            }
        });
    }
}
