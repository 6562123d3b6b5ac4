/*
 * Loads a feedback form from the server, builds one star-rating row per question and posts the
 * chosen ratings back. onCreate shows a progress dialog and starts Connection, which reads the
 * title, questions, scores and labels from Base64 fields in an XML reply. Its onPostExecute then
 * calls showForm, shows a no-form notice that closes the activity, or shows a connection error.
 * showForm drops the first score and label entry, sizes each rating bar to the remaining scores
 * and keeps the caption beside it in step. Tapping send joins the ratings of lyFrom's rows into a
 * comma list that Connection2 posts with the user's details.
 */
package cy.limonist.lightlife.activity.account;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.w3c.dom.Document;

public class FeedBackActivity extends AppCompatActivity {


    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.lyFrom)
    LinearLayout lyFrom;
    @BindView(R.id.laySend)
    LinearLayout laySend;

    private TransparentProgressDialog pd;

    /**
     * Written by Connection2 in the background and read in its onPostExecute.
     */
    private String sendStatus;

    private String sendMessage;

    public boolean is_have_image = false;

    Uri new_image_uri;

    String new_image_name = "";
    String new_image_path = "";
   int mySize;
    /**
     * Filled by Connection off the UI thread and read on it afterwards; formQuestions stays null
     * until a reply has been parsed.
     */
    public String[] formQuestions, formScores, formLabels;
    public String activityTitle;
    /**
     * Comma-separated whole star counts, one per question in row order.
     */
    public String rating;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

       // Binding comes before the task starts so the views exist when onPostExecute fills them.
       ButterKnife.bind(this);
        pd = new TransparentProgressDialog(FeedBackActivity.this, "", true);
        pd.show();
        is_have_image = false;
        // Starting the task before the listeners are attached is harmless, because onPostExecute
        // runs on the UI thread only after onCreate returns.
        new Connection().execute("");

        rating = "";

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        laySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No form was loaded, so there is nothing to send
                if (formQuestions == null)
                    return;
                rating = "";
                // Collect the ratings of all questions as a comma separated list
                for(int i = 0; i <formQuestions.length; i++){
                    // Child i of lyFrom is taken as the row for question i, which holds because
                    // showForm adds rows in question order.
                    View row = lyFrom.getChildAt(i);
                    MaterialRatingBar ratingBar = row.findViewById(R.id.rating_bar);
                    // The cast truncates the float rating; for example ratings 4, 2 and 5 give
                    // "4,2,5".
                    float s =ratingBar.getRating();
                    if(i == 0)
                        rating = String.valueOf((int) s);
                    else
                        rating = rating +","+(int) s;
                }
                pd.show();
                // Connection2 reads the rating field built just above from its background thread.
                new Connection2().execute();
            }
        });
    }

    private class Connection2 extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(APP.main_user.getId())));
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(rating)));
            // param3 is always the Base64 form of an empty string.
            nameValuePairs.add(new Pair<>("param3", APP.base64Encode("")));
            nameValuePairs.add(new Pair<>("name", APP.base64Encode(APP.main_user.getName())));
            nameValuePairs.add(new Pair<>("phone", APP.base64Encode(APP.main_user.getMobile())));
            nameValuePairs.add(new Pair<>("mail", APP.base64Encode(APP.main_user.getEmail())));
            nameValuePairs.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.base64Encode("A")));

            String reply = APP.post(nameValuePairs, APP.path + "/send_feedback.php");

            // A null reply or the text "fail" counts as a connection failure.
            if(reply == null || reply.contentEquals("fail")) return "false";
            else
            {
                try
                {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    Document doc = db.parse(new ByteArrayInputStream(reply.getBytes()));

                    // Each pass reads part1 and part2 from the whole document, so the status is
                    // whatever APP.getElement returns; if no row exists and sendStatus is null,
                    // the throw is caught as "false".
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++)
                    {
                        sendStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        sendMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                    }

                    // Only "OK" and "FAIL" carry the server's message through; any other status
                    // gives the generic error.
                    if(sendStatus.contentEquals("OK"))
                        return "true";
                    else if(sendStatus.contentEquals("FAIL"))
                        return "error";
                    else
                        return "false";
                }
                catch (Exception e){
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pd != null)
                pd.dismiss();

            // Code 0 shows the server's success message, code 2 its failure message, and code 1 a
            // local error text.
            if(result.contentEquals("true"))
                APP.show_status(FeedBackActivity.this, 0, sendMessage);
            else if(result.contentEquals("error"))
                APP.show_status(FeedBackActivity.this, 2, sendMessage);
            else
                APP.show_status(FeedBackActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }

    private class Connection extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(APP.main_user.id)));
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<>("param3", APP.base64Encode("A")));

            // The form is requested for the current user and language.
            String reply = APP.post(nameValuePairs, APP.path + "/get_feedback_android.php");

            if(reply == null || reply.contentEquals("fail")) return "false";
            else
            {
                try{
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    Document doc = db.parse(new ByteArrayInputStream(reply.getBytes()));
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++)
                    {
                        activityTitle = APP.base64Decode(APP.getElement(doc, "part1"));
                        // Questions are split on the literal "[#]", with the brackets escaped for
                        // the regex, while scores and labels are split on "-"; for example part3
                        // "x-1-2-3" gives ["x","1","2","3"].
                        formQuestions = APP.base64Decode(APP.getElement(doc, "part2")).split("\\[#\\]");
                        formScores = APP.base64Decode(APP.getElement(doc, "part3")).split("-");
                        formLabels = APP.base64Decode(APP.getElement(doc, "part4")).split("-");
                    }

                    // Only the first question is checked: an empty part2 splits to [""] and gives
                    // "empty", while null arrays after a reply with no rows throw and give
                    // "false".
                    if(!formQuestions[0].contentEquals(""))
                        return "true";
                    else
                        return "empty";
                }
                catch (Exception e){
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pd != null)
                pd.dismiss();

            if(result.contentEquals("true"))
                showForm();
            else if(result.contentEquals("empty"))
                APP.show_status_with_dismiss(FeedBackActivity.this, 2, getString(R.string.s_no_active_form), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            else
                APP.show_status(FeedBackActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
        }
    }

    private void showForm(){

        tvActivityTitle.setText(activityTitle);

        // The first entry of the score and label lists is skipped
        final String[] scores = new String[formScores.length-1];
        // showForm needs at least two score entries and at least as many label entries as scores,
        // because the loop indexes formLabels by formScores' length and labels[0] is read below.
        final String[] labels = new String[formLabels.length-1];

        // For example formScores ["x","1","2","3"] becomes scores ["1","2","3"], with labels
        // shifted the same way.
        for(int i =1; i < formScores.length;i++){
            scores[i-1] = formScores[i];
            labels[i-1] = formLabels[i];
        }
        for(int i = 0; i<formQuestions.length; i++){
            View row = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.item_feedback, null,false);
            MyTextView tvQuestion = row.findViewById(R.id.tv1);
            tvQuestion.setText(Html.fromHtml(formQuestions[i]));
            MyTextView tvScore = row.findViewById(R.id.tv2);
            // The caption starts at the lowest level; with three scores it reads labels[0]
            // followed by " (1/3)" when scores[0] is "1".
            tvScore.setText(labels[0]+" ("+scores[0]+"/"+scores.length+")");
            MaterialRatingBar bar = row.findViewById(R.id.rating_bar);
            // One star per remaining score, so three scores give three stars.
            bar.setNumStars(scores.length);
            bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A rating below 1 is pushed back to 1; otherwise rating 3 picks index 2, so
                    // the caption shows labels[2] and scores[2].
                    if(rating < 1){
                        ratingBar.setRating(1);
                    }else{
                        int x = (int) rating;
                        x = x -1;
                        tvScore.setText(labels[x]+" ("+scores[x]+"/"+scores.length+")");
                    }
                }
            });
            // The rating is read before the touch is handled, so the caption first reflects the
            // earlier value; forwarding to onTouchEvent and returning its result keeps dragging
            // working.
            bar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float s = bar.getRating();
                    if(s < 1){
                        bar.setRating(1);
                    }else{
                        int x = (int) s;
                        x = x -1;
                        tvScore.setText(labels[x]+" ("+scores[x]+"/"+scores.length+")");
                    }
                    return bar.onTouchEvent(event);
                }
            });
            // Every row starts at one star, so each question contributes at least 1 to the sent
            // list.
            bar.setRating(1);
            // Rows are added in question order, which the send handler's index-based lookup
            // depends on.
            lyFrom.addView(row);
        }
    }

}
