/*
 * Keeps MainActivity behind a PIN saved in default shared preferences under "sifre". The unlock
 * button compares the typed text with that value: on a match it sets "login" to true, starts
 * MainActivity and closes itself, and on a mismatch it shows an error dialog. Tapping the error
 * text opens an email composer whose body carries this device's UUID and several help strings.
 */
package com.garvivan.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

public class LockApp extends BaseActivity {
    String enteredPin;
    EditText pinField;
    Button unlockButton;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    TextView errorText;
    /**
     * Computed once when the activity object is built, before onCreate, and reused unchanged in
     * every help email.
     */
    String deviceUuid=Utils.UUID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockview);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Held as a field so the unlock handler can write "login" without fetching a new editor;
        // apply() writes asynchronously.
        preferencesEditor = preferences.edit();
        pinField = findViewById(R.id.lockapp);
        unlockButton = findViewById(R.id.lockpinbutton);
        errorText=findViewById(R.id.lock_error);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: t\u0131kland\u0131");
                // Subject and body go through Uri.encode so spaces and newlines survive in the
                // mailto query. The body is the lockhelpid string with the UUID appended directly
                // after it, then lockheltre, lockhelp and lockheltre again, separated by blank
                // lines.
                String uriText = "mailto:" + "support@mail.example" +
                        "?cc=" + "" +
                        "&subject=" + Uri.encode(getString(R.string.lockhelptitle)) +
                        "&body=" + Uri.encode(  getString(R.string.lockhelpid)+deviceUuid+ "\n \n" +getString(R.string.lockheltre) + "\n \n " +getString(R.string.lockhelp) + "\n \n" +getString(R.string.lockheltre)) ;

                // ACTION_SENDTO with a mailto URI offers only email handlers; if none is installed
                // the exception is swallowed and the tap does nothing.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(uriText));
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferencesUtils.getUserLock(mContext);

                enteredPin = pinField.getText().toString();

                // matches("") is true only for an empty string, so an empty field gives no dialog
                // and no unlock.
                if (enteredPin.matches("")) {
                    // Field is empty.
                } else {
                    // A missing "sifre" reads as "", which empty input can never reach because it
                    // is filtered above. Example: stored "1234", typed "1234" unlocks; typed "123"
                    // shows the dialog.
                    if (preferences.getString("sifre", "").equals(enteredPin) ) {

                        preferencesEditor.putBoolean("login", true).apply();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // finish() takes the lock screen off the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {

                        // A dialog shown on a finishing activity may fail to attach its window, so
                        // the error is skipped in that case.
                        if (LockApp.this.isFinishing())
                            return;

                        // Popup dialog
                        final Dialog dialog = new Dialog(context);
                        // Reuses the activity_update layout and overwrites its title, message and
                        // button text.
                        dialog.setContentView(R.layout.activity_update);
                        TextView title = dialog.findViewById(R.id.text);
                        title.setText(R.string.error);
                        // Back and outside taps do not close it; only the yes button dismisses it.
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.yorumsatiri);
                        text.setText(R.string.lock_app_activity_error);
                        TextView yes = dialog.findViewById(R.id.yes);
                        yes.setText(R.string.popup_two_okay);
                        ImageView img = dialog.findViewById(R.id.img);


                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                }
            }
        });
    }

}
