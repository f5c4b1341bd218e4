/*
 * Runs a settings screen with an app-lock switch, a row that shows and copies the user ID, and a
 * language spinner. onCreate binds the views through ButterKnife, restores the switch state and
 * calls initView, which shows the UUID and makes this activity the click listener for both rows.
 * Checking the switch opens a passcode dialog that stores the code in the default shared
 * preferences and restarts at StartServer; unchecking it clears those preferences. Picking a
 * spinner row changes the resource locale, opens MainActivity and saves both the language and the
 * row's flag drawable. The dialog field and the shared preferences editor are state shared between
 * these paths.
 */
package com.garvivan.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.garvivan.models.CustomAdapter;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One onClick method serves both clickable rows and tells them apart by view id.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Its checked state mirrors the stored lock flag, restored in onCreate and changed by clicks
     * and by the dialog's cancel paths.
     */
    @BindView(R.id.li_password)
    Switch liPassword;
    /**
     * Bound to the li_email id as a LinearLayout; clicking it copies the UUID to the clipboard.
     */
    @BindView(R.id.li_email)
    LinearLayout liUUID;
    @BindView(R.id.text_email)
    TextView textEmail;

    Spinner spin;
    String languageExtra;
    /**
     * Holds the passcode dialog while one exists, or null; showPasswordDialog checks it so that
     * two dialogs never stack.
     */
    Dialog dialog = null;
    Context context=this;
    /**
     * Code of the language treated as current, so changeLanguage skips it; onCreate overwrites the
     * initial "tr" with the intent extra, which is null when that extra is absent.
     */
    String defaultLanguage="tr";
    /**
     * Assigned in onCreate and again when a passcode is saved; the editor is also used by the
     * lock-off path in onClick.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Touches bound views, so it must run after ButterKnife.bind; the action bar title is set only
     * on API 21 and above.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupActionBar(getString(R.string.settings_activity_page_settings_title), true);
        }
        String uuid = Utils.UUID();
        textEmail.setText(uuid);
        setListeners();

    }
    /**
     * Clears the field after dismissing, so the next showPasswordDialog builds a fresh dialog
     * instead of returning early.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }
    private void setListeners() {
        liPassword.setOnClickListener(this);
        liUUID.setOnClickListener(this);
    }
    private void showPasswordDialog() {
        // Repeated taps on the switch while the dialog is visible do nothing.
        if (dialog != null && dialog.isShowing())
            return;

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dlg_password_layout);
        dialog.setCancelable(true);

        final EditText editPassword = dialog.findViewById(R.id.edit_oldpwd);
        final EditText editPasswordTry = dialog.findViewById(R.id.edit_oldpwdtry);
        final Button btnOK =  dialog.findViewById(R.id.button_add);
        final  Button btnCancel = dialog.findViewById(R.id.button_cancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: new code empty, shorter than 4, repeat empty, mismatch.
                // Each failure shows a toast, focuses a field and returns, so the dialog stays
                // open. For example, "123" fails the length check (3 < 4), while "1234" with
                // "1243" passes the first three checks and fails the equality check, which returns
                // focus to the first field.
                String newPassword = editPassword.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    shortWarnToast(getString(R.string.settings_activity_page_change_password_new_password_empty));
                    editPassword.requestFocus();
                    return;
                }

                if (newPassword.length()<4) {
                    shortWarnToast(getString(R.string.settings_activity_page_change_password_new_password_short));
                    editPassword.requestFocus();
                    return;
                }

                String newRPassword = editPasswordTry.getText().toString();
                if (TextUtils.isEmpty(newRPassword)) {
                    shortWarnToast(getString(R.string.settings_activity_page_change_password_repeat_new_password_empty));
                    editPasswordTry.requestFocus();
                    return;
                }

                if (!newPassword.equals(newRPassword)) {
                    shortWarnToast(getString(R.string.settings_activity_page_change_password_not_equal));
                    editPassword.requestFocus();
                    return;
                }
                // The lock flag is set only if the switch is still checked; the read-back value is
                // only logged.
                if (liPassword.isChecked()) {
                    PreferencesUtils.setLockAppBool(context, true);
                    boolean durum=PreferencesUtils.getLockAppBool(context);
                    Log.d("TAG", "run: "+durum);
                }

                // Writes the code under "sifre" and sets "login"; StartServer only tests whether
                // "login" exists, so later launches go to LockApp instead of MainActivity. apply
                // writes asynchronously.
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                editor.putString("sifre", newPassword);
                editor.putBoolean("login",true);

                editor.apply();
                shortWarnToast(getString(R.string.settings_activity_page_new_lock));
                // Restarts the startup flow and closes settings, so the new lock state takes
                // effect from there.
                startActivity(new Intent(context,StartServer.class));
                finish();
            }
        });
        // Cancel, back and an outside tap all uncheck the switch, so it never shows the lock as on
        // unless a code was saved.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liPassword.setChecked(false);
                dismissDialog();
            }
        });
        // Fires only on cancel (back or outside tap), not on the dismiss done by the Cancel
        // button, which is why that button unchecks the switch itself.
        dialog.setOnCancelListener(d -> liPassword.setChecked(false));

        dialog.show();
    }

    public void clickNewMessageNotify(View view) {

    }
    Locale locale;

    /**
     * Returns at once when lang equals defaultLanguage. Otherwise it updates the locale on the
     * shared Resources configuration, starts MainActivity with the code as an extra and saves the
     * code through PreferencesUtils. defaultLanguage is not updated, and this activity is not
     * finished, so it stays on the back stack. For example, with defaultLanguage "tr", picking
     * Türkçe returns early, but the caller still saves the Turkish flag.
     */
    public void changeLanguage(String lang) {

        if (lang.equals(defaultLanguage))
            return;

        locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        refresh.putExtra(languageExtra, lang);
        startActivity(refresh);

        PreferencesUtils.setLanguage(mContext, lang);

    }

    /**
     * Finishes directly rather than calling the superclass method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The layout must be set before ButterKnife.bind, and binding must happen before any bound
     * field is used. setChecked here does not reach onClick, because only click listeners are
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_settings);
        context= this;
        ButterKnife.bind(this);

        liPassword.setChecked(PreferencesUtils.getLockAppBool(context));

        FirebaseAuth.getInstance();

        initView();
        // This editor must exist before any click, because the lock-off branch of onClick clears
        // preferences through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        defaultLanguage = getIntent().getStringExtra(languageExtra);
        spin = findViewById(R.id.spinner);
        // Index 0 pairs the last saved flag drawable with the "select language" prompt; indexes 1
        // to 9 line up with mobileArray and with the switch cases below.
        int[] mImageIds = new int[]{
                PreferencesUtils.getSelection(context),
                R.drawable.usa,
                R.drawable.turkey,
                R.drawable.azerbaijan,
                R.drawable.germany,
                R.drawable.spain,
                R.drawable.france,
                R.drawable.italy,
                R.drawable.brazil,
                R.drawable.russia,
                };
        ArrayList<String> mobileArray = new ArrayList<>();
                mobileArray.add(getString(R.string.selectlang));
                mobileArray.add("English");
                mobileArray.add("Türkçe");
                mobileArray.add("Azərbaycan dili");
                mobileArray.add("Deutsche");
                mobileArray.add("España");
                mobileArray.add("Français");
                mobileArray.add("Italiano");
                mobileArray.add("Português");
                mobileArray.add("Русский");
        CustomAdapter adapter = new CustomAdapter(getApplicationContext(),mImageIds,mobileArray);
        spin.setAdapter(adapter);
        // The spinner also reports its initial position 0, which matches no case, so nothing
        // changes until the user picks a row. For example, position 4 switches to "de" and saves
        // the German flag, which then appears at index 0 the next time the screen opens.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 1:
                        changeLanguage("en");
                        PreferencesUtils.saveSelection(context, R.drawable.usa);

                        break;

                    case 2:
                        changeLanguage("tr");
                        PreferencesUtils.saveSelection(context, R.drawable.turkey);

                        break;

                    case 3:
                        changeLanguage("az");
                        PreferencesUtils.saveSelection(context, R.drawable.azerbaijan);

                        break;

                    case 4:
                        changeLanguage("de");
                        PreferencesUtils.saveSelection(context, R.drawable.germany);

                        break;

                    case 5:
                        changeLanguage("es");
                        PreferencesUtils.saveSelection(context, R.drawable.spain);

                        break;

                    case 6:
                        changeLanguage("fr");
                        PreferencesUtils.saveSelection(context, R.drawable.france);

                        break;

                    case 7:
                        changeLanguage("it");
                        PreferencesUtils.saveSelection(context, R.drawable.italy);

                        break;

                    case 8:
                        changeLanguage("pt");
                        PreferencesUtils.saveSelection(context, R.drawable.brazil);

                        break;

                    case 9:
                        changeLanguage("ru");
                        PreferencesUtils.saveSelection(context, R.drawable.russia);

                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * A Switch toggles before its click listener runs, so isChecked already holds the state the
     * user just chose.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_password:
                if (liPassword.isChecked()) {
                    showPasswordDialog();
                } else {
                    PreferencesUtils.setLockAppBool(context, false);
                    shortWarnToast(getString(R.string.lockoff));
                    // commit removes every key in the default shared preferences, including
                    // "sifre" and "login", synchronously before the method returns.
                    editor.clear();
                    editor.commit();

                }

                break;
            case R.id.li_email:

                // Copies the same UUID that initView shows, under the clip label "UserID : ".
                String text = Utils.UUID();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("UserID : ", text);
                clipboard.setPrimaryClip(clip);
                shortToast(getString(R.string.uuidcopy));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
