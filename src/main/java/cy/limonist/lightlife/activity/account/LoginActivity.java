/*
 * Logs a user in with a phone number and password, and links to the password-recovery and
 * new-account screens. validate checks the masked phone text and the password, then
 * sendLoginRequest shows the dialog and runs Connection. On an OK reply the task splits the
 * returned user detail into a USER, sets APP.main_user and saves it as JSON in preferences. On any
 * other reply it clears that user. onPostExecute either opens MainActivity on a fresh task or
 * shows a status popup.
 */
package cy.limonist.lightlife.activity.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.MainActivity;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.PhoneTextFormatter;
import cy.limonist.lightlife.model.USER;
import cy.limonist.lightlife.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editPass)
    EditText etPassword;
    @BindView(R.id.btnContunie)
    Button btnLogin;
    @BindView(R.id.btnNewAccount)
    Button btnNewAccount;
    @BindView(R.id.btnForget)
    Button btnForget;

    /**
     * Set by validate on the UI thread and read by doInBackground. mPhone keeps the masked form,
     * as in "0(532) 123-4567".
     */
    private String mPhone, mPassword;
    /**
     * Written in doInBackground and read in onPostExecute to show the server's message when the
     * code is "error".
     */
    private String replyStatus, replyDetail;

    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pd = new TransparentProgressDialog(this, "", true);

        ButterKnife.bind(this);
        // Applies the mask "0(###) ###-####" as the user types. The length check and getClearPhone
        // depend on this exact format.
        editPhone.addTextChangedListener(new PhoneTextFormatter(editPhone, "0(###) ###-####"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    sendLoginRequest();
                }
            }
        });

        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        btnNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, NewAccountActivity.class);
                startActivity(intent);
            }
        });

    }

    private void sendLoginRequest() {
        pd.show();
        new Connection().execute("");
    }

    private boolean validate() {
        mPhone = editPhone.getText().toString().trim();
        mPassword = etPassword.getText().toString().trim();

        // A full mask is 15 characters: 0, (, 3 digits, ), space, 3 digits, -, 4 digits. Anything
        // shorter or longer is rejected before the phone is parsed.
        if (mPhone.length() != 15) {
            APP.show_status(this, 1, getString(R.string.account_information_activity_phone_validate));
            return false;
        }
        // Validator.phone receives only the ten digits, without the leading 0 and the punctuation.
        if (!Validator.phone(getClearPhone(mPhone))) {
            APP.show_status(this, 1, getString(R.string.account_information_activity_phone_validate));
            return false;
        }
        if (TextUtils.isEmpty(mPassword)) {
            etPassword.setError(getString(R.string.account_information_activity_password_validate));
            return false;
        }
        return true;
    }

    /**
     * Needs the text to contain "(", ")" and "-", or an index lookup throws. For "0(532)
     * 123-4567": splitting on "(" gives "532) 123-4567". Splitting that on ")" gives "532" and "
     * 123-4567". Trimming and splitting on "-" gives "123" and "4567". The method returns
     * "5321234567".
     */
    private String getClearPhone(String s) {
        String[] parts = s.split("\\(");
        String part1 = parts[1].split("\\)")[0];
        String part2 = parts[1].split("\\)")[1];
        part2 = part2.trim();
        parts = part2.split("-");
        part2 = parts[0];
        String part3 = parts[1];
        return "" + part1 + part2 + part3;
    }


    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so Back
        // from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair> myArgs = new ArrayList<>();
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String device_type = manufacturer + " " + model;
                String device_version = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The phone is posted in its masked form, not the cleared digits. The parameter names
            // skip numbers, and param8 is the fixed value "A".
            myArgs.add(new Pair("param1", APP.base64Encode(mPhone)));
            myArgs.add(new Pair("param2", APP.base64Encode(mPassword)));
            myArgs.add(new Pair("param7", APP.base64Encode(APP.device_id)));
            myArgs.add(new Pair("param8", APP.base64Encode("A")));
            // A null APP.version is sent as an encoded empty string instead of failing the
            // encoding call.
            myArgs.add(new Pair("param14", APP.base64Encode(APP.version != null ? APP.version : "")));

            String resp = APP.post(myArgs, APP.path + "/account_panel/login.php");
            if (resp == null || resp.contentEquals("fail"))
                return "false";
            try {

                Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(resp.getBytes()));
                USER userModel;
                // As in the recovery screen, every pass reads part1 and part2 from the whole
                // document, not from row i.
                NodeList list = d.getElementsByTagName("row");
                for (int i = 0; i < list.getLength(); i++) {
                    replyStatus = APP.base64Decode(APP.getElement(d, "part1"));
                    replyDetail = APP.base64Decode(APP.getElement(d, "part2"));
                }
                // With zero rows replyStatus is never assigned in this task, so it keeps an
                // earlier value or null. A null value throws here and the catch returns "false".
                if (replyStatus.contentEquals("OK")) {

                    // user fields are separated by "[#]"
                    String[] elements = replyDetail.split("\\[#\\]");
                    // The detail holds up to seven fields split on "[#]". Missing trailing fields
                    // become "". The typed password is added as the eighth argument.
                    APP.main_user = userModel = new USER(elements.length > 0 ? elements[0] : "", elements.length > 1 ? elements[1] : "", elements.length > 2 ? elements[2] : "", elements.length > 3 ? elements[3] : "",
                            elements.length > 4 ? elements[4] : "", elements.length > 5 ? elements[5] : "", elements.length > 6 ? elements[6] : "", mPassword);
                    String json = new Gson().toJson(userModel);
                    // Saves the user as JSON under "USER" and sets "welcome" to "no". commit
                    // writes synchronously on this worker thread before "true" is returned.
                    APP.editor.putString("USER", json);
                    APP.editor.putString("welcome", "no");

                    APP.editor.commit();
                    return "true";
                } else {
                    // A non-OK status clears the in-memory user and the stored "USER" entry, so no
                    // earlier login stays active.
                    APP.main_user = null;
                    APP.editor.putString("USER", null);

                    APP.editor.commit();
                    return "error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        /**
         * "true" moves on to MainActivity. "error" shows the server's detail at level 2. A network
         * or parse failure shows the local connection-error string at level 1.
         */
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            if (result.contentEquals("true")) {
                startMainActivity();
            } else if (result.contentEquals("error")) {
                APP.show_status(LoginActivity.this, 2, replyDetail);
            } else
                APP.show_status(LoginActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }
}
