/*
 * Lets the signed-in user change their password. Each of the three password fields has an eye
 * toggle that switches it between masked and plain text. The submit button copies the trimmed
 * field texts into fields, validates them, shows a progress dialog and starts Connection.
 * Connection posts the user id, both passwords, the language id and a fixed "A", each
 * Base64-encoded, and parses the XML reply into a status and message off the UI thread.
 * onPostExecute dismisses the dialog and, on success, stores the new password in the shared user
 * and saves that user as JSON.
 */
package cy.limonist.lightlife.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ChangePasswordActivity extends AppCompatActivity
{
    @BindView(R.id.bChangePassword)
    Button bChangePassword;
    @BindView(R.id.editPassNewAgain)
    EditText etConfirmPassword;
    @BindView(R.id.editPassNew)
    EditText etNewPassword;
    @BindView(R.id.editPassOld)
    EditText etOldPassword;
    @BindView(R.id.layClose)
    LinearLayout layClose;
    @BindView(R.id.layShow1)
    LinearLayout layShowOld;
    @BindView(R.id.layShow2)
    LinearLayout layShowNew;
    @BindView(R.id.layShow3)
    LinearLayout layShowConfirm;
    @BindView(R.id.img1)
    ImageView imgEyeOld;
    @BindView(R.id.img2)
    ImageView imgEyeNew;
    @BindView(R.id.img3)
    ImageView imgEyeConfirm;

    /**
     * Toggle state per field, where 0 means masked and 1 means shown as plain text; each listener
     * flips its own flag together with the icon and input type.
     */
    int oldPasswordShown =  0;
    int newPasswordShown = 0;
    int confirmPasswordShown = 0;

    private TransparentProgressDialog pd;

    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;
    private String replyStatus;
    private String replyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Created here but shown only after a submit passes validation, and dismissed in
        // onPostExecute whatever the result.
        pd = new TransparentProgressDialog(ChangePasswordActivity.this, "", true);
        // Must follow setContentView so the bound views exist, and must come before the listeners
        // below, because the view fields stay null until binding.
        ButterKnife.bind(this);

        layShowOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldPasswordShown == 0){
                    oldPasswordShown =  1;
                    imgEyeOld.setImageResource(R.drawable.icon_close_eye);
                    // Plain TYPE_CLASS_TEXT drops the password variation so the characters become
                    // visible; the else branch ORs the variation back in to mask them again.
                    etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    oldPasswordShown =  0;
                    imgEyeOld.setImageResource(R.drawable.icon_eye);
                    etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        layShowNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newPasswordShown == 0){
                    newPasswordShown =  1;
                    imgEyeNew.setImageResource(R.drawable.icon_close_eye);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    newPasswordShown =  0;
                    imgEyeNew.setImageResource(R.drawable.icon_eye);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        layShowConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmPasswordShown == 0){
                    confirmPasswordShown =  1;
                    imgEyeConfirm.setImageResource(R.drawable.icon_close_eye);
                    etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    confirmPasswordShown =  0;
                    imgEyeConfirm.setImageResource(R.drawable.icon_eye);
                    etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        bChangePassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The copy must come first, because validate and the background task both read the
                // copied strings rather than the EditTexts.
                assignEditTextVariables();

                if (validate())
                {
                    pd.show();

                    new Connection().execute("");
                }
            }
        });
    }

    /**
     * Trimming means surrounding spaces never reach validation or the server; for example " abc123
     * " is checked and sent as "abc123".
     */
    private void assignEditTextVariables()
    {
        mOldPassword = etOldPassword.getText().toString().trim();

        mNewPassword = etNewPassword.getText().toString().trim();

        mConfirmPassword = etConfirmPassword.getText().toString().trim();
    }

    /**
     * Stops at the first failing check, so one message is shown per tap; both password checks use
     * the same pass6 text, and the confirmation must equal the trimmed new password exactly.
     */
    private boolean validate()
    {
        if (!Validator.password(mOldPassword))
        {
            APP.show_status(ChangePasswordActivity.this, 1, getString(R.string.pass6));

            return false;
        }
        else if (!Validator.password(mNewPassword))
        {
            APP.show_status(ChangePasswordActivity.this, 1, getString(R.string.pass6));

            return false;
        }
        else if (!mNewPassword.equals(mConfirmPassword))
        {
            APP.show_status(ChangePasswordActivity.this, 1, getString(R.string.pass7));

            return false;
        }

        return true;
    }

    /**
     * Runs the request on a background thread and hands onPostExecute a short result string that
     * selects the message shown.
     */
    private class Connection extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();

            // Parameters are positional names, and each value goes through APP.base64Encode before
            // posting.
            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(APP.main_user.id)));
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(mOldPassword)));
            nameValuePairs.add(new Pair<>("param3", APP.base64Encode(mNewPassword)));
            nameValuePairs.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.base64Encode("A")));

            // A null reply and the literal text "fail" are both treated as a connection failure
            // and give "false".
            String reply = APP.post(nameValuePairs, APP.path + "/account_panel/change_password.php");

            if(reply == null || reply.contentEquals("fail")) return "false";
            else
            {

                try{
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    Document doc = db.parse(new ByteArrayInputStream(reply.getBytes()));

                    // The body ignores i and reads part1 and part2 from the whole document on each
                    // pass, so after the loop the fields hold what APP.getElement returns. With no
                    // row element they keep earlier values; on a first attempt replyStatus is then
                    // null, contentEquals throws and the catch returns "false".
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++)
                    {
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        replyMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                    }

                    // "OK" gives "true"; "FAIL" gives "error" so the server's message is shown;
                    // any other status falls through to the generic connection error in
                    // onPostExecute.
                    if(replyStatus.contentEquals("OK"))
                        return "true";

                    // changing is failed, report to the user the reason of the failure
                    else if (replyStatus.contentEquals("FAIL"))
                        return "error";
                    else
                        return "hata";
                }
                catch (Exception e){
                    // Any parse or decode exception, including a null status, is reported as
                    // "false".
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before branching so the dialog closes for every result.
            if(pd != null)
                pd.dismiss();

            if(result.contentEquals("true"))
            {
                // The in-memory user is updated first and then serialized, so the JSON saved under
                // "USER" carries the new password; commit writes it synchronously.
                APP.main_user.setPass(mNewPassword);
                String json = new Gson().toJson(APP.main_user);
                APP.editor.putString("USER", json);
                APP.editor.commit();
                // Status code 0 goes with success, 2 with the server's message after "FAIL", and 1
                // with locally worded errors.
                APP.show_status(ChangePasswordActivity.this, 0, replyMessage);
            }
            else if (result.contentEquals("error"))
            {
                APP.show_status(ChangePasswordActivity.this, 2, replyMessage);
            }
            else
                APP.show_status(ChangePasswordActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }
}
