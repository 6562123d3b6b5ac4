/*
 * Calculates calories for an exercise. On start, a background request fetches the exercise choices
 * and the ranges of the time and weight sliders. The user then picks an exercise from a dialog
 * list, sets minutes and kilograms, and taps calculate, which posts those values and shows the
 * reply in a result dialog. The two AsyncTask classes do the network work, and each one shows the
 * shared progress dialog before it starts and dismisses it in onPostExecute. State moves through
 * activity fields: Connection fills exerciseList and the slider limits, the adapter's row click
 * sets exerciseValue, the slider listeners set myTime and myWeight, and ConnectionSetData fills
 * replyValue and replyDescription for showValues.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.app.Dialog;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

/**
 * Implements the seek bar listener itself, but its own three callbacks are empty; the listeners
 * that do the work are the anonymous ones set in onCreate.
 */
public class CaloriesActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * id, name and type come from the launching Intent; type is sent as a parameter in both server
     * requests.
     */
    String id,name,type,info;
    /**
     * Slider values stay zero until a slider moves, and a zero time or weight blocks the calculate
     * request. myGender is only assigned in onCreate, so it is always sent as 0.
     */
    int myTime, myWeight, myGender;
    /**
     * Filled by Connection from part7 and read by position by the adapter.
     */
    private List<ExerciseData> exerciseList;
    private TransparentProgressDialog pd;
    Dialog exerciseDialog;
    @BindView(R.id.tvActivityTitle) MyTextView tvActivityTitle;
    @BindView(R.id.layBack) LinearLayout layBack;
    @BindView(R.id.layEx) LinearLayout layEx;
    @BindView(R.id.dynamicSeekbar) DynamicSeekBarView timeBar;
    @BindView(R.id.dynamicSeekbar1) DynamicSeekBarView weightBar;
    @BindView(R.id.layCalculete) LinearLayout layCalculete;
    @BindView(R.id.tvType) MyTextView tvType;
    /**
     * The last part7 split on [##], one string per exercise.
     */
    String[] exerciseEntries;
    String replyStatus, replyDescription, replyValue;
    /**
     * Limits from the first reply, kept as text; onPostExecute parses the weight and time values
     * as integers.
     */
    String maxWeight, maxTime, maxAge, startWeight, startTime, startAge;
    /**
     * Copied from the send reply just before showValues reads them.
     */
    private String values,description;
    final Context context = this;
    rvCityAdapter exerciseAdapter;
    /**
     * Stays null until a row in the exercise dialog is tapped, and calculate refuses to send while
     * it is null.
     */
    String exerciseValue=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calories);
        ButterKnife.bind(this);
        // One progress dialog shared by both tasks, shown before each request and dismissed when
        // it returns.
        pd = new TransparentProgressDialog(this, "", true);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);

        exerciseList = new ArrayList<>();
        myTime = 0;
        myWeight = 0;
        myGender=0;
        exerciseList = new ArrayList<>();


        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        layEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new adapter is made on each tap and reads exerciseList as it is at that
                // moment. showExercise needs this field set before it runs.
                exerciseAdapter=new rvCityAdapter();
                showExercise();



            }
        });
        timeBar.setSeekBarChangeListener(this);
        weightBar.setSeekBarChangeListener(this);

        // Each move writes the value with its unit on the bar and stores it. For example, dragging
        // the time bar to 30 shows "30 Dk" and sets myTime to 30.
        timeBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                timeBar.setInfoText(i + " Dk", i);
                myTime = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        weightBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                weightBar.setInfoText(i + " Kg", i);
                myWeight = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The checks run in the order time, weight, exercise, and only the first failure is
             // reported. With time 30, weight 0 and no exercise, only the weight message appears.
             // setData runs only when all three are set.
             if (myTime==0){
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.activite_time_info));

             }
             else if (myWeight==0) {
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.weih));

            }else if (exerciseValue==null){
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.ex_status1));

             }
             else {
                 setData();
             }
            }
        });

        // Loads the choices and slider limits as soon as the screen is built.
        getData();
    }

    /**
     * Shows the progress dialog and starts Connection; the task's onPostExecute dismisses the
     * dialog.
     */
    private void getData(){
        pd.show();
        new Connection().execute("");
    }

    /**
     * Shows the progress dialog and starts ConnectionSetData, which dismisses it when the reply
     * arrives.
     */
    private void setData(){
        pd.show();
        new ConnectionSetData().execute("");
    }

    /**
     * Builds a full-screen, transparent, cancelable dialog for the last result: the value after
     * the result1 label, with the description below it. Tapping the background or the close area
     * dismisses it.
     */
    private void showValues(){
        final Dialog resultDialog = new Dialog(CaloriesActivity.this, android.R.style.Theme_Black_NoTitleBar);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = resultDialog.findViewById(R.id.main);
        LinearLayout layInfo=resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose=resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues=resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription=resultDialog.findViewById(R.id.tvDescription);
        tvValues.setText(getString(R.string.result1)+" "+values);

        tvDescription.setText(description);
        // An empty description hides the whole info block rather than showing a blank one.
        if (description.contentEquals("")){
            layInfo.setVisibility(View.GONE);
        }else {
            layInfo.setVisibility(View.VISIBLE);
        }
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

    /**
     * Opens the exercise list in a dialog kept in exerciseDialog, so the adapter's row click can
     * dismiss it. Tapping the dialog's main layout closes it without making a pick.
     */
    private void showExercise(){
        this.exerciseDialog = new Dialog(CaloriesActivity.this, android.R.style.Theme_Black_NoTitleBar);
        this.exerciseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.exerciseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.exerciseDialog.setContentView(R.layout.dialog_show_exercise);
        this.exerciseDialog.setCancelable(true);
        this.exerciseDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = this.exerciseDialog.findViewById(R.id.main);
        RecyclerView rvData = this.exerciseDialog.findViewById(R.id.rvData);
        rvData.setAdapter(this.exerciseAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this.context));
        this.exerciseAdapter.notifyDataSetChanged();
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exerciseDialog.dismiss();
            }
        });
        this.exerciseDialog.show();
    }

    /**
     * The activity's own slider callbacks do nothing.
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


    /**
     * First request: loads the exercise choices and the limits of the two sliders, and stores them
     * in activity fields for onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String> {

        Connection() {
        }

        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            // Sends the user id (or "0" when there is no user), the language, the fixed "A" and
            // the type, each encoded through APP.base64Encode.
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param3", APP.base64Encode("A")));
            params.add(new Pair<>("param4", APP.base64Encode(type)));
            String xml = APP.post(params, APP.path + "/special_for_you/get_value_for_step.php");
            // Starts as failure; only a parsed reply with a non-empty part1 turns it to "true".
            String result = "false";
            // post reports failure either as null or as the text "fail"; both end as "false".
            if (xml != null && !xml.contentEquals("fail")) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = null;
                try {
                    builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                    // Loops once per row element and reads each part through APP.getElement on the
                    // whole document.
                    for (int i = 0; i < document.getElementsByTagName("row").getLength(); i++) {
                        // part7 holds every exercise, with entries separated by [##] and fields by
                        // [#]. For example, "a[#]b[#]c[##]d[#]e" gives two entries, and the second
                        // gets fields d, e and an empty third.
                        exerciseEntries = APP.base64Decode(APP.getElement(document, "part7")).split("\\[##\\]");
                        for (int j = 0; j < exerciseEntries.length; j++) {
                            String[] fields = exerciseEntries[j].split("\\[#\\]");
                            // missing columns default to empty text
                            ExerciseData exercise = new ExerciseData(fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : "");

                            // Entries are appended once per row, and exerciseList is never cleared
                            // here.
                            exerciseList.add(exercise);
                        }
                        // part1 string
                        replyStatus = APP.base64Decode(APP.getElement(document, "part1"));
                        // part2 string
                        APP.base64Decode(APP.getElement(document, "part2"));
                        // part3 string
                        maxWeight = APP.base64Decode(APP.getElement(document, "part3"));

                        // part4 string
                        APP.base64Decode(APP.getElement(document, "part4"));
                        // part5 string
                        APP.base64Decode(APP.getElement(document, "part5"));
                        // part6 string
                        startWeight = APP.base64Decode(APP.getElement(document, "part6"));
                        // part9 string
                        maxTime = APP.base64Decode(APP.getElement(document, "part9"));
                        // part10 string
                        APP.base64Decode(APP.getElement(document, "part10"));
                        APP.base64Decode(APP.getElement(document, "part11"));

                        // part12 gives the starting time, and part9 gives the maximum time.
                        startTime = APP.base64Decode(APP.getElement(document, "part12"));

                        // The age limits are read from the same parts (9 and 12) as the time
                        // limits.
                        maxAge = APP.base64Decode(APP.getElement(document, "part9"));
                        startAge = APP.base64Decode(APP.getElement(document, "part12"));

                        APP.base64Decode(APP.getElement(document, "part10"));
                        APP.base64Decode(APP.getElement(document, "part11"));
                    }

                    // Success rests only on part1 being non-empty. On the first load, a reply with
                    // no row leaves replyStatus null. The resulting NullPointerException is caught
                    // below as "false".
                    if (!replyStatus.contentEquals("")) {
                        result = "true";
                    } else {
                        result = "false";
                    }
                } catch (Exception e) {
                    result = "false";
                    e.printStackTrace();
                }
            } else {
                result = "false";
            }

            return result;
        }

        /**
         * On success, the limits set each bar's maximum and then its starting position. The limits
         * must be decimal integer text, because Integer.valueOf and parseInt throw on anything
         * else. On failure, a connection error is shown and the sliders keep their state.
         */
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                weightBar.setMax(Integer.valueOf(maxWeight));
                weightBar.setProgress(Integer.parseInt(startWeight));

                timeBar.setMax(Integer.valueOf(maxTime));
                timeBar.setProgress(Integer.valueOf(startTime));

            } else {
                APP.show_status(CaloriesActivity.this, 1,  CaloriesActivity.this.getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }
        }
    }



    /**
     * Second request: sends gender, weight, the chosen exercise value and minutes for the type,
     * and reads back the status, description and value.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {

        ConnectionSetData() {
        }

        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(type)));
            // The values are sent as decimal text, so a 70 kg weight becomes "70" before encoding.
            params.add(new Pair<>("param3", APP.base64Encode(String.valueOf(myGender))));
            // param4 is always sent empty.
            params.add(new Pair<>("param4", APP.base64Encode("")));
            params.add(new Pair<>("param5", APP.base64Encode(String.valueOf(myWeight))));
            params.add(new Pair<>("param6", APP.base64Encode(exerciseValue)));

            params.add(new Pair<>("param7", APP.base64Encode(String.valueOf(myTime))));



            String xml = APP.post(params, APP.path + "/special_for_you/send_measure.php");
            String result = "false";
            if (xml != null && !xml.contentEquals("fail")) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = null;
                try {
                    builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                    // Resets the status so that a reply with no row gives an empty status and
                    // therefore "false", instead of the status left over from the first request.
                    replyStatus = "";
                    for (int i = 0; i < document.getElementsByTagName("row").getLength(); i++) {

                        // part1 string
                        replyStatus = APP.base64Decode(APP.getElement(document, "part1"));
                        // part2 string
                        replyDescription = APP.base64Decode(APP.getElement(document, "part2"));
                        // part3 string
                        replyValue = APP.base64Decode(APP.getElement(document, "part3"));
                    }

                    // Any non-empty part1 counts as success, whatever its text.
                    if (!replyStatus.contentEquals("")) {
                        result = "true";
                    } else {
                        result = "false";
                    }
                } catch (Exception e) {
                    result = "false";
                    e.printStackTrace();
                }
            } else {
                result = "false";
            }

            return result;
        }

        /**
         * Copies the reply into the fields that showValues reads, then opens the result dialog.
         */
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {

                values = replyValue;
                description=replyDescription;
                showValues();

            } else {
                APP.show_status(CaloriesActivity.this, 1,  CaloriesActivity.this.getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }
        }
    }



    /**
     * Lists exerciseList in the exercise dialog. Tapping a row picks that exercise.
     */
    class rvCityAdapter extends RecyclerView.Adapter<rvCityAdapter.GroceryViewHolder> {


        public rvCityAdapter() {

        }

        /**
         * Each row inflates item_city_name without attaching it, and the parent supplies the
         * layout params.
         */
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroceryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false));
        }

        /**
         * Shows the exercise name at this position; the click handler captures the same position.
         */
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {


            // Closes the dialog first, then stores the pick. tvType shows the name, and
            // exerciseValue keeps the value sent as param6.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exerciseDialog.dismiss();
                    tvType.setText(exerciseList .get(position).getName());
                    exerciseValue = exerciseList.get(position).getValues();
                }
            });

            holder.title.setText(exerciseList.get(position).getName());

        }


        @Override
        public int getItemCount() {
            // The row count follows exerciseList, so the list stays empty until Connection has
            // loaded entries.
            return exerciseList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            MyTextView  title;
            LinearLayout ll_root;

            /**
             * Looks up the tappable row root and the name text once per holder.
             */
            public GroceryViewHolder(View itemView) {
                super(itemView);
                ll_root=itemView.findViewById(R.id.llRootButton);
                title=itemView.findViewById(R.id.tvName);


            }
        }


    }
}
