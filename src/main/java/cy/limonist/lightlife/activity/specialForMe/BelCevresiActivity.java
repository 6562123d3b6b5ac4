/*
 * Lets the user set a waist and a hip measurement in centimetres on two seek bars and pick a
 * gender, sends them to the server and shows the returned result in a dialog. On start, getData
 * runs the Connection task, which posts the user id, language and type, then uses the reply's
 * limits to set the seek bars' ranges and labels. The calculate button calls setData only once
 * waist, hip and gender are all non-zero. ConnectionSetData then posts those choices and, on
 * success, copies the reply into values and description for showValues. Both tasks share the
 * progress dialog pd: each is shown before its task starts and dismissed in that task's
 * onPostExecute.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.app.Dialog;
import android.content.Context;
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

public class BelCevresiActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{

    @BindView(R.id.tvActivityTitle)  MyTextView tvActivityTitle;
    @BindView(R.id.layBack) LinearLayout layBack;
    @BindView(R.id.dynamicSeekbar) DynamicSeekBarView waistBar;
    @BindView(R.id.dynamicSeekbar1) DynamicSeekBarView hipBar;
    @BindView(R.id.layCalculete) LinearLayout layCalculete;
    @BindView(R.id.imgWoman) ImageView imgWoman;
    @BindView(R.id.imgMan) ImageView imgMan;
    @BindView(R.id.imgWomanCheck) ImageView imgWomanCheck;
    @BindView(R.id.imgManCheck) ImageView imgManCheck;

    private TransparentProgressDialog pd;
    /**
     * id, name and type come from the intent; the rest are base64-decoded reply elements that stay
     * null until one of the two network tasks assigns them.
     */
    String id,name,type,
            replyStatus,replyDescription,replyValue,
            maxWaist,maxHip;
    String startWaist,startHip,values,description;
    /**
     * Zero means "not chosen yet", which is what the calculate button checks; myGender becomes 1
     * for man and 2 for woman. myAge is not changed anywhere in this class, so it is always sent
     * as 0.
     */
    int myAge,myGender,myHip,myWaist;
    final Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bel_cevresi);
        ButterKnife.bind(this);

        pd = new TransparentProgressDialog(BelCevresiActivity.this,"",true);

        // type is posted by both tasks, and name becomes the title, shown in capitals.
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        type=getIntent().getStringExtra("type");

        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);

        myAge=0;
        myGender=0;
        myHip=0;
        myWaist=0;

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The two gender images act as a radio pair: each shows its own check mark, hides the
        // other one and sets myGender.
        imgMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgManCheck.setVisibility(View.VISIBLE);
                imgWomanCheck.setVisibility(View.GONE);
                myGender=1;
            }
        });
        imgWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgManCheck.setVisibility(View.GONE);
                imgWomanCheck.setVisibility(View.VISIBLE);
                myGender=2;
            }
        });

        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order waist, hip, gender, so only the first missing value is
                // reported; e.g. waist 80, hip 0, gender 1 shows the hip message and sends
                // nothing.
                if (myWaist==0){
                    APP.show_status(BelCevresiActivity.this,1,getResources().getString(R.string.bel));
                }else if (myHip==0){
                    APP.show_status(BelCevresiActivity.this,1,getResources().getString(R.string.kalce));
                }else if (myGender==0){
                    APP.show_status(BelCevresiActivity.this,1,getResources().getString(R.string.cinsiyet));
                }else {
                    setData();
                }
            }
        });

        waistBar.setSeekBarChangeListener(this);
        hipBar.setSeekBarChangeListener(this);
        // Each listener copies the progress into its info label and into myWaist or myHip; e.g.
        // dragging to 85 shows "85 Cm" and stores 85, which is the value setData later sends.
        waistBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                waistBar.setInfoText(i+ " Cm", i);
                myWaist=i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hipBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                hipBar.setInfoText(i+ " Cm", i);
                myHip=i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Requests the seek bar limits once the views are bound and all listeners are set.
        getData();
    }

    /**
     * Connection.onPostExecute dismisses this dialog whether the request succeeded or not.
     */
    private void getData() {
        pd.show();
        new Connection().execute("");
    }

    /**
     * Reached only after the calculate listener's checks pass; ConnectionSetData.onPostExecute
     * dismisses the dialog.
     */
    private void setData() {
        pd.show();
        new ConnectionSetData().execute("");
    }

    /**
     * Builds a cancelable full-screen dialog with a transparent window background; values and
     * description must already be set, which ConnectionSetData.onPostExecute does just before
     * calling this.
     */
    private void showValues(){
        final Dialog resultDialog = new Dialog( this, android.R.style.Theme_Black_NoTitleBar);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        LinearLayout lay = resultDialog.findViewById(R.id.main);
        LinearLayout layInfo = resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose = resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues = resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription = resultDialog.findViewById(R.id.tvDescription);

        tvValues.setText(getString(R.string.result1)+" "+values);
        tvDescription.setText(description);

        // When the server sent an empty description, the info row is hidden and only the value
        // line remains.
        if (description.contentEquals("")){
            layInfo.setVisibility(View.GONE);
        }else {
            layInfo.setVisibility(View.VISIBLE);
        }

        // Tapping the main layout or the close row dismisses the dialog, as do a touch outside it
        // and the back key.
        lay.setOnClickListener(new View.OnClickListener() {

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

    /**
     * Fetches the limits for this type; doInBackground returns "true" or "false" as text, and
     * onPostExecute acts on it on the UI thread.
     */
    class Connection extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            String status="";
            List<Pair> params = new ArrayList<Pair>();
            // With no signed-in user the id "0" is sent; every parameter is base64-encoded before
            // posting, and param3 is the fixed value "A".
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            params.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param3", APP.base64Encode("A")));
            params.add(new Pair<>("param4",APP.base64Encode(type)));
            String res = APP.post(params, APP.path + "/special_for_you/get_value_for_step.php");
            // A null response or the literal text "fail" skips parsing and returns "false".
            if (res!=null && !res.contentEquals("fail")) {
                try {
                    DocumentBuilder builder= DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc =  builder.parse(new ByteArrayInputStream(res.getBytes()));
                    // The fields are assigned only when the reply contains at least one row
                    // element.
                    for(int k=0;k<doc.getElementsByTagName("row").getLength();k++) {
                        replyStatus=APP.base64Decode(APP.getElement(doc, "part1"));
                        APP.base64Decode(APP.getElement(doc, "part2"));
                        maxWaist=APP.base64Decode(APP.getElement(doc, "part3"));
                        APP.base64Decode(APP.getElement(doc, "part4"));
                        APP.base64Decode(APP.getElement(doc, "part5"));
                        startWaist=APP.base64Decode(APP.getElement(doc, "part6"));
                        maxHip=APP.base64Decode(APP.getElement(doc, "part9"));
                        APP.base64Decode(APP.getElement(doc, "part10"));
                        APP.base64Decode(APP.getElement(doc, "part11"));
                        startHip=APP.base64Decode(APP.getElement(doc, "part12"));
                    }

                    // Success depends only on part1 decoding to a non-empty string. Parse errors
                    // and a null replyStatus land in the catch below and return "false".
                    if (!replyStatus.contentEquals("")){
                        status="true";
                    }else {
                        status="false";
                    }
                    return  status;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            else
            {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd!=null){
                pd.dismiss();
            }
            if (result.contentEquals("true")){
                // The waist bar first takes startWaist as its max, and maxWaist replaces it when
                // both are set, with the label placed at startWaist; e.g. start "70" and max "150"
                // give max 150 and "70 Cm" at 70. Integer.valueOf throws on non-numeric text, here
                // on the UI thread.
                if (!startWaist.contentEquals("")){
                    waistBar.setMax(Integer.valueOf(startWaist));
                }
                if (!maxWaist.contentEquals("") && !startWaist.contentEquals("")){
                    waistBar.setMax(Integer.valueOf(maxWaist));
                    waistBar.setInfoText(startWaist + " Cm", Integer.parseInt(startWaist));
                }
                // The hip bar follows the same steps but places its label at maxHip; e.g. start
                // "80" and max "140" give max 140 and "140 Cm" at 140.
                if (!startHip.contentEquals("")){
                    hipBar.setMax(Integer.valueOf(startHip));
                }
                if (!maxHip.contentEquals("")){
                    hipBar.setMax(Integer.valueOf(maxHip));
                    hipBar.setInfoText(maxHip + " Cm", Integer.parseInt(maxHip));
                }
            }else {
                // Every failure, including a parse error or a missing part1, ends in this generic
                // connection error message.
                APP.show_status(BelCevresiActivity.this,1,getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Posts the chosen gender, waist, hip and age for this type and reads back a status, a
     * description and a value.
     */
    class ConnectionSetData extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            String status="";
            List<Pair> params = new ArrayList<Pair>();
            // The parameter order differs from Connection: type is param2 here, and param6 is
            // always an empty string.
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            params.add(new Pair<>("param2", APP.base64Encode(type)));
            params.add(new Pair<>("param3", APP.base64Encode(String.valueOf(myGender))));
            params.add(new Pair<>("param4", APP.base64Encode(String.valueOf(myWaist))));
            params.add(new Pair<>("param5", APP.base64Encode(String.valueOf(myHip))));
            params.add(new Pair<>("param6", APP.base64Encode("")));
            params.add(new Pair<>("param7", APP.base64Encode(String.valueOf(myAge))));

            String res = APP.post(params, APP.path + "/special_for_you/send_measure.php");
            if (res!=null && !res.contentEquals("fail")) {
                try {
                    DocumentBuilder builder= DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc =  builder.parse(new ByteArrayInputStream(res.getBytes()));
                    // Resetting replyStatus makes a reply with no row elements return "false"
                    // instead of reusing the status left by Connection.
                    replyStatus="";
                    for(int k=0;k<doc.getElementsByTagName("row").getLength();k++) {
                        replyStatus=APP.base64Decode(APP.getElement(doc, "part1"));
                        replyDescription=APP.base64Decode(APP.getElement(doc, "part2"));
                        replyValue=APP.base64Decode(APP.getElement(doc, "part3"));
                    }

                    if (!replyStatus.contentEquals("")){
                        status="true";
                    }else {
                        status="false";
                    }
                    return  status;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            else
            {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd!=null){
                pd.dismiss();
            }
            // The result fields are copied only on success, and showValues is called only from
            // here.
            if (result.contentEquals("true")){
                values=replyValue;
                description=replyDescription;
                showValues();
            }else {
                APP.show_status(BelCevresiActivity.this,1,getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * These methods do nothing; the waist and hip updates are done by the anonymous listeners set
     * in onCreate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
