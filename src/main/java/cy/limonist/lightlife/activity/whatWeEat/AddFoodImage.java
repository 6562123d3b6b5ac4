/*
 * Lets the user take or pick a photo, crop it, and upload it with a meal's details. Picking goes
 * from showImagePicker to the photo picker activity, then onActivityResult, then
 * MyCropImageDialog, whose output sets myPhotoStatus and the new_image_* fields. Save checks the
 * fields in order, and then Connection posts them together with the cropped file as a multipart
 * request. Connection maps the reply to a code that onPostExecute shows. The m* values are read on
 * the UI thread before execute and used on the background thread.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.actionsheet.ActionSheet;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.MyCropImageDialog;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MultipartRequest;
import cy.limonist.lightlife.extras.MyTextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import siclo.com.ezphotopicker.api.EZPhotoPick;
import siclo.com.ezphotopicker.api.EZPhotoPickStorage;
import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

/**
 * Adds a meal entry for one meal of the day chosen in MainWhatWeEat (extras "id" = meal type,
 * "date" = yyyy-MM-dd, "title" = meal name): a photo picked and cropped as in AfterBefore, plus
 * the food name, portion and calories shown later in the eating history.
 */
public class AddFoodImage extends AppCompatActivity {

    LinearLayout layBack;
    MyTextView tvActivityTitle;
    MyTextView tvDate;
    ImageView imgFood;
    EditText etName;
    EditText etPortion;
    EditText etCalories;
    LinearLayout laySave;

