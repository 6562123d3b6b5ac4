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
    EditText etPassword;
    @BindView(R.id.layClose)
    LinearLayout layClose;
    @BindView(R.id.layShow1)
    LinearLayout layShow1;
    @BindView(R.id.layShow2)
    LinearLayout layShow2;
    @BindView(R.id.layShow3)
    LinearLayout layShow3;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;

    int control1 =  0;
    int control2 = 0;
    int control3 = 0;

    private TransparentProgressDialog pd;

    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;
    private String respPart1;
    private String respPart2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        pd = new TransparentProgressDialog(ChangePasswordActivity.this, "", true);
        ButterKnife.bind(this);

        layShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(control1 == 0){
                    control1 =  1;
                    img1.setImageResource(R.drawable.icon_close_eye);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    control1 =  0;
                    img1.setImageResource(R.drawable.icon_eye);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        layShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(control2 == 0){
                    control2 =  1;
                    img2.setImageResource(R.drawable.icon_close_eye);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    control2 =  0;
                    img2.setImageResource(R.drawable.icon_eye);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        layShow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(control3 == 0){
                    control3 =  1;
                    img3.setImageResource(R.drawable.icon_close_eye);
                    etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    control3 =  0;
                    img3.setImageResource(R.drawable.icon_eye);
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
                assignEditTextVariables();

                if (validate())
                {
                    pd.show();

                    new Connection().execute("");
                }
            }
        });
    }

    private void assignEditTextVariables()
    {
        mOldPassword = etPassword.getText().toString().trim();

        mNewPassword = etNewPassword.getText().toString().trim();

        mConfirmPassword = etConfirmPassword.getText().toString().trim();
    }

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

    private class Connection extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(APP.main_user.id)));
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(mOldPassword)));
            nameValuePairs.add(new Pair<>("param3", APP.base64Encode(mNewPassword)));
            nameValuePairs.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.base64Encode("A")));

            String sonuc = APP.post1(nameValuePairs, APP.path + "/account_panel/change_password.php");

            if(sonuc == null || sonuc.contentEquals("fail")) return "false";
            else
            {

                try{
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    ByteArrayInputStream bais = new ByteArrayInputStream(sonuc.getBytes());

                    Document doc = db.parse(bais);

                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++)
                    {
                        respPart1 = APP.base64Decode(APP.getElement(doc, "part1"));
                        respPart2 = APP.base64Decode(APP.getElement(doc, "part2"));
                    }

                    if(respPart1.contentEquals("OK"))
                        return "true";

                    // changing is failed, report to the user the reason of the failure
                    else if (respPart1.contentEquals("FAIL"))
                        return "error";
                    else
                        return "hata";
                }
                catch (Exception e){
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String sonuc)
        {
            if(pd != null)
                pd.dismiss();

            if(sonuc.contentEquals("true"))
            {
                APP.main_user.setPass(mNewPassword);
                String json = new Gson().toJson(APP.main_user);
                APP.e.putString("USER", json);
                APP.e.commit();
                APP.show_status(ChangePasswordActivity.this, 0, respPart2);
            }
            else if (sonuc.contentEquals("error"))
            {
                APP.show_status(ChangePasswordActivity.this, 2, respPart2);
            }
            else
                APP.show_status(ChangePasswordActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }
}
