/*
 * Entry screen that offers two choices. One layout opens LoginActivity and the other opens
 * NewAccountActivity. Neither choice finishes this activity.
 */
package cy.limonist.lightlife.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.R;

public class LoginChoseType extends AppCompatActivity {

    @BindView(R.id.layLogin)
    LinearLayout layLogin;
     @BindView(R.id.layNewAccount)
    LinearLayout layNewAccount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_chose_type);

        // Must come after setContentView, because binding looks up layLogin and layNewAccount in
        // the inflated layout.
        ButterKnife.bind(this);

        // Starts the login screen on top of this one, so Back returns here.
        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginChoseType.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // Starts account creation on top of this screen, the same screen LoginActivity's
        // new-account button opens.
        layNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginChoseType.this, NewAccountActivity.class);
                startActivity(intent);
            }
        });

    }
}