    /**
     * type, date and title come from the starting intent; type and date are uploaded, and title
     * only fills the header.
     */
    String type, date, title;
    String mName, mPortion, mCalories;
    /**
     * Becomes 1 only once a crop has produced an output; until then, save refuses with the photo
     * message.
     */
    int myPhotoStatus = 0;
    /**
     * new_image_name comes from the picker; new_image_path is the cropped file, and that file is
     * what gets uploaded.
     */
    String new_image_name = "";
    String new_image_path = "";
    Uri new_image_uri;
    EZPhotoPickStorage ezPhotoPickStorage;
    private TransparentProgressDialog pd;
    String replyStatus, replyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food_image);

        layBack = findViewById(R.id.layBack);
        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        tvDate = findViewById(R.id.tvDate);
        imgFood = findViewById(R.id.imgFood);
        etName = findViewById(R.id.editName);
        etPortion = findViewById(R.id.editPortion);
        etCalories = findViewById(R.id.editCalories);
        laySave = findViewById(R.id.laySave);

        type = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        title = getIntent().getStringExtra("title");

        // Resolves the picked photo's name to a file path in onActivityResult.
        ezPhotoPickStorage = new EZPhotoPickStorage(this);
        pd = new TransparentProgressDialog(this, "", true);
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        tvDate.setText(date);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        laySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName = etName.getText().toString().trim();
                mPortion = etPortion.getText().toString().trim();
                mCalories = etCalories.getText().toString().trim();

                // Checks run in order: photo, name, then calories. The portion may be empty.
                if (myPhotoStatus == 0)
                    APP.show_status(AddFoodImage.this, 1, getResources().getString(R.string.photo));
                else if (mName.length() == 0)
                    etName.setError(getString(R.string.add_food_image_name_validate));
                else if (mCalories.length() == 0)
                    etCalories.setError(getString(R.string.add_food_image_calories_validate));
                else {
                    // Shown here and dismissed in onPostExecute, whatever the result.
                    pd.show();
                    new Connection().execute("");
                }
            }
        });
    }

    private void showImagePicker() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.s_cancel))
                .setOtherButtonTitles(getString(R.string.s_camera), getString(R.string.s_photo_gallery))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The index follows the order of setOtherButtonTitles: 0 is camera, 1 is gallery.
                if (index == 0) {
                    EZPhotoPickConfig ezPhotoPickConfig = new EZPhotoPickConfig();
                    ezPhotoPickConfig.photoSource = PhotoSource.CAMERA;
                    // The album must match the one onActivityResult looks the photo up in.
                    ezPhotoPickConfig.storageDir = APP.file_prefix;
                    ezPhotoPickConfig.needToAddToGallery = true;
                    ezPhotoPickConfig.exportingSize = 1000;
                    EZPhotoPick.startPhotoPickActivity(AddFoodImage.this, ezPhotoPickConfig);
                } else if (index == 1) {
                    EZPhotoPickConfig ezPhotoPickConfig = new EZPhotoPickConfig();
                    ezPhotoPickConfig.photoSource = PhotoSource.GALLERY;
                    ezPhotoPickConfig.needToExportThumbnail = true;
                    ezPhotoPickConfig.isAllowMultipleSelect = false;
                    ezPhotoPickConfig.storageDir = APP.file_prefix;
                    ezPhotoPickConfig.exportingThumbSize = 200;
                    ezPhotoPickConfig.exportingSize = 1000;
                    EZPhotoPick.startPhotoPickActivity(AddFoodImage.this, ezPhotoPickConfig);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, so any earlier photo and myPhotoStatus stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // request codes of the photo picker
        if (requestCode == 9068 || requestCode == 9067) {
            try {
                new EZPhotoPickStorage(this).loadLatestStoredPhotoBitmap();
                final String imageName = data.getStringExtra("PICKED_PHOTO_NAME");

                String albumName = APP.file_prefix;
                // Looks the photo up in the same album the picker was told to store into.
                String imagePath = ezPhotoPickStorage.getAbsolutePathOfStoredPhoto(albumName, imageName);
                File image = new File(imagePath);
                Uri imageUri = Uri.fromFile(image);

                final MyCropImageDialog cropDialog = new MyCropImageDialog(AddFoodImage.this, imageUri);
                cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the crop without output leaves the earlier photo and its
                        // fields untouched.
                        if (cropDialog.output_uri != null) {
                            imgFood.setImageURI(cropDialog.output_uri);
                            myPhotoStatus = 1;
                            new_image_uri = cropDialog.output_uri;
                            new_image_name = imageName;
                            new_image_path = cropDialog.output_path;
                        }
                    }
                });
                cropDialog.show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class Connection extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... data) {

            MultipartRequest multipartRequest = new MultipartRequest(AddFoodImage.this);
            // "0" is sent as the user id when no user is stored.
            multipartRequest.addString("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0"));
            multipartRequest.addString("param2", APP.base64Encode(type));
            multipartRequest.addString("param3", APP.base64Encode(date));
            multipartRequest.addString("param4", APP.base64Encode(mName));
            multipartRequest.addString("param5", APP.base64Encode(mPortion));
            multipartRequest.addString("param6", APP.base64Encode(mCalories));
            multipartRequest.addString("param7", APP.base64Encode(APP.language_id));
            multipartRequest.addString("param8", APP.base64Encode("A"));
            // Uploads the cropped file from new_image_path under the name the picker gave.
            multipartRequest.addFile("file", new_image_path, new_image_name);
            String resultXML = multipartRequest.execute(APP.path + "/what_today_eating/add_food_image.php");

            // Both no reply and the literal "fail" end as "false", which gives the generic error.
            if (resultXML == null || resultXML.contentEquals("fail"))
                return "false";

            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(resultXML.getBytes()));
                // Each pass reads the first part1 and part2, so every row count above zero gives
                // the same values.
                for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                    replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    replyMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                }
                // OK maps to "true", FAIL to "error" (the server's message shown as a warning),
                // and anything else to "hata".
                if (replyStatus.contentEquals("OK"))
                    return "true";
                else if (replyStatus.contentEquals("FAIL"))
                    return "error";
                else
                    return "hata";

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when parsing throws; it is reported as a connection error.
            return "false";
        }

        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // On success the server's message is shown, and the screen closes only when that
            // dialog is dismissed.
            if (result.contentEquals("true")) {
                // MainWhatWeEat reloads the day when it resumes
                APP.show_status_with_dismiss(AddFoodImage.this, 0, replyMessage, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else if (result.contentEquals("error"))
                APP.show_status(AddFoodImage.this, 2, replyMessage);
            else
                APP.show_status(AddFoodImage.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }
}
