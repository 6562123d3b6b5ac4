/*
 * Holds process-wide state in static fields, plus the helpers the screens share. onCreate runs
 * before any activity. It opens the "LightLife" preferences and their single editor, restores
 * main_user from the JSON under "USER", and sets path, so screens can read these statically.
 * Network calls go through post and then send, over one shared OkHttpClient. They block, so the
 * shown callers run them in AsyncTask.doInBackground and parse the XML reply with getElement and
 * base64Decode. statusDialog builds the dialog behind both show_status variants.
 */
package cy.limonist.lightlife;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import cy.limonist.lightlife.model.USER;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The application: holds the app-wide state (user, preferences, server address) and the small
 * helpers every screen uses.
 */
public class APP extends Application {

    /**
     * UTF-8 is used on both sides of the Base64 helpers so non-ASCII text round-trips:
     * base64Encode turns "OK" into "T0s=", and base64Decode turns "T0s=" back into "OK".
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // Base address of the server, without a trailing "/". Set in onCreate from the system
    // property "lightlife.path", else from R.string.server_path.
    public static String path;

    /**
     * Sent base64-encoded as a form field by the requests below.
     */
    public static String language_id = "1";
    public static String file_prefix = "LightLife";
    public static String package_name;

    public static String android_id;
    public static String device_id;
    public static String version;

    /**
     * One editor is shared by all screens, so puts made anywhere are written together on the next
     * commit.
     */
    public static SharedPreferences myPrefs;
    public static SharedPreferences.Editor editor;

    /**
     * Null when no "USER" JSON is stored; requests then send "0" as the user id.
     */
    public static USER main_user;

    public static LocationManager mLocationManager;

    /**
     * A stalled call fails once a timeout passes (15 s to connect, 30 s per read or write), and
     * send then returns null.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    public void onCreate() {
        super.onCreate();

        myPrefs = getSharedPreferences("LightLife", Context.MODE_PRIVATE);
        editor = myPrefs.edit();
        // With no saved user, getString returns null and Gson's fromJson gives null for null
        // input, so main_user stays null until a login or registration stores one.
        main_user = new Gson().fromJson(myPrefs.getString("USER", null), USER.class);

        package_name = getPackageName();
        // The system property, when set, wins over the resource value.
        path = System.getProperty("lightlife.path", getString(R.string.server_path));

        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);

        // FoodProgram and ShareActivity share their picture as a file:// Uri: allow it, else
        // startActivity throws FileUriExposedException for a target SDK of 24 and above.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Form POST of pair.first=pair.second. Returns the reply body, or null on any failure.
     */
    public static String post(List<? extends Pair> params, String url) {
        FormBody.Builder form = new FormBody.Builder();
        for (Pair p : params) {
            // String.valueOf turns a null key into "null", while a null value is sent as an empty
            // field rather than "null".
            form.add(String.valueOf(p.first), p.second == null ? "" : String.valueOf(p.second));
        }
        return send(client, url, form.build());
    }

    /**
     * POSTs body to url with the given client. Returns the reply body, or null on any failure.
     * Also used by MultipartRequest.
     */
    public static String send(OkHttpClient client, String url, RequestBody body) {
        try {
            Request request = new Request.Builder().url(url).post(body).build();
            // execute blocks the calling thread until the reply arrives or a timeout passes.
            Response response = client.newCall(request).execute();
            try {
                // A non-2xx status is reported as null, like a network failure, so callers cannot
                // tell the two apart.
                if (!response.isSuccessful())
                    return null;
                return response.body().string();
            } finally {
                // Closing in finally frees the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String base64Encode(String text) {
        if (text == null)
            return "";
        // NO_WRAP keeps the result on one line, so long values put no line breaks into the form
        // field.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        // Both null and "" decode to "", which is also what getElement returns for a missing tag.
        if (text == null || text.length() == 0)
            return "";
        // Text that is not valid Base64 makes decode throw IllegalArgumentException; the shown
        // callers run it inside try/catch.
        return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
    }

    /**
     * Text of the first element named tag anywhere in the document, "" when there is none.
     */
    public static String getElement(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        if (nodes.getLength() == 0)
            return "";
        // getTextContent joins the text of all descendants of that element.
        return nodes.item(0).getTextContent();
    }

    /**
     * Shows msg in a small dialog. type: 0 success, 1 error, 2 warning.
     */
    public static void show_status(Activity activity, int type, String msg) {
        statusDialog(activity, type, msg).show();
    }

    public static void show_status_with_dismiss(Activity activity, int type, String msg, DialogInterface.OnDismissListener listener) {
        Dialog dialog = statusDialog(activity, type, msg);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    private static Dialog statusDialog(Activity activity, int type, String msg) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_my_info);
        dialog.setCancelable(true);

        LinearLayout layMain = dialog.findViewById(R.id.main);
        TextView tvTitle = dialog.findViewById(R.id.tvInfoTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvInfoMessage);
        Button bOk = dialog.findViewById(R.id.bInfo);

        // Any type other than 0 or 2 takes the error title and colour.
        if (type == 0) {
            tvTitle.setText(R.string.status_title_success);
            tvTitle.setTextColor(0xFF2E7D32);
        } else if (type == 2) {
            tvTitle.setText(R.string.status_title_warning);
            tvTitle.setTextColor(0xFFEF6C00);
        } else {
            tvTitle.setText(R.string.status_title_error);
            tvTitle.setTextColor(0xFFC62828);
        }
        tvMessage.setText(msg);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        // Tapping the background layout or the button closes the dialog, and setCancelable lets
        // Back close it too.
        layMain.setOnClickListener(close);
        bOk.setOnClickListener(close);
        return dialog;
    }

    /**
     * Called before setContentView. fullScreen hides the status bar.
     */
    public static void setWindowsProperties(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean isFirstTime() {
        // A missing pref reads as "", so the app counts as first-run until "no" is stored.
        return !"no".equals(myPrefs.getString("welcome", ""));
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before the matcher runs.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
