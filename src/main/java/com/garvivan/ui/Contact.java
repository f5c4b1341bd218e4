package com.garvivan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvivan.models.ContactMe;
import com.garvivan.online.takip.tracker.R;

/**
 * Contact form. A consent dialog with a checkbox appears first, and the form fields are wired
 * beneath it.
 */
public class Contact extends BaseActivity {
    private com.google.firebase.database.DatabaseReference database;
    /**
     * The message goes under a new key in /messages/ with the user id and server time. The success
     * toast and finish follow the call directly.
     */
    public void sendMessage(String name, String surname, String email, String message) {
        String key = database.child("/messages/").push().getKey();
        ContactMe contactMe = new ContactMe(name, surname, email, message, getUid(), serverTime.Time);
        database.child("/messages/").child(key).setValue(contactMe);
        shortToast(getString(R.string.contactmemessagesendsuccess));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.activity_warning_okay);
        // Not cancelable, so the accept button is the only way to close it, and only once the
        // checkbox is ticked.
        dialog.setCancelable(false);
        //title
        TextView text = dialog.findViewById(R.id.text);
        text.setText(R.string.sign_up_activity_sign_up_warning_title);
        //msg
        TextView dialog_text = dialog.findViewById(R.id.yorumsatiri);
        dialog_text.setText(R.string.checkedhowtouse);
        //accept
        TextView dialog_btn_accept = dialog.findViewById(R.id.yes);
        dialog_btn_accept.setText(R.string.premium_activity_page_show_dialog_accept);
        //cancel
        TextView dialog_btn_cancel = dialog.findViewById(R.id.no);
        dialog_btn_cancel.setText(getString(R.string.main_activity_page_premium_membership_cancel));
        ImageView image = dialog.findViewById(R.id.img);
        Button dialogButton = dialog.findViewById(R.id.yes);
        CheckBox checkBox1 =dialog.findViewById(R.id.checkBoxOne);
        // Opens AskActivity on top; the dialog stays open underneath.
        TextView  check = dialog.findViewById(R.id.contact_howtouse);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AskActivity.class);
                startActivity(intent);
            }
        });
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(checkBox1.isChecked()) {

                }
            }
        });
        // Without the tick, accept only shows a toast and the dialog stays.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox1.isChecked()) {

                    dialog.dismiss();
                } else {
                    shortToast(getString(R.string.notchecked));
                }
            }
        });
        Button dialog_btn_no = dialog.findViewById(R.id.no);
        // Opens MainActivity without dismissing the dialog or finishing this screen.
        dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();



        ButterKnife.bind(this);
        // database must be set before sendMessage runs. It is assigned in onCreate, before the
        // send button can be tapped.
        database = com.google.firebase.database.FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference();
        setupActionBar(getString(R.string.contactme), true);
        EditText contactme_name = findViewById(R.id.name);
        EditText contactme_surname = findViewById(R.id.surname);
        EditText contactme_email = findViewById(R.id.emails);
        EditText contactme_message = findViewById(R.id.editTextTextMultiLine);
        ImageView imageButton = findViewById(R.id.imageButtonig);
        imageButton.setClickable(true);
       imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example.account"));
                startActivity(intent);
            }
        });


        Button btnSend = findViewById(R.id.sendbutton);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: name, surname, email, message of at least 20 characters, then
                // email format. Each empty or short field shows a toast and takes focus; a bad
                // email format only shows a toast.
                String name = contactme_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    shortWarnToast(getString(R.string.add_new_number_page_add_name_error));
                    contactme_name.requestFocus();
                } else {
                    String surname = contactme_surname.getText().toString();
                    if (TextUtils.isEmpty(surname)) {
                        shortWarnToast(getString(R.string.contactmenamesur));
                        contactme_surname.requestFocus();
                    } else {
                        String email = contactme_email.getText().toString();
                        if (TextUtils.isEmpty(email)) {
                            shortWarnToast(getString(R.string.login_activty_page_forgot_pw_dialog_email_empty));
                            contactme_email.requestFocus();
                        } else {
                            String message = contactme_message.getText().toString();
                            // Length counts every character, whitespace included.
                            if (TextUtils.isEmpty(message) || contactme_message.getText().toString().length() < 20) {
                                shortWarnToast(getString(R.string.contactmemessages));
                                contactme_message.requestFocus();
                            } else {
                                if (Patterns.EMAIL_ADDRESS.matcher(contactme_email.getText().toString()).matches()) {
                                    sendMessage(name, surname, email, message);
                                } else {
                                    shortWarnToast(getString(R.string.sign_up_activity_validate_form_email_wrong));
                                }

                            }

                        }
                    }
                }
            }
        });
    }
}
