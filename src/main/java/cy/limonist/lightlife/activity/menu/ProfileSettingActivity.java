/*
 * Lets the signed-in user edit their profile: name, surname, e-mail, phone and city are filled
 * from APP.main_user, checked by validate() and sent by Connection. A new photo goes through the
 * picker, a crop dialog and a confirmation before Connection2 uploads it. ConnectionCity loads the
 * city list once at start into results_city, which rvCityAdapter shows in the dialog built by
 * showCity. Each network task posts base64-encoded parameters and parses an XML reply; on an OK
 * status it replaces or updates APP.main_user and stores it as JSON under "USER" through
 * APP.editor. The progress dialog pd is shown before a save or upload and dismissed in each task's
 * onPostExecute.
 */
package cy.limonist.lightlife.activity.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.activity.account.ChangePasswordActivity;
import cy.limonist.lightlife.dialog.MyAlertDialog;
import cy.limonist.lightlife.dialog.MyCropImageDialog;
import cy.limonist.lightlife.dialog.MyZoomImageDialog;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MultipartRequest;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.extras.PhoneTextFormatter;
import cy.limonist.lightlife.model.CityDataItem;
import cy.limonist.lightlife.model.USER;
import cy.limonist.lightlife.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import siclo.com.ezphotopicker.api.EZPhotoPick;
import siclo.com.ezphotopicker.api.EZPhotoPickStorage;
import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

