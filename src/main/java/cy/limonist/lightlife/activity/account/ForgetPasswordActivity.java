/*
 * Sends a password-recovery request for an entered e-mail address and shows the server's reply.
 * The send button validates the address, then shows the progress dialog and starts the background
 * Connection task. That task posts the Base64-encoded address to the recovery endpoint and parses
 * the XML reply. It stores the decoded status and message in fields and returns a result code.
 * onPostExecute then picks the status popup from that code.
 */
package cy.limonist.lightlife.activity.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ForgetPasswordActivity extends AppCompatActivity {

    @BindView(R.id.btnContunie)
    Button bSend;
    @BindView(R.id.editMail)
    EditText etMail;
    @BindView(R.id.layBack)
    LinearLayout layBack;

    /**
     * Written on the UI thread in the click handler before the task starts, then read by
     * Connection.doInBackground on a worker thread.
     */
    String logEmail;
    /**
     * Filled by doInBackground and read by onPostExecute, which runs after it, so the message is
     * already set when the popup is shown.
     */
    private String replyStatus, replyMessage;
    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // One dialog instance is created here and shared by the click handler and onPostExecute,
        // which dismisses it.
        pd = new TransparentProgressDialog(this, "", true);

        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any error left from an earlier attempt, so only the current result is
                // shown on the field.
                etMail.setError(null);
                hideKeyboard(etMail);
                logEmail = etMail.getText().toString();
                // Only an address that passes Validator.mail starts a request; otherwise the field
                // shows an inline error and nothing is sent.
                if (Validator.mail(etMail.getText().toString())) {
                    pd.show();
                    sendForgotPasswordRequest();
                } else {
                    etMail.setError(getString(R.string.account_information_activity_mail_validate));
                }

            }
        });
    }


    private void sendForgotPasswordRequest() {
        pd.show();
        new Connection().execute("");
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns one of four codes: "true" for an OK status, "error" for FAIL, "hata" for any other
     * status, and "false" for a missing reply, a "fail" reply or a parse exception.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair> myArgs = new ArrayList<>();

            // Every value is Base64-encoded before posting; param2 is the fixed value "A" and
            // param3 is the current APP.language_id.
            myArgs.add(new Pair("param1", APP.base64Encode(logEmail)));
            myArgs.add(new Pair("param2", APP.base64Encode("A")));
            myArgs.add(new Pair("param3", APP.base64Encode(APP.language_id)));


            String resp = APP.post(myArgs, APP.path + "/account_panel/password_recovery.php");
            // A null reply or the literal text "fail" is treated as a connection failure and skips
            // XML parsing.
            if (resp == null || resp.contentEquals("fail"))
                return "false";
            try {

                Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(resp.getBytes()));

                // Reset before the loop, so a reply with no "row" elements leaves the status empty
                // and the method returns "hata".
                replyStatus = "";
                replyMessage = "";
                NodeList list = d.getElementsByTagName("row");
                // Each pass reads part1 and part2 from the whole document d rather than from row
                // i, so the values do not depend on the loop index.
                for (int i = 0; i < list.getLength(); i++) {
                    replyStatus = APP.base64Decode(APP.getElement(d, "part1"));
                    replyMessage = APP.base64Decode(APP.getElement(d, "part2"));
                }
                if (replyStatus.contentEquals("OK")) {
                    return "true";
                } else if (replyStatus.contentEquals("FAIL")) {

                   return "error";

                } else {

                    return "hata";
                }

            } catch (Exception e) {
                // Any parse or decode exception falls back to the generic "false" code.
                e.printStackTrace();
                return "false";
            }
        }

        /**
         * Runs on the UI thread. "true" and "error" show the server's own message (levels 0 and
         * 2). "hata" and "false" both fall to the last branch, which shows the local
         * unexpected-connection-error string at level 1.
         */
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();

            if (result.contentEquals("true")) {

                APP.show_status(ForgetPasswordActivity.this, 0, replyMessage);
            }else if (result.contentEquals("error")) {
                APP.show_status(ForgetPasswordActivity.this, 2, replyMessage);
            } else
                APP.show_status(ForgetPasswordActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }

    }
}
