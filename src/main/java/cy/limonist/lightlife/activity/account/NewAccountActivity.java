/*
 * Collects and checks a registration form and submits it. On open, ConnectionCity loads the city
 * list into results_city. Tapping the city field shows that list in a dialog, and a pick writes
 * the name into tvCity. On create, validate copies the trimmed fields into the m* fields, which
 * Connection then reads on its background thread, so they must be filled before execute.
 * Connection maps the reply to "true", "error", "hata" or "false" and keeps replyStatus and
 * replyDetail; onPostExecute turns that code into navigation or a status dialog.
 */
package cy.limonist.lightlife.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.MainActivity;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.extras.PhoneTextFormatter;
import cy.limonist.lightlife.model.CityDataItem;
import cy.limonist.lightlife.model.USER;
import cy.limonist.lightlife.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Registration form. On success the server answers like login.php (part2 = the user record), so
 * the new user is stored and signed in the same way as in LoginActivity.
 */
public class NewAccountActivity extends AppCompatActivity {

    LinearLayout layBack;
    MyTextView tvActivityTitle;
    EditText etName;
    EditText etSurname;
    EditText etMail;
    EditText etPhoneNumber;
    EditText etPassword;
    MyTextView tvCity;
    Button btnCreate;

    /**
     * Rebuilt on each tap of the city field; it reads results_city when it binds, so it lists
     * whatever ConnectionCity has loaded by then.
     */
    rvCityAdapter cityAdapter;

    private String mName;
    private String mSurname;
    private String mMail;
    private String mPhoneNumber;
    private String mPassword;
    private String mCity;

    /**
     * Written in Connection.doInBackground; replyDetail is shown to the user when the status is
     * "FAIL".
     */
    private String replyStatus;
    private String replyDetail;

    final Context context = NewAccountActivity.this;
    private TransparentProgressDialog pd;

    Dialog cityDialog;

