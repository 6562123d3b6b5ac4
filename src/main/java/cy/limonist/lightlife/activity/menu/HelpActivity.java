/*
 * Shows a list of help topics loaded from the server and opens a detail screen for the one tapped.
 * onCreate sets the header from the "title" extra, shows a progress dialog and starts Connection.
 * Connection posts the user id, the language and a fixed third value to get_help_list.php on a
 * background thread and parses the XML reply into mHelpList. Its onPostExecute then dismisses the
 * dialog and either calls setData to attach rvAdapter or shows an error, so the adapter only ever
 * sees a finished list.
 */
package cy.limonist.lightlife.activity.menu;

import android.content.Context;
import android.content.Intent;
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

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.PracticalSolutionsData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HelpActivity extends AppCompatActivity {

    final Context context = this;

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    rvAdapter myAdapter;
    /**
     * Created empty in onCreate before the task starts, because doInBackground appends to it
     * directly.
     */
    private List<PracticalSolutionsData> mHelpList;
    /**
     * Holds the last split of the decoded part1 element, one string per help item; stays null when
     * the reply has no row element.
     */
    String[] records;
    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra ( "title" );
        tvActivityTitle.setText ( title );
        tvActivityTitle.setAllCaps ( true );

        layBack.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                finish ();
            }
        } );

        mHelpList = new ArrayList<> ();

        // Shown before the request starts; onPostExecute dismisses it whether the load succeeds or
        // fails.
        pd = new TransparentProgressDialog ( HelpActivity.this , "" , true );
        pd.show ();
        new Connection ().execute ( "" );

    }

    /**
     * Called only after a successful load, so the new adapter wraps a fully populated mHelpList.
     */
    private void setData() {
        myAdapter = new rvAdapter ();
        rvData.setAdapter ( myAdapter );
        rvData.setLayoutManager ( new LinearLayoutManager ( HelpActivity.this ) );
        myAdapter.notifyDataSetChanged ();
    }

    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {

        public rvAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
            View view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.item_practical_setting_list , parent , false );
            return new GroceryViewHolder ( view );
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder , final int position) {

            // position is final so the listener reads the item at that index when tapped and
            // passes its title and detail to HelpDetailActivity.
            holder.llRootButton.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    startActivity ( new Intent ( HelpActivity.this, HelpDetailActivity.class )
                            .putExtra ( "title" , mHelpList.get ( position ).getTitle () )
                            .putExtra ( "detail" , mHelpList.get ( position ).getDetail () ) );
                }
            } );
            holder.tvName.setText ( mHelpList.get ( position ).getTitle () );

        }

        @Override
        public int getItemCount() {
            return mHelpList.size ();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRootButton;
            MyTextView tvName;

            public GroceryViewHolder(View itemView) {
                super ( itemView );
                this.llRootButton = itemView.findViewById ( R.id.llRootButton );
                this.tvName = itemView.findViewById ( R.id.tvName );
            }
        }
    }

    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePair = new ArrayList<> ();
            // With no logged-in user the id sent is "0", so the request still goes out.
            nameValuePair.add ( new Pair<> ( "param1" , APP.base64Encode ( APP.main_user != null ? APP.main_user.id : "0" ) ) );
            nameValuePair.add ( new Pair<> ( "param2" , APP.base64Encode ( APP.language_id ) ) );
            nameValuePair.add ( new Pair<> ( "param3" , APP.base64Encode ( "A" ) ) );

            String result = APP.post ( nameValuePair , APP.path + "/get_help_list.php" );

            // A null reply or the literal "fail" skips parsing and returns "false".
            if (result != null && !result.contentEquals ( "fail" )) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
                    DocumentBuilder db = dbf.newDocumentBuilder ();
                    Document doc = db.parse ( new ByteArrayInputStream ( result.getBytes () ) );
                    NodeList nodes = doc.getElementsByTagName ( "row" );
                    // The call's arguments do not depend on k, so every pass yields the same array
                    // and records keeps the last one.
                    for (int k = 0; k < nodes.getLength (); k++) {
                        // Items are separated by "[##]": decoded
                        // "Intro[#]<p>Hi</p>[##]FAQ[#]<p>Q</p>" gives two records.
                        records = APP.base64Decode ( APP.getElement ( doc , "part1" ) ).split ( "\\[##\\]" );
                    }

                    // An empty part1 splits into a single "" entry, which leaves the list empty
                    // but still returns "true"; a null records throws here and the catch turns
                    // that into "false".
                    if (!records[0].contentEquals ( "" )) {
                        for (int i = 0; i < records.length; i++) {
                            // Fields are separated by "[#]"; a record "FAQ" gives one field, so
                            // the detail falls back to "".
                            String[] fields = records[i].split ( "\\[#\\]" );
                            PracticalSolutionsData item = new PracticalSolutionsData (
                                    fields.length > 0 ? fields[0] : "" ,
                                    fields.length > 1 ? fields[1] : ""
                            );
                            mHelpList.add ( item );
                        }
                    }

                    return "true";
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            } else
                return "false";

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss ();
            }
            if (result.contentEquals ( "true" )) {
                setData ();
            } else {
                APP.show_status ( HelpActivity.this , 1 , getResources ().getString ( R.string.s_unexpected_connection_error_has_occured ) );
            }
        }
    }
}
