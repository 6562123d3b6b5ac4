/*
 * Collects height, weight, age and gender from three seek bars and two image toggles, sends them
 * to a server and shows the returned result in a dialog. onCreate binds the views, reads the type
 * from the intent and starts Connection, which fetches limits for that type and applies them to
 * the bars. The bar listeners and the gender taps write myHeight, myWeight, myAge and myGender.
 * The calculate button runs ConnectionSetData only when all four are non-zero. Both tasks post
 * base64-encoded pairs through APP.post and parse an XML reply, then hand the decoded fields to
 * the UI thread through shared fields such as replyStatus.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class BazalActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.dynamicSeekbar)
    DynamicSeekBarView heightBar;
    @BindView(R.id.dynamicSeekbar1)
    DynamicSeekBarView weightBar;
    @BindView(R.id.dynamicSeekbar2)
    DynamicSeekBarView ageBar;
    @BindView(R.id.layCalculete)
    LinearLayout layCalculete;
    @BindView(R.id.imgWoman)
    ImageView imgWoman;
    @BindView(R.id.imgMan)
    ImageView imgMan;
    @BindView(R.id.imgWomanCheck)
    ImageView imgWomanCheck;
    @BindView(R.id.imgManCheck)
    ImageView imgManCheck;

    /**
     * Progress overlay shown by getData and setData before each request and dismissed at the start
     * of both onPostExecute methods.
     */
    private TransparentProgressDialog pd;
    String id;
    /**
     * Taken from the intent extra "type"; it is sent as param4 to the limits request and as param2
     * to the measure request.
     */
    String type;
    String name;
    String values;
    /**
     * Inputs gathered from the UI, where 0 means not yet chosen and is rejected by the calculate
     * button; myGender is 1 after tapping the man image and 2 after tapping the woman image.
     */
    int myAge,myGender,myWeight,myHeight;
    String description;
    /**
     * Written by whichever task last ran doInBackground and read in that task's onPostExecute; a
     * non-empty replyStatus is what marks a reply as successful.
     */
    String replyStatus,replyDescription,replyValue;
    /**
     * Decoded limits from Connection, kept as strings; an empty string means the server gave no
     * value and the matching bar's limit is left as it was.
     */
    String maxAge,maxWeight,maxHeight,startHeight,startAge,startWeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bazal);
        ButterKnife.bind(this);
        pd = new TransparentProgressDialog(BazalActivity.this, "", true);

        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        type=getIntent().getStringExtra("type");
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);
        myAge=myGender=myWeight=myHeight=0;
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgManCheck.setVisibility(View.VISIBLE);
                imgWomanCheck.setVisibility(View.GONE);
                myGender=1;
            }
        });
        imgWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgManCheck.setVisibility(View.GONE);
                imgWomanCheck.setVisibility(View.VISIBLE);
                myGender=2;
            }
        });
        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, so only the first missing input is reported: with
                // height 170, weight 0 and age 0 the user sees the weight message. A bar never
                // moved still holds 0 and counts as missing.
                if(myHeight==0)
                    APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.hei));
                else if(myWeight==0)
                    APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.weih));
                else if(myAge==0)
                    APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.yass));
                else if(myGender==0)
                    APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.cinsiyet));
                else
                    setData();
            }
        });

        // The activity registers itself on each bar here, and each bar then gets its own anonymous
        // listener below; the activity's own callbacks have empty bodies.
        heightBar.setSeekBarChangeListener(this);

        weightBar.setSeekBarChangeListener(this);
        ageBar.setSeekBarChangeListener(this);
        heightBar.setSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        // Label and stored value follow the raw progress, so progress 172 shows
                        // "172 Cm" and sends 172 as the height.
                        heightBar.setInfoText(i + " Cm", i);
                        myHeight=i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        weightBar.setSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        // Weight uses the same scheme as height, e.g. progress 65 shows "65 Kg"
                        // and stores 65.
                        weightBar.setInfoText(i + " Kg", i);
                        myWeight=i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        ageBar.setSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        // Age is labelled with the bare number and no unit.
                        ageBar.setInfoText(i + "",i);
                        myAge=i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        // Limits are requested as soon as the screen is built, so the bars get their server ranges
        // before the user sets them.
        getData();
    }
    /**
     * Shows the overlay first, since the task's onPostExecute is what dismisses it.
     */
    private void getData() {
        pd.show();
        new Connection().execute("");
    }
    private void setData() {
        pd.show();
        new ConnectionSetData().execute("");
    }

    /**
     * Empty; progress is handled by the per-bar listeners set in onCreate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Posts the chosen measurements and returns the string "true" or "false" to onPostExecute. The
     * numbers are read from the activity fields when doInBackground runs, not when the button is
     * tapped.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            // Without a logged-in user the id "0" is sent. param6 is sent as an empty string and
            // the age goes in param7.
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(type)));
            params.add(new Pair<>("param3", APP.base64Encode(String.valueOf(myGender))));
            params.add(new Pair<>("param4", APP.base64Encode(String.valueOf(myHeight))));
            params.add(new Pair<>("param5", APP.base64Encode(String.valueOf(myWeight))));
            params.add(new Pair<>("param6", APP.base64Encode("")));
            params.add(new Pair<>("param7", APP.base64Encode(String.valueOf(myAge))));

            String result = APP.post(params, APP.path + "/special_for_you/send_measure.php");

            // A null reply or the literal text "fail" is treated as a connection error without
            // parsing.
            if (result == null || result.contentEquals("fail"))
                return "false";
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new ByteArrayInputStream(result.getBytes()));
                // Reset so that a reply with no row elements yields "false" instead of reusing the
                // status left by the limits request.
                replyStatus = "";
                // The reads do not use i, so every pass stores the same values returned by
                // APP.getElement for the whole document.
                for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                    replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    replyDescription = APP.base64Decode(APP.getElement(doc, "part2"));
                    replyValue = APP.base64Decode(APP.getElement(doc, "part3"));

                }
                if(!replyStatus.contentEquals("")){
                    return "true";
                }else{
                    return "false";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) pd.dismiss();
            if (s.contentEquals("true")) {
                // Copied into values and description because showValues reads those fields, not
                // the reply fields.
                values=replyValue;
                description=replyDescription;
                showValues();
            } else {
               APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Fetches the bar limits for the current type and language; param3 is always "A". The result
     * flag works as in ConnectionSetData.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param3", APP.base64Encode("A")));
            params.add(new Pair<>("param4", APP.base64Encode(type)));

            String result = APP.post(params, APP.path + "/special_for_you/get_value_for_step.php");

            if (result == null || result.contentEquals("fail"))
                return "false";
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new ByteArrayInputStream(result.getBytes()));
                // replyStatus is not reset here, so if no row elements exist it is still null on
                // first use; the contentEquals call then throws and the catch turns that into
                // "false".
                for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                    replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                    // Several parts are decoded and their results dropped; only part1, part3,
                    // part6, part9, part12, part13 and part16 are kept.
                    APP.base64Decode(APP.getElement(doc, "part2"));
                    maxHeight=APP.base64Decode(APP.getElement(doc, "part3"));
                    APP.base64Decode(APP.getElement(doc, "part4"));
                    APP.base64Decode(APP.getElement(doc, "part5"));
                    startHeight=APP.base64Decode(APP.getElement(doc, "part6"));
                    maxWeight=APP.base64Decode(APP.getElement(doc, "part9"));
                    APP.base64Decode(APP.getElement(doc, "part10"));
                    APP.base64Decode(APP.getElement(doc, "part11"));
                    startWeight=APP.base64Decode(APP.getElement(doc, "part12"));

                    maxAge=APP.base64Decode(APP.getElement(doc, "part13"));
                    APP.base64Decode(APP.getElement(doc, "part10"));
                    APP.base64Decode(APP.getElement(doc, "part11"));
                    startAge=APP.base64Decode(APP.getElement(doc, "part16"));
                }
                if(!replyStatus.contentEquals("")){
                    return "true";
                }else{
                    return "false";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) pd.dismiss();
            if (s.contentEquals("true")) {
                // For each bar the start value is set as the maximum first and then replaced by
                // the max value when present. For example, start 140 and max 220 leave the height
                // bar with max 220 labelled "140 Cm". The height label is set only when both
                // values exist.
                if (!startHeight.contentEquals(""))
                    heightBar.setMax(Integer.valueOf(startHeight));
                if (!maxHeight.contentEquals("") && !startHeight.contentEquals("")) {
                    heightBar.setMax(Integer.valueOf(maxHeight));
                    heightBar.setInfoText(startHeight + " Cm", Integer.parseInt(startHeight));
                }

                // Weight and age bars are labelled with their maximum rather than their start,
                // e.g. max weight 150 shows "150 Kg".
                if (!startWeight.contentEquals(""))
                    weightBar.setMax(Integer.valueOf(startWeight));
                if (!maxWeight.contentEquals("")) {
                    weightBar.setMax(Integer.valueOf(maxWeight));
                    weightBar.setInfoText(maxWeight + " Kg", Integer.parseInt(maxWeight));
                }

                if (!startAge.contentEquals(""))
                    ageBar.setMax(Integer.valueOf(startAge));
                if (!maxAge.contentEquals("")) {
                    ageBar.setMax(Integer.valueOf(maxAge));
                    ageBar.setInfoText(maxAge + "", Integer.parseInt(maxAge));
                }
            } else {
                // Shown for a null reply, "fail", a parse error or an empty status alike.
                APP.show_status(BazalActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
    /**
     * Builds a full-screen dialog with a transparent background, showing the result prefix
     * followed by values, and the description. A new dialog is created for each successful
     * calculation.
     */
    private void showValues() {
        final Dialog resultDialog;
        resultDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, since Android rejects window
        // feature requests once content has been added.
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = resultDialog.findViewById(R.id.main);
        LinearLayout layInfo = resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose = resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues = resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription = resultDialog.findViewById(R.id.tvDescription);


        tvValues.setText(getString(R.string.result1)+" "+values);
        tvDescription.setText(description);
        // An empty description hides the whole info block instead of showing an empty text area.
        if(description.contentEquals(""))
            layInfo.setVisibility(View.GONE);
        else
            layInfo.setVisibility(View.VISIBLE);
        // Tapping the dialog's root layout or the close layout dismisses it, in addition to back
        // presses and touches outside.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }
}