    /**
     * Replaced with a fresh list when ConnectionCity starts, then filled on its background thread.
     */
    ArrayList<CityDataItem> results_city = new ArrayList<>();
    String[] cityRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);

        layBack = findViewById(R.id.layBack);
        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        etName = findViewById(R.id.editName);
        etSurname = findViewById(R.id.editSurname);
        etMail = findViewById(R.id.editMail);
        etPhoneNumber = findViewById(R.id.editPhone);
        etPassword = findViewById(R.id.editPass);
        tvCity = findViewById(R.id.tvCity);
        btnCreate = findViewById(R.id.btnCreate);

        tvActivityTitle.setText(getString(R.string.new_account_title));
        tvActivityTitle.setAllCaps(true);

        pd = new TransparentProgressDialog(this, "", true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The mask "0(###) ###-####" is 15 characters, which is the length validate requires.
        etPhoneNumber.addTextChangedListener(new PhoneTextFormatter(etPhoneNumber, "0(###) ###-####"));

        // Started once per creation of the screen; a failure shows only the generic error dialog.
        new ConnectionCity().execute("");

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityAdapter = new rvCityAdapter();
                showCity();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown only after every check passes, and Connection's
                // onPostExecute dismisses it.
                if (validate()) {
                    pd.show();
                    new Connection().execute("");
                }
            }
        });
    }

    /**
     * Stops at the first failing field and marks only that one. The m* fields are refreshed on
     * every call, even when it fails.
     */
    private boolean validate() {
        mName = etName.getText().toString().trim();
        mSurname = etSurname.getText().toString().trim();
        mMail = etMail.getText().toString().trim();
        mPhoneNumber = etPhoneNumber.getText().toString().trim();
        mPassword = etPassword.getText().toString().trim();
        mCity = tvCity.getText().toString().trim();

        if (!Validator.name(mName)) {
            etName.setError(getString(R.string.account_information_activity_name_validate));
            return false;
        }
        if (!Validator.name(mSurname)) {
            etSurname.setError(getString(R.string.account_information_activity_surname_validate));
            return false;
        }
        if (!Validator.mail(mMail)) {
            etMail.setError(getString(R.string.account_information_activity_mail_validate));
            return false;
        }
        // Only a completely filled mask has 15 characters, which guarantees that getClearPhone
        // finds the "(", ")" and "-" it splits on.
        if (mPhoneNumber.length() != 15) {
            etPhoneNumber.setError(getString(R.string.account_information_activity_phone_validate));
            return false;
        }
        if (!Validator.phone(getClearPhone(mPhoneNumber))) {
            etPhoneNumber.setError(getString(R.string.account_information_activity_phone_validate));
            return false;
        }
        if (!Validator.password(mPassword)) {
            etPassword.setError(getString(R.string.pass6));
            return false;
        }
        // A city counts as chosen once a pick from the dialog has put its name into tvCity.
        if (mCity.length() == 0) {
            APP.show_status(this, 1, getString(R.string.new_account_city_validate));
            return false;
        }
        return true;
    }

    /**
     * Strips the mask down to digits. For "0(532) 123-4567": splitting on "(" gives "532)
     * 123-4567", splitting on ")" gives "532" and " 123-4567", and the trimmed "123-4567" splits
     * on "-", giving "5321234567". The leading 0 is dropped.
     */
    private String getClearPhone(String phone) {
        String[] parts = phone.split("\\(");
        parts = parts[1].split("\\)");
        String result = "" + parts[0];
        parts = parts[1].trim().split("-");
        result += parts[0] + parts[1];
        return result;
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task means Back from MainActivity cannot return to the registration
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Builds a new dialog each time around the current adapter; tapping outside it or on its
     * background layout closes it.
     */
    private void showCity() {

        cityDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        cityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cityDialog.setContentView(R.layout.dialog_city);
        cityDialog.setCancelable(true);
        cityDialog.setCanceledOnTouchOutside(true);

        LinearLayout layMain = cityDialog.findViewById(R.id.main);

        RecyclerView rvCity = cityDialog.findViewById(R.id.rvData);
        rvCity.setAdapter(cityAdapter);
        rvCity.setLayoutManager(new LinearLayoutManager(context));
        // Makes the list show results_city as it is at this moment.
        cityAdapter.notifyDataSetChanged();

        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        });

        cityDialog.show();

    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> arg = new ArrayList<>();
            arg.add(new Pair<>("param1", APP.base64Encode(mName)));
            arg.add(new Pair<>("param2", APP.base64Encode(mSurname)));
            arg.add(new Pair<>("param3", APP.base64Encode(mMail)));
            // The masked number is sent as typed; getClearPhone's digits are used only in
            // validation.
            arg.add(new Pair<>("param4", APP.base64Encode(mPhoneNumber)));
            arg.add(new Pair<>("param5", APP.base64Encode(mCity)));
            arg.add(new Pair<>("param6", APP.base64Encode(mPassword)));
            arg.add(new Pair<>("param7", APP.base64Encode(APP.device_id)));
            arg.add(new Pair<>("param8", APP.base64Encode("A")));
            arg.add(new Pair<>("param9", APP.base64Encode(APP.language_id)));
            // A null version is sent as an empty field.
            arg.add(new Pair<>("param14", APP.base64Encode(APP.version != null ? APP.version : "")));

            String res = APP.post(arg, APP.path + "/account_panel/register.php");

            // Both a failed request and the literal reply "fail" end as "false", which gives the
            // generic error.
            if (res == null || res.contentEquals("fail")) {
                return "false";
            }

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(res.getBytes()));

                int len = doc.getElementsByTagName("row").getLength();

                // Each pass reads the first part1 and part2 in the document, so any number of rows
                // gives the same values.
                for (int i = 0; i < len; i++) {
                    replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    replyDetail = APP.base64Decode(APP.getElement(doc, "part2"));
                }

                if (replyStatus.contentEquals("OK")) {

                    // user fields are separated by "[#]", as in the login reply
                    String[] elements = replyDetail.split("\\[#\\]");
                    // Fields missing from the reply become "", so with "a[#]b" the first two
                    // fields are set and the other five are empty. The last field is the password
                    // the user typed.
                    APP.main_user = new USER(elements.length > 0 ? elements[0] : "", elements.length > 1 ? elements[1] : "", elements.length > 2 ? elements[2] : "", elements.length > 3 ? elements[3] : "",
                            elements.length > 4 ? elements[4] : "", elements.length > 5 ? elements[5] : "", elements.length > 6 ? elements[6] : "", mPassword);
                    String json = new Gson().toJson(APP.main_user);
                    APP.editor.putString("USER", json);
                    // Setting "welcome" to "no" makes APP.isFirstTime false, so the welcome screen
                    // is skipped from now on.
                    APP.editor.putString("welcome", "no");

                    // commit writes synchronously, so the user is on disk before MainActivity
                    // starts.
                    APP.editor.commit();
                    return "true";
                } else if (replyStatus.contentEquals("FAIL")) {
                    return "error";
                } else {
                    // Any status other than OK or FAIL reaches onPostExecute's last branch, which
                    // shows the generic error.
                    return "hata";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String res) {

            if (pd != null)
                pd.dismiss();

            // "true" opens the main screen, "error" shows the server's text as a warning, and
            // "hata" or "false" show the generic error.
            if (res.contentEquals("true")) {
                startMainActivity();
            } else if (res.contentEquals("error")) {
                APP.show_status(NewAccountActivity.this, 2, replyDetail);
            } else {
                APP.show_status(NewAccountActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    class ConnectionCity extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> arg = new ArrayList<>();

            results_city = new ArrayList<>();

            // During registration there is usually no signed-in user, so "0" is sent.
            arg.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));

            String res = APP.post(arg, APP.path + "/get_city_list.php");

            if (res == null || res.contentEquals("fail")) {
                return "false";
            }

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(res.getBytes()));

                int len = doc.getElementsByTagName("row").getLength();

                for (int i = 0; i < len; i++) {
                    // part1 holds rows separated by "[##]", and each row holds fields separated by
                    // "[#]". For example, "a[#]b[##]c[#]d" gives two cities.
                    cityRows = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");
                }

                // An empty part1 splits into [""], which leaves the list empty.
                if (!cityRows[0].contentEquals("")) {
                    for (int i = 0; i < cityRows.length; i++) {
                        String[] itemData = cityRows[i].split("\\[#\\]");

                        // Missing fields become "", so a row with no "[#]" still yields an item.
                        CityDataItem cItem = new CityDataItem(itemData.length > 0 ? itemData[0] : "", itemData.length > 1 ? itemData[1] : "");

                        results_city.add(cItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String res) {

            if (pd != null)
                pd.dismiss();

            // Success is silent; only failures show a dialog.
            if (!res.contentEquals("true")) {
                APP.show_status(NewAccountActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }


    class rvCityAdapter extends RecyclerView.Adapter<rvCityAdapter.GroceryViewHolder> {


        public rvCityAdapter() {

        }


        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false);

            return new GroceryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {


            // The click writes the name of the item at this position into tvCity, which validate
            // later reads as mCity.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cityDialog.dismiss();
                    tvCity.setText(results_city.get(position).getCityName());
                }
            });

            holder.title.setText(results_city.get(position).getCityName());
        }


        @Override
        public int getItemCount() {
            return results_city.size();
        }


        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            MyTextView title;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.llRootButton);
                title = itemView.findViewById(R.id.tvName);
            }

        }

    }
}
