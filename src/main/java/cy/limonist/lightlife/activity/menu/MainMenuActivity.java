/*
 * Shows the account menu: the logged-in user's name, city and picture at the top and a list of
 * entries loaded from the server below. onCreate fills the header from APP.main_user, shows a
 * progress dialog and starts Connection, which posts to get_profile_settings_data_list.php and
 * parses the XML into mSettingsDataList. onPostExecute then attaches rvAdapter or shows an error.
 * A tap on an entry is dispatched on its getSeque string to another activity, the system app
 * settings, an email chooser or the logout dialog.
 */
package cy.limonist.lightlife.activity.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import cy.limonist.lightlife.MainActivity;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.activity.account.LoginChoseType;
import cy.limonist.lightlife.activity.specialForMe.MyMeasurementActivity;
import cy.limonist.lightlife.dialog.MyAlertDialog;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.LeftMenuData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainMenuActivity extends AppCompatActivity {

    final Context context = this;

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvSettings)
    RecyclerView rvSettings;
    @BindView(R.id.ivIcon)
    SimpleDraweeView ivIcon;
    @BindView(R.id.tvFullname)
    MyTextView tvFullname;
    @BindView(R.id.tvCity)
    MyTextView tvCity;

    rvAdapter myAdapter;
    /**
     * Created empty in onCreate before Connection runs, because doInBackground appends to it; the
     * adapter reads it only after a successful load.
     */
    private List<LeftMenuData> mSettingsDataList;
    /**
     * Holds the last split of the decoded part1 element, one string per menu entry; stays null
     * when the reply has no row element.
     */
    String[] records;
    private TransparentProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        ButterKnife.bind(this);

        layBack.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                finish ();
            }
        } );

        String title = getIntent ().getStringExtra ( "title" );
        tvActivityTitle.setText ( title );
        tvActivityTitle.setAllCaps ( true );

        mSettingsDataList = new ArrayList<> ();

        // APP.main_user must be set when this screen opens, since its name, surname, city and
        // image are read here without a check.
        tvFullname.setText ( APP.main_user.getName () + " " + APP.main_user.getSurname () );
        tvCity.setText ( APP.main_user.getCity () );
        ivIcon.setImageURI ( Uri.parse ( APP.main_user.getImage () ) );

        // Dismissed in onPostExecute on both outcomes.
        pd = new TransparentProgressDialog ( MainMenuActivity.this , "" , true );
        pd.show ();
        new Connection ().execute ( "" );
    }

    /**
     * Called only after a successful load, so the new adapter sees the full list.
     */
    private void setData() {
        myAdapter = new rvAdapter ();
        rvSettings.setAdapter ( myAdapter );
        rvSettings.setLayoutManager ( new LinearLayoutManager ( MainMenuActivity.this ) );
        myAdapter.notifyDataSetChanged ();
    }

    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {

        public rvAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
            View view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.item_profile_setting_list , parent , false );
            return new GroceryViewHolder ( view );
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder , final int position) {

            // position is final so the listener reads the entry at that index at tap time.
            holder.llRootButton.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    // Entries whose seque matches none of these strings do nothing on tap, and
                    // calling equals on the literal lets a null seque fall through too. For
                    // example, seque "SEGUEFORSHOWHELP" opens HelpActivity with the entry's name
                    // as its header.
                    if ("PRESENTFORPROFILESETTINSVIEW" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , ProfileSettingActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("PRESENTFORNOTIFICATIONVIEW" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , NotificationActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("SEGUEFORMYMEASUREMENT" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , MyMeasurementActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("PRESENTFORQRCODEVIEW" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , QrCodeActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("SEGUEFORSHOWHELP" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , HelpActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("PASSTODEVICESETTINGSVIEW" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        openAppSettings ();
                    } else if ("SEGUEFORSHOWPROVACYPOLICIES" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        startActivity ( new Intent ( MainMenuActivity.this , UserContactActivity.class )
                                .putExtra ( "title" , mSettingsDataList.get ( position ).getName () ) );
                    } else if ("PRESENTFORSENDINGEMAILVIEW" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        sendMail ();
                    } else if ("TOSIGNOUTFROMAPP" .equals ( mSettingsDataList.get ( position ).getSeque () )) {
                        logOut ();
                    }
                }
            } );
            holder.tvName.setText ( mSettingsDataList.get ( position ).getName () );
            // The entry's image string is parsed as a URI and loaded into the row icon.
            holder.ivIcon.setImageURI ( Uri.parse ( mSettingsDataList.get ( position ).getImage () ) );

        }

        @Override
        public int getItemCount() {
            return mSettingsDataList.size ();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRootButton;
            MyTextView tvName;
            SimpleDraweeView ivIcon;

            public GroceryViewHolder(View itemView) {
                super ( itemView );
                this.llRootButton = itemView.findViewById ( R.id.llRootButton );
                this.tvName = itemView.findViewById ( R.id.tvName );
                this.ivIcon = itemView.findViewById ( R.id.ivIcon );
            }
        }
    }

    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePair = new ArrayList<> ();
            // Sends "0" as the id when no user is logged in.
            nameValuePair.add ( new Pair<> ( "param1" , APP.base64Encode ( APP.main_user != null ? APP.main_user.id : "0" ) ) );
            nameValuePair.add ( new Pair<> ( "param2" , APP.base64Encode ( APP.language_id ) ) );
            nameValuePair.add ( new Pair<> ( "param3" , APP.base64Encode ( "A" ) ) );

            String result = APP.post ( nameValuePair , APP.path + "/account_panel/get_profile_settings_data_list.php" );

            // A null reply or the literal "fail" skips parsing and returns "false".
            if (result != null && !result.contentEquals ( "fail" )) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
                    DocumentBuilder db = dbf.newDocumentBuilder ();
                    Document doc = db.parse ( new ByteArrayInputStream ( result.getBytes () ) );
                    NodeList nodes = doc.getElementsByTagName ( "row" );
                    // The call's arguments do not depend on k, so every pass gives the same array
                    // and records keeps the last one.
                    for (int k = 0; k < nodes.getLength (); k++) {
                        // Entries are separated by "[##]" and fields within an entry by "[#]", so
                        // "a[#]b[##]c[#]d" gives two entries of two fields each.
                        records = APP.base64Decode ( APP.getElement ( doc , "part1" ) ).split ( "\\[##\\]" );
                    }

                    // An empty part1 yields one "" entry, leaving the list empty while still
                    // returning "true"; a null records throws here and the catch returns "false".
                    if (!records[0].contentEquals ( "" )) {
                        for (int i = 0; i < records.length; i++) {
                            // Missing trailing fields become "", so an entry with three fields
                            // gets "" for the last four constructor arguments; fields past the
                            // seventh are ignored.
                            String[] fields = records[i].split ( "\\[#\\]" );
                                /*      0       1       2       3       4       5       6   */
                            LeftMenuData item = new LeftMenuData (
                                    fields.length > 0 ? fields[0] : "" ,
                                    fields.length > 1 ? fields[1] : "" ,
                                    fields.length > 2 ? fields[2] : "" ,
                                    fields.length > 3 ? fields[3] : "" ,
                                    fields.length > 4 ? fields[4] : "" ,
                                    fields.length > 5 ? fields[5] : "" ,
                                    fields.length > 6 ? fields[6] : ""
                            );
                            mSettingsDataList.add ( item );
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
            // doInBackground returns only "true" or "false", so result is never null here.
            if (result.contentEquals ( "true" )) {
                setData ();
            } else {
                APP.show_status ( MainMenuActivity.this , 1 , getResources ().getString ( R.string.s_unexpected_connection_error_has_occured ) );
            }
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI matches only email apps; the address from
     * MainActivity.mail goes in EXTRA_EMAIL and the subject is the app name plus " Mobile".
     */
    private void sendMail() {
        String[] recipients = {MainActivity.mail};
        Intent emailIntent = new Intent ( Intent.ACTION_SENDTO );
        emailIntent.setData ( Uri.parse ( "mailto:" ) );
        emailIntent.putExtra ( Intent.EXTRA_EMAIL , recipients );
        emailIntent.putExtra ( Intent.EXTRA_SUBJECT , getString ( R.string.app_name ) + " Mobile" );
        startActivity ( Intent.createChooser ( emailIntent , getString ( R.string.s_select ) ) );
    }

    /**
     * Asks for confirmation first; only the positive button logs out, the negative one just closes
     * the dialog.
     */
    private void logOut() {
        final MyAlertDialog alert = new MyAlertDialog ( this , 0 , getString ( R.string.exit_dialog_title ) , getString ( R.string.exit_dialog_detail ) , getString ( R.string.logout_alert_dialog_positive_button ) , getString ( R.string.logout_alert_dialog_negative_button ) , true );
        alert.setNegativeClicl ( new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                alert.dismiss ();
            }
        } );
        alert.setPositiveClicl ( new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                // The session is cleared in memory and under the "USER" key before LoginChoseType
                // starts with call_type "0", and finish removes this menu so back from the login
                // screen does not return to it.
                alert.dismiss ();
                APP.main_user = null;
                APP.editor.putString ( "USER" , null );
                APP.editor.commit ();
                startActivity ( new Intent ( MainMenuActivity.this , LoginChoseType.class ).putExtra ( "call_type" , "0" ) );
                finish ();
            }
        } );
        alert.show ();
    }

    /**
     * Opens the system details page for APP.package_name; if no activity handles that intent, the
     * ActivityNotFoundException falls back to the general manage-applications screen.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent ( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
            Uri uri = Uri.parse ( "package:" + APP.package_name );
            intent.setData ( uri );
            startActivity ( intent );
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent ( android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
            startActivity ( intent );
        }
    }

}
