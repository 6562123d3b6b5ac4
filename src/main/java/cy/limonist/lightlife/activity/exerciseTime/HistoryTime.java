/*
 * Shows the exercise-time history for one activity type. onCreate reads the intent extras, shows a
 * progress dialog and starts Connection. Connection posts the request on a background thread,
 * parses the XML reply into the shared totals and sessionList, and returns a status string.
 * onPostExecute then runs on the UI thread: it dismisses the dialog and, depending on that status,
 * fills the list and three animated pies, shows the empty layout, or reports a connection error.
 * The adapter is created in setData only after sessionList is filled, so rows are never bound from
 * a half-built list.
 */
package cy.limonist.lightlife.activity.exerciseTime;

import android.content.Context;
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.extras.PieAngleAnimation;
import cy.limonist.lightlife.extras.PieView;
import cy.limonist.lightlife.model.TimeData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HistoryTime extends AppCompatActivity {

    /**
     * Extras from the starting intent. type is sent to the server to pick the history, and image
     * is the icon shown on every row.
     */
    String id,title, type,image;

    /**
     * Filled only in Connection.doInBackground and read by the adapter once onPostExecute has
     * called setData; it starts empty in onCreate.
     */
    private List<TimeData> sessionList;

    /**
     * Connection sets these on the background thread and onPostExecute reads them. sessionRecords
     * holds one raw record per list row.
     */
    String totalHours,totalMinutes,totalSeconds,sessionRecords[];

    /**
     * Created in setData, so it stays null unless the request returns "true".
     */
    rvCategoryAdapter categoryAdapter;

    @BindView(R.id.layBack)LinearLayout layBack;
    @BindView(R.id.layFalse) LinearLayout layFalse;
    @BindView(R.id.layTrue)LinearLayout layTrue;
    @BindView(R.id.tvActivityTitle) MyTextView tvActivityTitle;
    @BindView(R.id.rvData)RecyclerView rvData;
    @BindView(R.id.animated_pie_view_1) PieView animated_pie_view_1;
    @BindView(R.id.animated_pie_view_2) PieView animated_pie_view_2;
    @BindView(R.id.animated_pie_view_3) PieView animated_pie_view_3;
    @BindView(R.id.tv1) MyTextView tv1;
    @BindView(R.id.tv2) MyTextView tv2;
    @BindView(R.id.tv3) MyTextView tv3;

    final Context context = this;
    /**
     * Shown just before the request starts and dismissed in onPostExecute whatever the result.
     */
    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_time);
        // Binding must come before any use of the annotated view fields, including the click
        // listener just below.
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getStringExtra gives null for a missing extra; the values are used as they arrive, with
        // no defaults.
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        type=getIntent().getStringExtra("type");
        image=getIntent().getStringExtra("image");

        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        sessionList = new ArrayList<>();

        pd = new TransparentProgressDialog(HistoryTime.this,"", true);
        pd.show();
        // doInBackground ignores its argument, so the empty string passed here has no effect.
        new Connection().execute("");
    }

    /**
     * Attaches a fresh adapter over sessionList to rvData and turns off its nested scrolling; it
     * must run on the UI thread after sessionList is filled.
     */
    private void setData() {
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setNestedScrollingEnabled(false);

        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one item_time_row per TimeData in sessionList, in list order.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {

        public rvCategoryAdapter() {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_time_row, parent, false);

            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, int position) {

            final TimeData item = sessionList.get(position);

            holder.llRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.tvDate1.setText(item.getTime());
            holder.tvDate2.setText(item.getAdded_time());

            // An empty third value shows as a dash, so that column is never blank.
            if(item.getRequest_time().contentEquals("")) {
                holder.tvDate3.setText("-");
            }
            else{
                holder.tvDate3.setText(item.getRequest_time());
            }
            // Every row gets the same icon, taken from the image extra rather than from the item.
            holder.ivIcon.setImageURI(Uri.parse(image));

        }

        @Override
        public int getItemCount() {
            return sessionList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            MyTextView tvDate1, tvDate2, tvDate3;
            SimpleDraweeView ivIcon;
            LinearLayout llRootButton;

           public GroceryViewHolder(View view) {
                super(view);
                llRootButton = view.findViewById(R.id.llRootButton);
                ivIcon = view.findViewById(R.id.ivIcon);
                tvDate1 = view.findViewById(R.id.tvDate1);
                tvDate2 = view.findViewById(R.id.tvDate2);
                tvDate3 = view.findViewById(R.id.tvDate3);
            }

        }

    }

    /**
     * Runs the request off the UI thread and reports through its result string: "true" when
     * records were parsed, "null" when the record string is empty, and "false" for no response, a
     * "fail" reply or any exception.
     */
    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            // Sends "0" as the user id when APP.main_user is null.
            String userId = APP.main_user != null ? APP.main_user.id : "0";
            // Each parameter value is Base64 encoded before posting, and the totals and records in
            // the reply are decoded the same way.
            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(userId)));
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(type)));
            nameValuePairs.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.base64Encode("A")));

            // A null response or the literal text "fail" is treated as failure and gives "false".
            String response = APP.post(nameValuePairs, APP.path + "/special_for_you/get_exercises_detail.php");

            if (response != null && !response.contentEquals("fail")){
                try {
                    DocumentBuilder mDocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputStream mInputStream = new ByteArrayInputStream(response.getBytes());
                    Document mDocument = mDocumentBuilder.parse(mInputStream);

                    // Each pass hands the whole document to APP.getElement rather than row j, so
                    // every pass assigns the same four values.
                    NodeList mRowNodeList = mDocument.getElementsByTagName("row");
                    for (int j = 0; j < mRowNodeList.getLength(); j++) {

                        totalHours = APP.base64Decode(APP.getElement(mDocument, "part1"));
                        totalMinutes = APP.base64Decode(APP.getElement(mDocument, "part2"));
                        totalSeconds = APP.base64Decode(APP.getElement(mDocument, "part3"));
                        // Records are separated by the literal [##]; the brackets are escaped
                        // because split takes a regular expression.
                        sessionRecords= APP.base64Decode(APP.getElement(mDocument, "part4")).split("\\[##\\]");

                    }
                    // If the response has no row elements, sessionRecords is never set, and the
                    // exception thrown here ends in "false".
                    if (!sessionRecords[0].contentEquals("")){

                        for(int i=0; i<sessionRecords.length; i++){
                            // Java's split drops trailing empty strings, so "a[#]b[#][#]" gives
                            // just two fields. Any missing field is filled with "", so TimeData
                            // always receives four values.
                            String[] fields = sessionRecords[i].split("\\[#\\]");
                            TimeData time = new TimeData(
                                    fields.length > 0 ? fields[0] : "" ,
                                    fields.length > 1 ? fields[1] : "" ,
                                    fields.length > 2 ? fields[2] : "" ,
                                    fields.length > 3 ? fields[3] : ""
                            );
                            sessionList.add(time);
                        }
                        return "true";
                    }
                    else{
                        // Reached when part4 decodes to an empty string, because split then
                        // returns a single empty element.
                        return "null";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }

            }
            else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before the result is checked, so it closes on every outcome.
            if (pd != null){
                pd.dismiss();
            }

            if (result.contentEquals("true")) {
                layFalse.setVisibility(View.GONE);
                layTrue.setVisibility(View.VISIBLE);

                // The list is bound before the pies are set up.
                setData();
                // Each total is applied only when it is non-empty, and a non-empty value must be a
                // decimal integer for parseInt. The hours pie keeps its default maximum, while
                // minutes and seconds are given 60; for example, a totalMinutes of "45" calls
                // setPercentage(45) with maximum 60.
                if (!totalHours.contentEquals("")) {

                    int value=Integer.parseInt(totalHours);
                    animated_pie_view_1.setPercentage(value);
                    animated_pie_view_1.setPercentageBackgroundColor(getResources().getColor(R.color.colorOrange));
                    PieAngleAnimation animation = new PieAngleAnimation(animated_pie_view_1);
                    animation.setDuration(3000); //This is the duration of the animation in millis
                    animated_pie_view_1.startAnimation(animation);
                    tv1.setText(totalHours);

                }
                if (!totalMinutes.contentEquals("")) {
                    int value=Integer.parseInt(totalMinutes);
                    animated_pie_view_2.setPercentage(value);
                    animated_pie_view_2.setMaxPercentage(60);
                    animated_pie_view_2.setPercentageBackgroundColor(getResources().getColor(R.color.colorAccent));
                    PieAngleAnimation animation = new PieAngleAnimation(animated_pie_view_2);
                    animation.setDuration(3000); //This is the duration of the animation in millis
                    animated_pie_view_2.startAnimation(animation);
                    tv2.setText(totalMinutes);
                }
                if (!totalSeconds.contentEquals("")) {
                    int value=Integer.parseInt(totalSeconds);
                    animated_pie_view_3.setPercentage(value);
                    animated_pie_view_3.setPercentageBackgroundColor(getResources().getColor(R.color.colorAccent1));
                    PieAngleAnimation animation = new PieAngleAnimation(animated_pie_view_3);
                    animation.setDuration(3000); //This is the duration of the animation in millis
                    animated_pie_view_3.setMaxPercentage(60);
                    animated_pie_view_3.startAnimation(animation);
                    tv3.setText(totalSeconds);

                }

            } else  if (result.contentEquals("null")) {
                // The server sent no session records, so the empty-state layout replaces the
                // content layout.
                layFalse.setVisibility(View.VISIBLE);
                layTrue.setVisibility(View.GONE);
            } else {

                // Covers "false". Neither layout's visibility is changed; only the status message
                // is shown.
                APP.show_status(HistoryTime.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }

}
