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
 * Exercise calorie screen. On open it loads the exercise list and the slider limits. The user then
 * picks an exercise, time and weight, and the values are sent to get a result shown in a dialog.
 */
public class CaloriesActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    String id,name,type,info;
    int myTime, myWeight, myGender;
    private List<ExerciseData> menuDataList;
    private TransparentProgressDialog pd;
    Dialog deliveryDialog;
    @BindView(R.id.tvActivityTitle) MyTextView tvActivityTitle;
    @BindView(R.id.layBack) LinearLayout layBack;
    @BindView(R.id.layEx) LinearLayout layEx;
    @BindView(R.id.dynamicSeekbar) DynamicSeekBarView timeBar;
    @BindView(R.id.dynamicSeekbar1) DynamicSeekBarView weightBar;
    @BindView(R.id.layCalculete) LinearLayout layCalculete;
    @BindView(R.id.tvType) MyTextView tvType;
    String[] part7;
    String part1, part2, part3;
    String maxBoy, maxKilo, maxYas, selectedMaxBoy, selectedMaxKilo, selectedMaxYas;
    private String values,description;
    final Context context = this;
    rvCityAdapter cityAdapter;
    /**
     * Stays null until a row in the exercise dialog is tapped. The calculate button refuses to
     * send while it is null.
     */
    String getValues=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calories);
        ButterKnife.bind(this);
        pd = new TransparentProgressDialog(this, "", true);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);

        menuDataList = new ArrayList<>();
        // Zero means "not chosen yet". The calculate button checks for zero, so a slider left at 0
        // blocks sending.
        myTime = 0;
        myWeight = 0;
        myGender=0;
        menuDataList = new ArrayList<>();


        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        layEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityAdapter=new rvCityAdapter();
                showExercise();



            }
        });
        // These calls hand the sliders to the activity's own callbacks, which are empty. The
        // anonymous listeners set just below are the ones that record myTime and myWeight.
        timeBar.setSeekBarChangeListener(this);
        weightBar.setSeekBarChangeListener(this);

        timeBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This slider holds the time, labelled " Dk", and feeds myTime (param7).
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
                // This slider holds the weight in kg and feeds myWeight (param5).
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
             // Checked in order: time, then weight, then chosen exercise. Only the first missing
             // one is reported.
             if (myTime==0){
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.activite_time_info));

             }
             else if (myWeight==0) {
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.weih));

            }else if (getValues==null){
                 APP.show_status(CaloriesActivity.this, 1,getResources().getString(R.string.ex_status1));

             }
             else {
                 setData();
             }
            }
        });

        // Loads the exercise list and slider limits once, when the screen is created.
        getData();
    }

    /**
     * Shows the shared progress dialog. The task's onPostExecute dismisses it on success and on
     * failure.
     */
    private void getData(){
        pd.show();
        Connection c = new Connection();
        c.execute("");
    }

    private void setData(){
        pd.show();
        ConnectionSetData c = new ConnectionSetData();
        c.execute("");
    }

    /**
     * Shows the result from send_measure: the value line plus an optional description.
     */
    private void showValues(){
        final Dialog deliveryDialog = new Dialog(CaloriesActivity.this, android.R.style.Theme_Black_NoTitleBar);
        deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliveryDialog.setContentView(R.layout.dialog_show_measure);
        deliveryDialog.setCancelable(true);
        deliveryDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = (LinearLayout) deliveryDialog.findViewById(R.id.main);
        LinearLayout layInfo=deliveryDialog.findViewById(R.id.layInfo);
        LinearLayout layClose=deliveryDialog.findViewById(R.id.layClose);
        MyTextView tvValues=deliveryDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription=deliveryDialog.findViewById(R.id.tvDescription);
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
                deliveryDialog.dismiss();
            }
        });
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryDialog.dismiss();
            }
        });

        deliveryDialog.show();
    }

    /**
     * Kept in a field, not a local, so a tapped adapter row can dismiss this dialog.
     */
    private void showExercise(){
        this.deliveryDialog = new Dialog(CaloriesActivity.this, android.R.style.Theme_Black_NoTitleBar);
        this.deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.deliveryDialog.setContentView(R.layout.dialog_show_exercise);
        this.deliveryDialog.setCancelable(true);
        this.deliveryDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = (LinearLayout) this.deliveryDialog.findViewById(R.id.main);
        RecyclerView rvData = (RecyclerView) this.deliveryDialog.findViewById(R.id.rvData);
        rvData.setAdapter(this.cityAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this.context));
        this.cityAdapter.notifyDataSetChanged();
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryDialog.dismiss();
            }
        });
        this.deliveryDialog.show();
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
     * Fetches the exercise list (part7) and the slider limits for this type. It returns "true" or
     * "false" as text for onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String> {

        Connection() {
        }

        protected String doInBackground(String... aurl) {
            List<Pair<String, String>> datas = new ArrayList<>();
            // Every value is base64-encoded. With no signed-in user, the id "0" is sent.
            datas.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            datas.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            datas.add(new Pair<>("param3", APP.base64Encode("A")));
            datas.add(new Pair<>("param4", APP.base64Encode(type)));
            String xml = APP.post1(datas, APP.path + "/special_for_you/get_value_for_step.php");
            String result = "false";
            // post1 reports failure either as null or as the text "fail"; both end as "false".
            if (xml != null && !xml.contentEquals("fail")) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = null;
                try {
                    builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                    for (int i = 0; i < document.getElementsByTagName("row").getLength(); i++) {
                        // Entries are split on "[##]" and fields on "[#]". Example:
                        // "a[#]b[#]c[##]d[#]e" gives two entries, ("a","b","c") and ("d","e","").
                        // The brackets are escaped because split takes a regex.
                        part7 = APP.base64Decode(APP.getElement(document, "part7")).split("\\[##\\]");
                        for (int j = 0; j < part7.length; j++) {
                            String[] myItem = part7[j].split("\\[#\\]");
                            // missing columns default to empty text
                            ExerciseData user = new ExerciseData(myItem.length > 0 ? myItem[0] : "",
                                    myItem.length > 1 ? myItem[1] : "", myItem.length > 2 ? myItem[2] : "");

                            // Entries are appended once per row, and menuDataList is never cleared
                            // here.
                            menuDataList.add(user);
                        }
                        // part1 string
                        part1 = APP.base64Decode(APP.getElement(document, "part1"));
                        // part2 string
                        APP.base64Decode(APP.getElement(document, "part2"));
                        // part3 string
                        maxBoy = APP.base64Decode(APP.getElement(document, "part3"));

                        // part4 string
                        APP.base64Decode(APP.getElement(document, "part4"));
                        // part5 string
                        APP.base64Decode(APP.getElement(document, "part5"));
                        // part6 string
                        selectedMaxBoy = APP.base64Decode(APP.getElement(document, "part6"));
                        // part9 string
                        maxKilo = APP.base64Decode(APP.getElement(document, "part9"));
                        // part10 string
                        APP.base64Decode(APP.getElement(document, "part10"));
                        APP.base64Decode(APP.getElement(document, "part11"));

                        selectedMaxKilo = APP.base64Decode(APP.getElement(document, "part12"));

                        // The age limits are read from the same parts (9 and 12) as the kilo
                        // limits.
                        maxYas = APP.base64Decode(APP.getElement(document, "part9"));
                        selectedMaxYas = APP.base64Decode(APP.getElement(document, "part12"));

                        APP.base64Decode(APP.getElement(document, "part10"));
                        APP.base64Decode(APP.getElement(document, "part11"));
                    }

                    // Success rests only on part1 being non-empty. On the first load, a reply with
                    // no row leaves part1 null. The resulting NullPointerException is caught below
                    // as "false".
                    if (!part1.contentEquals("")) {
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

        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // The weight slider takes its range from part3/part6, and the time slider from
                // part9/part12. Only part1 was checked, so these parts must hold plain integer
                // text. Otherwise parsing throws here on the UI thread.
                weightBar.setMax(Integer.valueOf(maxBoy));
                weightBar.setProgress(Integer.parseInt(selectedMaxBoy));

                timeBar.setMax(Integer.valueOf(maxKilo));
                timeBar.setProgress(Integer.valueOf(selectedMaxKilo));

            } else {
                APP.show_status(CaloriesActivity.this, 1,  CaloriesActivity.this.getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }
        }
    }



    /**
     * Sends the chosen exercise, weight and time. On success it shows part3 as the value and part2
     * as the description.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {

        ConnectionSetData() {
        }

        protected String doInBackground(String... aurl) {
            List<Pair<String, String>> datas = new ArrayList<>();
            datas.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            datas.add(new Pair<>("param2", APP.base64Encode(type)));
            // myGender is set to 0 in onCreate and not changed in this class. param4 is always
            // sent as an encoded empty string.
            datas.add(new Pair<>("param3", APP.base64Encode(String.valueOf(myGender))));
            datas.add(new Pair<>("param4", APP.base64Encode(String.valueOf(""))));
            datas.add(new Pair<>("param5", APP.base64Encode(String.valueOf(myWeight))));
            // Not null here: the calculate button only calls setData once an exercise has been
            // chosen.
            datas.add(new Pair<>("param6", APP.base64Encode(String.valueOf(getValues))));

            datas.add(new Pair<>("param7", APP.base64Encode(String.valueOf(myTime))));



            String xml = APP.post1(datas, APP.path + "/special_for_you/send_measure.php");
            String result = "false";
            if (xml != null && !xml.contentEquals("fail")) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = null;
                try {
                    builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                    part1 = "";
                    for (int i = 0; i < document.getElementsByTagName("row").getLength(); i++) {

                        // part1 string
                        part1 = APP.base64Decode(APP.getElement(document, "part1"));
                        // part2 string
                        part2 = APP.base64Decode(APP.getElement(document, "part2"));
                        // part3 string
                        part3 = APP.base64Decode(APP.getElement(document, "part3"));
                    }

                    if (!part1.contentEquals("")) {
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

        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {

                // Parts 3 and 2 are copied into fields before showValues, which reads them from
                // there.
                values = part3;
                description=part2;
                showValues();

            } else {
                APP.show_status(CaloriesActivity.this, 1,  CaloriesActivity.this.getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }
        }
    }



    /**
     * Lists menuDataList in the exercise dialog. Tapping a row picks that exercise.
     */
    class rvCityAdapter extends RecyclerView.Adapter<rvCityAdapter.GroceryViewHolder> {


        public rvCityAdapter() {

        }

        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroceryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false));
        }

        public void onBindViewHolder(GroceryViewHolder holder, final int position) {


            // Closes the dialog first, then stores the pick. tvType shows the name, and getValues
            // keeps the value sent as param6.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryDialog.dismiss();
                    tvType.setText(menuDataList .get(position).getName());
                    getValues = menuDataList.get(position).getValues();
                }
            });

            holder.title.setText(menuDataList.get(position).getName());

        }


        @Override
        public int getItemCount() {
            // Reads the shared list directly, so rows loaded later show after the next
            // notifyDataSetChanged.
            return menuDataList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            MyTextView  title;
            LinearLayout ll_root;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                ll_root=itemView.findViewById(R.id.llRootButton);
                title=itemView.findViewById(R.id.tvName);


            }
        }


    }
}
