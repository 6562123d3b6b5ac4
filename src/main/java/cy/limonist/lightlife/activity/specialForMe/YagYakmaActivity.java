/*
 * A screen where the user picks an age on a seek bar; the age and the intent's type are posted to
 * a server, and the returned value and description are shown in a dialog. onCreate binds the
 * views, reads the id, name and type extras, and at once starts Connection, whose reply sets the
 * bar's maximum and starting position. Tapping layCalculete runs ConnectionSetData, which fills
 * replyValue and replyDescription; its onPostExecute copies them into values and description
 * before calling showValues. Both tasks share the progress dialog pd: it is shown right before
 * each execute and dismissed in onPostExecute whatever the outcome.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.ExerciseData;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class YagYakmaActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Filled from the Connection reply: startAge comes from part16 and is applied as the bar's
     * progress in onPostExecute, startHeight from part6 and startWeight from part12.
     */
    String startAge,startHeight,startWeight;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.dynamicSeekbar)
    DynamicSeekBarView ageBar;
    @BindView(R.id.layCalculete)
    LinearLayout layCalculete;
    /**
     * maxAge comes from part13 of the Connection reply and becomes the bar's maximum when it is
     * non-empty.
     */
    String id, name,type,maxAge;
    /**
     * myAge mirrors the bar's progress, and 0 means no age has been picked, which blocks the
     * calculation. Nothing in this class changes myGender from 0, so param3 is always the encoded
     * "0".
     */
    int myAge,myGender;
    private TransparentProgressDialog pd;
    private List<ExerciseData> exerciseList;
    String[] exerciseEntries;
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute on the main thread,
     * which AsyncTask runs only after doInBackground has returned.
     */
    String replyStatus,replyDescription,replyValue;
    /**
     * Copied from the reply fields only when ConnectionSetData succeeds; showValues reads them to
     * fill the result dialog.
     */
    private String values ,description;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yag_yakma);
        ButterKnife.bind(this);
        // One dialog instance serves both network tasks, so every execute is preceded by pd.show()
        // and every onPostExecute dismisses it.
        pd = new TransparentProgressDialog(this, "", true);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type=getIntent().getStringExtra("type");
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);
        exerciseList=new ArrayList<ExerciseData>();


        ageBar.setSeekBarChangeListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        myAge =0;
        myGender =0;


        ageBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bubble text and the stored age both follow the progress. For example,
                // dragging to 35 shows "35" at position 35 and sets myAge to 35, which
                // ConnectionSetData later sends as param7.
                ageBar.setInfoText(
                        "" + progress, progress);
                myAge =progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no age chosen, a status message is shown instead of a request, so the
                // server never receives an age of 0.
                if(myAge==0){
                    APP.show_status(YagYakmaActivity.this,1,getResources().getString(R.string.yass));
                }else {
                    pd.show();
                    new ConnectionSetData().execute("");
                }
            }
        });
        // Loads the bar's limits as soon as the screen opens; until that reply arrives the bar
        // keeps its layout defaults.
        pd.show();
        new Connection().execute("");
    }

    /**
     * Builds a full-screen, title-less dialog with a transparent background around
     * dialog_show_measure and fills it from values and description. Call it only after both fields
     * are set, as ConnectionSetData.onPostExecute does.
     */
    private void showValues() {
        final Dialog resultDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        LinearLayout layMain=resultDialog.findViewById(R.id.main);
        LinearLayout layInfo=resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose=resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues=resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription=resultDialog.findViewById(R.id.tvDescription);

        // The shown result is the result1 string, a space, then the server's value.
        tvValues.setText(getString(R.string.result1) + " "+values);
        tvDescription.setText(description);


        // When the server sent an empty description, the whole info block is hidden rather than
        // shown blank.
        if(description.contentEquals("")) layInfo.setVisibility(View.GONE);
        else layInfo.setVisibility(View.VISIBLE);

        // Tapping the main layout or the close area dismisses the dialog, as do back and an
        // outside touch, since it is cancelable.
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Sends the chosen age and type to send_measure.php and returns "true" or "false" as a string,
     * which onPostExecute compares.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // param1 is the logged-in user's id, or "0" when APP.main_user is null.
            params.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<String, String>("param2", APP.base64Encode(type)));
            params.add(new Pair<String, String>("param3", APP.base64Encode(String.valueOf(myGender))));
            // Params 4 to 6 are sent as encoded empty strings.
            params.add(new Pair<String, String>("param4", APP.base64Encode("")));
            params.add(new Pair<String, String>("param5", APP.base64Encode("")));
            params.add(new Pair<String, String>("param6", APP.base64Encode("")));
            params.add(new Pair<String, String>("param7", APP.base64Encode(String.valueOf(myAge))));
            String result = APP.post(params, APP.path + "/special_for_you/send_measure.php");
            // A null reply or the literal "fail" skips parsing and counts as failure.
            if (result != null && !result.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    // Entity references are kept as nodes instead of being replaced by their text.
                    documentBuilderFactory.setExpandEntityReferences(false);
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document doc = documentBuilder.parse(new ByteArrayInputStream(result.getBytes()));

                    int rowCount = doc.getElementsByTagName("row").getLength();
                    // Resetting replyStatus means a reply with no row elements leaves it empty and
                    // so yields "false".
                    replyStatus = "";
                    for (int i = 0; i < rowCount; i++) {
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        replyDescription = APP.base64Decode(APP.getElement(doc, "part2"));
                        replyValue = APP.base64Decode(APP.getElement(doc, "part3"));
                    }
                    // Success depends only on a non-empty part1; part2 and part3 may be empty.
                    if (replyStatus.contentEquals(""))
                        return "false";
                    return "true";

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "false";
                }
            } else return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) pd.dismiss();
            // On success the reply is copied into the fields showValues reads; otherwise the
            // generic connection error is shown.
            if (result.contentEquals("true")) {
                values =replyValue;
                description =replyDescription;
                showValues();
            } else {
                APP.show_status(YagYakmaActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Fetches the bar's setup for this type from get_value_for_step.php, sending the user id,
     * APP.language_id, the literal "A" and the type.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<String, String>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<String, String>("param3", APP.base64Encode("A")));
            params.add(new Pair<String, String>("param4", APP.base64Encode(type)));
            String result = APP.post(params, APP.path + "/special_for_you/get_value_for_step.php");
            if (result != null && !result.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    documentBuilderFactory.setExpandEntityReferences(false);
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document doc = documentBuilder.parse(new ByteArrayInputStream(result.getBytes()));

                    int rowCount = doc.getElementsByTagName("row").getLength();
                    for (int i = 0; i < rowCount; i++) {
                        // part7 is split on the literal "[##]"; the brackets are escaped because
                        // split takes a regular expression. For example, "a[##]b" becomes ["a",
                        // "b"].
                        exerciseEntries = APP.base64Decode(APP.getElement(doc, "part7")).split("\\[##\\]");
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        APP.base64Decode(APP.getElement(doc, "part2"));
                        APP.base64Decode(APP.getElement(doc, "part3"));
                        APP.base64Decode(APP.getElement(doc, "part4"));
                        APP.base64Decode(APP.getElement(doc, "part5"));
                        startHeight = APP.base64Decode(APP.getElement(doc, "part6"));
                        APP.base64Decode(APP.getElement(doc, "part9"));
                        APP.base64Decode(APP.getElement(doc, "part10"));
                        APP.base64Decode(APP.getElement(doc, "part11"));
                        startWeight = APP.base64Decode(APP.getElement(doc, "part12"));
                        maxAge = APP.base64Decode(APP.getElement(doc, "part13"));
                        APP.base64Decode(APP.getElement(doc, "part14"));
                        APP.base64Decode(APP.getElement(doc, "part15"));
                        startAge = APP.base64Decode(APP.getElement(doc, "part16"));


                    }

                    // As in ConnectionSetData, only a non-empty part1 counts as success.
                    if (replyStatus.contentEquals(""))
                        return "false";
                    return "true";

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "false";
                }
            } else return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) pd.dismiss();
            if (result.contentEquals("true")) {
                // Each limit is applied only when its string is non-empty, so an empty part13 or
                // part16 leaves that setting of the bar unchanged.
                if(!maxAge.contentEquals("")) ageBar.setMax(Integer.valueOf(maxAge));
                if(!startAge.contentEquals("")) ageBar.setProgress(Integer.valueOf(startAge));
            } else {
                APP.show_status(YagYakmaActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

}