public class ProfileSettingActivity extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.editMail)
    EditText etMail;
    @BindView(R.id.editName)
    EditText etName;
    @BindView(R.id.editSurname)
    EditText etSurname;
    @BindView(R.id.editPhone)
    EditText etPhoneNumber;
    @BindView(R.id.tvCity)
    MyTextView tvCity;
    @BindView(R.id.laySave)
    LinearLayout laySave;
    @BindView(R.id.img_camera)
    ImageView img_camera;
    @BindView(R.id.layChangePass)
    LinearLayout layChangePass;
    @BindView(R.id.img)
    SimpleDraweeView img;

    /**
     * Recreated on each tap of the city field just before showCity(); it reads results_city at
     * bind time, so it shows whatever list ConnectionCity last delivered.
     */
    rvCityAdapter cityAdapter;

    /**
     * Set only after a crop produces an output; new_image_path is the cropped file that
     * Connection2 uploads, and new_image_name is the name of the originally picked photo, used as
     * the upload file name.
     */
    Uri new_image_uri;
    String new_image_name = "";
    String new_image_path = "";

    /**
     * Trimmed form values captured by validate(); Connection reads them in the background, so
     * validate() has to run before each save.
     */
    private String mMail;
    private String mPhoneNumber;
    private String mName;
    private String mSurname;
    private String mJob;

    /**
     * Results of the last save reply; both keep their previous values if the reply has no row
     * elements.
     */
    private String saveStatus;
    private String saveMessage;

    /**
     * Results of the last photo upload; on an OK status photoUrl becomes the user's image.
     */
    private String photoStatus;
    private String photoMessage;
    private String photoUrl;

    final Context context = ProfileSettingActivity.this;
    private TransparentProgressDialog pd;

    Dialog cityDialog;

    /**
     * Replaced wholesale by ConnectionCity.onPostExecute, even after a failed load, with whatever
     * cities were parsed.
     */
    ArrayList<CityDataItem> results_city = new ArrayList<>();
    /**
     * Records split from the reply's part1 text; null until a reply with at least one row has been
     * parsed.
     */
    String[] cityRecords;

    /**
     * Turns the picked photo's name into its absolute path under APP.file_prefix.
     */
    EZPhotoPickStorage ezPhotoPickStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        ButterKnife.bind(this);

        // The screen title comes from the launching intent's "title" extra.
        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        ezPhotoPickStorage = new
                EZPhotoPickStorage(ProfileSettingActivity.this);

        pd = new TransparentProgressDialog(this, "", true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        laySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save request starts only when every field passes; on failure validate() has
                // already put an error on the first bad field.
                if (validate()){
                    pd.show();
                    new Connection().execute("");
                } else {
                    Toast.makeText(context, "q", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Formats typing into the 15-character shape that validate() checks for, for example
        // 0(555) 123-4567.
        etPhoneNumber.addTextChangedListener(new PhoneTextFormatter(etPhoneNumber, "0(###) ###-####"));

        // The city list is fetched once here; if the picker is opened before the reply arrives,
        // the list stays empty until onPostExecute refreshes the adapter.
        new ConnectionCity().execute("");

        etMail.setText(APP.main_user.getEmail());
        etName.setText(APP.main_user.getName());
        etSurname.setText(APP.main_user.getSurname());
        etPhoneNumber.setText(APP.main_user.getMobile());
        tvCity.setText(APP.main_user.getCity());

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A fresh adapter is needed before showCity(), which attaches cityAdapter to
                    // the dialog's list.
                    cityAdapter = new rvCityAdapter();
                    showCity();
            }
        });

        img.setImageURI(APP.main_user.image);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooms the stored profile image from APP.main_user, not a just-cropped preview.
                MyZoomImageDialog zoomDialog = new MyZoomImageDialog(ProfileSettingActivity.this, APP.main_user.name + " " + APP.main_user.surname, APP.main_user.image, null, true);
                zoomDialog.show();
            }
        });

        layChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileSettingActivity.this, ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        img_camera = findViewById(R.id.img_camera);
        img_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(ProfileSettingActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(getString(R.string.s_cancel))
                        .setOtherButtonTitles(getString(R.string.s_camera), getString(R.string.s_photo_gallery))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 is the camera entry and 1 the gallery entry, in the
                                // order the titles were given; both store under APP.file_prefix at
                                // export size 1000, which is where onActivityResult looks for the
                                // result.
                                if(index == 0) {
                                    EZPhotoPickConfig config = new
                                            EZPhotoPickConfig();
                                    config.photoSource = PhotoSource.CAMERA;
                                    config.storageDir = APP.file_prefix;
                                    config.needToAddToGallery =
                                            true;
                                    config.exportingSize = 1000;

                                    EZPhotoPick.startPhotoPickActivity(ProfileSettingActivity.this, config);
                                }else if(index == 1){
                                    EZPhotoPickConfig config = new
                                            EZPhotoPickConfig();
                                    config.photoSource = PhotoSource.GALLERY;
                                    // Only the gallery pick also exports a 200-size thumbnail and
                                    // restricts selection to a single photo.
                                    config.needToExportThumbnail =
                                            true;
                                    config.isAllowMultipleSelect = false;
                                    config.storageDir = APP.file_prefix;
                                    config.exportingThumbSize = 200;
                                    config.exportingSize = 1000;

                                    EZPhotoPick.startPhotoPickActivity(ProfileSettingActivity.this, config);
                                }
                            }
                        }).show();
            }
        });


    }


    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Cancelled or failed picks are ignored, and the current image is left untouched.
        if (resCode != Activity.RESULT_OK)
            return;
        // request codes returned by the photo picker
        if (reqCode == 9068 || reqCode == 9067) {
            try {
                // An IOException here skips the crop step and leaves the image unchanged.
                new EZPhotoPickStorage(this).loadLatestStoredPhotoBitmap();
                // The picker returns only the file name; the full path is rebuilt from the same
                // storage directory set in the pick config.
                String photoName = data.getStringExtra("PICKED_PHOTO_NAME");
                String photoPath = ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(APP.file_prefix, photoName);
                Uri imageUri = Uri.fromFile(new File(photoPath));

                MyCropImageDialog cropDialog = new MyCropImageDialog(ProfileSettingActivity.this, imageUri);
                cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A null output means the crop was abandoned, so nothing changes.
                        if (cropDialog.output_uri != null){
                            // Shows the cropped image as a preview while the user decides whether
                            // to upload it.
                            img.setImageURI(cropDialog.output_uri);
                            new_image_uri = cropDialog.output_uri;
                            new_image_name = photoName;
                            new_image_path = cropDialog.output_path;


                            MyAlertDialog dialog = new MyAlertDialog(ProfileSettingActivity.this, R.drawable.user, getString(R.string.s_profile_photo), getString(R.string.s_profile_photo_desc), getString(R.string.s_add), getString(R.string.s_cancel), true);
                            dialog.setNegativeClicl(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Declining restores the image view from the stored user,
                                    // while the new_image fields keep the cropped values.
                                    dialog.dismiss();
                                    img.setImageURI(APP.main_user.image);
                                }
                            });
                            dialog.setPositiveClicl(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The upload runs only after confirmation; pd is dismissed
                                    // again by Connection2.onPostExecute.
                                    pd.show();
                                    new Connection2().execute("");
                                }
                            });
                            dialog.show();

                        }
                    }
                });
                cropDialog.show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showCity(){

        // A new full-screen dialog with a transparent background is built on each call, replacing
        // the reference in cityDialog that the adapter's row clicks dismiss.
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
        cityAdapter.notifyDataSetChanged();

        // Tapping the dialog's root layout closes it without choosing a city.
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        });

        cityDialog.show();

    }

    private class Connection  extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Parameter names and order form the request; param5 is the city text currently shown,
            // which may have been picked from the dialog, and param6 is the current user id.
            List<Pair<String, String>> arg = new ArrayList<>();
            arg.add(new Pair<>("param1", APP.base64Encode(mName)));
            arg.add(new Pair<>("param2", APP.base64Encode(mSurname)));
            arg.add(new Pair<>("param3", APP.base64Encode(mMail)));
            arg.add(new Pair<>("param4", APP.base64Encode(mPhoneNumber)));
            arg.add(new Pair<>("param5", APP.base64Encode(tvCity.getText().toString())));
            arg.add(new Pair<>("param6", APP.base64Encode(APP.main_user.id)));
            arg.add(new Pair<>("param7", APP.base64Encode("A")));
            arg.add(new Pair<>("param8", APP.base64Encode(APP.language_id)));

            String res = APP.post(arg, APP.path + "/account_panel/change_account_settings.php");

            // A null reply or the literal "fail" counts as a connection failure, reported as
            // "false".
            if (res == null || res.contentEquals("fail")) {
                return "false";
            }

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(res.getBytes()));

                int len = doc.getElementsByTagName("row").getLength();


                // Each pass reads the same part1 and part2 elements; with no row elements
                // saveStatus can still be null, its contentEquals call then throws, and the catch
                // reports "false".
                for (int i = 0; i < len; i++) {
                    saveStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    saveMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                }

                if (saveStatus.contentEquals("OK")){
                    // The new user keeps the id, image and pass of the current user, so only the
                    // edited fields and the city change before it is stored as JSON.
                    USER mainUser = new USER(APP.main_user.id, mName, mSurname, mMail, mPhoneNumber, tvCity.getText().toString(), APP.main_user.image, APP.main_user.pass);
                    APP.main_user = mainUser;
                    Gson gson = new Gson();
                    String json = gson.toJson(mainUser);
                    APP.editor.putString("USER", json);
                    APP.editor.commit();
                    return "true";
                } else {
                    return "error";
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

            // "true" reports saveMessage with status 0, "error" reports the server's message with
            // status 2, and any other result shows a generic connection error with status 1.
            if (res.contentEquals("true")) {
                APP.show_status(ProfileSettingActivity.this, 0, saveMessage);
            }  else if (res.contentEquals("error")) {
                APP.show_status(ProfileSettingActivity.this, 2, saveMessage);
            } else {
                APP.show_status(ProfileSettingActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }


        }
    }

    private boolean validate(){
        // Values are trimmed and stored before checking, so Connection sends exactly what was
        // validated.
        mMail = etMail.getText().toString().trim();
        mName = etName.getText().toString().trim();
        mSurname = etSurname.getText().toString().trim();
        mPhoneNumber = etPhoneNumber.getText().toString().trim();

        // Checks run in field order and stop at the first failure, so only one field shows an
        // error at a time.
        if (!Validator.mail(mMail)) {
            etMail.setError(getString(R.string.account_information_activity_mail_validate));
            return false;
        }
        if (!Validator.name(mName)) {
            etName.setError(getString(R.string.account_information_activity_name_validate));
            return false;
        }
        if (!Validator.name(mSurname)) {
            etSurname.setError(getString(R.string.account_information_activity_surname_validate));
            return false;
        }
        // Runs before getClearPhone, which relies on the parentheses and dash of the formatted
        // shape; 15 characters means 0(###) ###-#### with every digit filled.
        if (mPhoneNumber.length() != 15) {
            etPhoneNumber.setError(getString(R.string.account_information_activity_phone_validate));
            return false;
        }
        if (!Validator.phone(getClearPhone(mPhoneNumber))) {
            etPhoneNumber.setError(getString(R.string.account_information_activity_phone_validate));
            return false;
        }


        return true;
    }

    /**
     * Strips the leading 0 and the formatting: "0(555) 123-4567" splits on "(" to leave "555)
     * 123-4567", then on ")" to give "555", then " 123-4567" is trimmed and split on "-" into
     * "123" and "4567", returning "5551234567".
     */
    private String getClearPhone(String phone){
        String[] parts = phone.split("\\(");
        parts = parts[1].split("\\)");
        String result = parts[0];
        parts = parts[1].trim().split("-");
        result +=  parts[0] + parts[1];
        return result;
    }



    class  ConnectionCity extends AsyncTask<String, Void, String> {

        // Filled in the background, handed to the city list in onPostExecute
        private final ArrayList<CityDataItem> cities = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> arg = new ArrayList<>();

            // Sends "0" as the id when no user is loaded.
            arg.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));

            String res = APP.post(arg, APP.path + "/get_city_list.php");

            if (res == null || res.contentEquals("fail")) {
                return "false";
            }

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(res.getBytes()));

                int len = doc.getElementsByTagName("row").getLength();

                for (int i = 0; i < len; i++) {
                    // Records are separated by [##] and fields within a record by [#], so
                    // "a[#]b[##]c" yields the records "a[#]b" and "c".
                    cityRecords = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");
                }

                // An empty decoded text splits into a single empty record, which is skipped so
                // that no blank city is added.
                if (!cityRecords[0].contentEquals("")) {
                    for (int i = 0; i < cityRecords.length; i++) {
                        String[] itemData = cityRecords[i].split("\\[#\\]");

                        // Missing fields default to "", so the record "c" becomes an item built
                        // from "c" and "".
                        CityDataItem cItem = new CityDataItem(itemData.length > 0 ? itemData[0] : "",itemData.length > 1 ? itemData[1] : "");

                        cities.add(cItem);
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

            // The list is swapped in even when parsing failed partway, so any cities read before
            // the failure still appear.
            results_city = cities;
            // cityAdapter stays null until the city field is first tapped, so there is nothing to
            // refresh before then.
            if (cityAdapter != null)
                cityAdapter.notifyDataSetChanged();

            if (!res.contentEquals("true")) {
                APP.show_status(ProfileSettingActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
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


            // The listener captures the bound position; choosing a row only updates the city text,
            // which reaches the server with the next save.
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
            // Counts the current results_city, which can be replaced after this adapter was
            // created.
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

    private class Connection2  extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            // Sends the user id, the language id and the fixed "A" as strings, plus the cropped
            // file from new_image_path under the picked photo's name.
            MultipartRequest request = new MultipartRequest(ProfileSettingActivity.this);
            request.addString("param1", APP.base64Encode(APP.main_user.id));
            request.addString("param2", APP.base64Encode(APP.language_id));
            request.addString("param3", APP.base64Encode("A"));
            request.addFile("file", new_image_path, new_image_name);
            String response = request.execute(APP.path + "/account_panel/add_profile_image.php");

            if (response == null || response.contentEquals("fail")) {
                return "false";
            }

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes()));

                int len = doc.getElementsByTagName("row").getLength();


                // Same pattern as the save reply: each row pass overwrites status, message and URL
                // from the same elements.
                for (int i = 0; i < len; i++) {
                    photoStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    photoMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                    photoUrl = APP.base64Decode(APP.getElement(doc, "part3"));
                }

                if (photoStatus.contentEquals("OK")){
                    // The existing user object is updated in place with the URL the server
                    // returned, then stored as JSON under "USER".
                    USER mainUser = APP.main_user;
                    mainUser.setImage(photoUrl);

                    APP.main_user = mainUser;
                    Gson gson = new Gson();
                    String json = gson.toJson(mainUser);
                    APP.editor.putString("USER", json);
                    APP.editor.commit();

                    return "true";
                } else {
                    return "error";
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

            // On success the image view reloads from the server URL; on failure the cropped
            // preview stays on screen.
            if (res.contentEquals("true")) {
                img.setImageURI(APP.main_user.image);
            } else  if (res.contentEquals("error")) {
                APP.show_status(ProfileSettingActivity.this, 2, photoMessage);
            } else {
                APP.show_status(ProfileSettingActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }


}
