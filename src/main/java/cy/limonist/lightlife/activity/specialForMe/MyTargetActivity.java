/*
 * Lets the user set a current weight and a target weight on two seek bars, then sends both to the
 * server and shows its reply. Moving either bar updates myWeight or myTargetWeight on the UI
 * thread. Tapping calculate checks that both are non-zero before showing the progress dialog and
 * starting Connection. Connection reads those two fields in the background, posts them and stores
 * the decoded reply. Its onPostExecute then dismisses the dialog and shows either the server
 * message or a generic error.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class MyTargetActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{
    @BindView(R.id.layBack)            LinearLayout     layBack;
    @BindView(R.id.tvActivityTitle)    MyTextView       tvActivityTitle;
    @BindView(R.id.layCalculete)       LinearLayout     layCalculete;
    @BindView(R.id.layTargetHistory)   LinearLayout     layTargetHistory;
    @BindView(R.id.dynamicSeekbar1)    DynamicSeekBarView   targetWeightSeekBar;
    @BindView(R.id.dynamicSeekbar)     DynamicSeekBarView   weightSeekBar;

    private TransparentProgressDialog pd;
    /**
     * Both start at 0 and change only in the seek bar listeners installed in onCreate. A 0 in
     * either one blocks calculate.
     */
    int myWeight,myTargetWeight;

    /**
     * Holds the decoded status ("part1") and message ("part2") from the last reply.
     */
    String replyStatus,replyMessage;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_target);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        // The same dialog instance is shown on every calculate tap and dismissed when each request
        // finishes.
        pd = new TransparentProgressDialog(MyTargetActivity.this,"",true);

        // Opens TargetHistory without passing any extras.
        layTargetHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startActivity(new Intent(MyTargetActivity.this,TargetHistory.class)); }
        });

        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current weight is checked before the target weight, so when both are 0 only
                // the weih message appears.
                if(myWeight==0)
                    APP.show_status(MyTargetActivity.this,1,getResources().getString(R.string.weih));

                else if(myTargetWeight ==0)
                    APP.show_status(MyTargetActivity.this,1,getResources().getString(R.string.weih1));

                else
                {
                    pd.show();
                    // Every valid tap starts a new task, and nothing stops two requests from
                    // running at once.
                    new Connection().execute("");
                }

            }
        });

        //My Weight
        weightSeekBar.setSeekBarChangeListener(this);
        // With a maximum of 220 and integer progress, the weight runs from 0 to 220 kg in steps of
        // 1.
        weightSeekBar.setMax(220);
        weightSeekBar.setProgress(30);

        // This listener is installed after setProgress(30), so that initial value is not written
        // to myWeight here. Moving the bar to 85 sets myWeight to 85 and passes "85 Kg" and 85 to
        // setInfoText.
        weightSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                weightSeekBar.setInfoText(progress+" Kg", progress);
                myWeight = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //My Target Weight
        targetWeightSeekBar.setSeekBarChangeListener(this);
        // Same range as the current-weight bar: 0 to 220 kg in whole kilograms.
        targetWeightSeekBar.setMax(220);
        targetWeightSeekBar.setProgress(30);

        // Installed after setProgress(30), as with the current-weight bar. It writes the chosen
        // value to myTargetWeight and shows it as "N Kg".
        targetWeightSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                targetWeightSeekBar.setInfoText(progress+" Kg", progress);
                myTargetWeight = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Registered on both bars in onCreate before the anonymous listeners, and does nothing.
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
     * Posts the user id and both weights, each base64-encoded, and keeps the decoded reply in
     * replyStatus and replyMessage for onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... urls)
        {
            List nameValuePairs = new ArrayList<>();
            // The parameter order is: 1 user id, or "0" with no user; 2 current weight; 3 an empty
            // string; 4 target weight; 5 language id; 6 version.
            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user == null ? "0" : APP.main_user.id) ));
            // The weight is read when the task runs, so 85 is sent as the text "85" after
            // encoding.
            nameValuePairs.add(new Pair("param2",APP.base64Encode(String.valueOf(myWeight))));
            nameValuePairs.add(new Pair("param3",APP.base64Encode("")));
            nameValuePairs.add(new Pair("param4",APP.base64Encode(String.valueOf(myTargetWeight))));
            nameValuePairs.add(new Pair("param5",APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param6",APP.base64Encode(APP.version)));

            // A null reply or the literal "fail" skips parsing and returns "false".
            String responseText = APP.post(nameValuePairs, APP.path+"/special_for_you/send_target_weight.php");

            if (responseText != null && !responseText.contentEquals("fail"))
            {
                try
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(responseText.getBytes()));

                    // replyStatus and replyMessage are assigned only when the reply has at least one
                    // "row" element. Otherwise they stay null, so an earlier reply's status is not kept.
                    replyStatus = replyMessage = null;
                    for (int i=0 ; i < doc.getElementsByTagName("row").getLength() ; i++)
                    {
                        replyStatus = APP.base64Decode(APP.getElement(doc,"part1"));
                        replyMessage = APP.base64Decode(APP.getElement(doc,"part2"));
                    }

                    // "true" means the reply was parsed, not that the server accepted it.
                    // Acceptance is judged from replyStatus in onPostExecute.
                    return "true";
                }
                catch (Exception e)
                {
                    // Any parse error is logged and falls through to "false".
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before any status is shown, whatever the result.
            if(pd!=null)
                pd.dismiss();

            if (result.contentEquals("true"))
            {
                // Only the status "OK" shows replyMessage as a success message. Any other status,
                // or none, shows the generic error.
                if (replyStatus != null && replyStatus.contentEquals("OK") )
                {
                    // Status kind 0 shows the server's own message text.
                    APP.show_status(MyTargetActivity.this,0,replyMessage);
                }
                else
                {
                    APP.show_status(MyTargetActivity.this,1,getResources().getString(R.string.s_unexpected_connection_error_has_occured));
                }
            }
            else
            {
                // A network failure, a "fail" reply or a parse error all end in this same generic
                // error.
                APP.show_status(MyTargetActivity.this,1,getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
