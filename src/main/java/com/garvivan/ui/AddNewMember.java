package com.garvivan.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.ButterKnife;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.garvivan.MyApplication;
import com.garvivan.models.Track;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import util.ActivityUtils;

/**
 * Screen for adding a tracked number. It loads the user's tracks, the user record and every stored
 * kontrol value. It then checks a name and phone and stores a new track with the next free
 * kontrol.
 */
public class AddNewMember extends BaseActivity {

    EditText nameEditText;
    CountryCodePicker countryCodePicker;
    AppCompatEditText phoneEditText;
    Activity activity = this;
    private com.google.firebase.database.DatabaseReference database;
    String selectedCountryCode, defaultCountryCode;
    private ImageView logoImage;
    private int trackIndex;
    private User user = null;
    private Integer nextKontrol = 1, fallbackKontrol = null;
    private ArrayList<Track> tracks = null;
    ArrayList<Integer> kontrolValues = new ArrayList<>();
    /**
     * Returns a new list that keeps the first copy of each element in its original order. The
     * input is not changed. Elements are compared with equals through contains, so the cost grows
     * with the square of the list size.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {

        // Create a new ArrayList
        ArrayList<T> newList = new ArrayList<T>();

        // Traverse through the first list
        for (T element : list) {
            // If this element is not present in newList
            // then add it
            if (!newList.contains(element)) {

                newList.add(element);
            }
        }

        // return the new list
        return newList;
    }

    /**
     * The dialog cannot be closed by back or outside taps, only by its buttons. Accept opens
     * PremiumActivity and cancel only dismisses.
     */
    private void showPremiumDialog(String desc) {
        int title = R.string.main_activity_page_premium_membership_title;
        int button = R.string.main_activity_page_premium_membership_cancel;

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_warning);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.text);
        text.setText(title);

        TextView dialog_text = dialog.findViewById(R.id.yorumsatiri);
        dialog_text.setText(desc);
        TextView dialog_btn_accept = dialog.findViewById(R.id.yes);
        dialog_btn_accept.setText(R.string.main_activity_page_premium_membership_buy);

        TextView dialog_btn_cancel = dialog.findViewById(R.id.no);
        dialog_btn_cancel.setText(getString(button));
        ImageView image = dialog.findViewById(R.id.img);
        Button dialogButton = dialog.findViewById(R.id.yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(mContext, PremiumActivity.class));
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Picks the smallest positive kontrol number that is not taken yet
    private void setNextKontrol() {
        // Removing the duplicates
        kontrolValues = removeDuplicates(kontrolValues);
        // Duplicates are removed and the list sorted, so one pass finds the first gap. For [1, 2,
        // 4] the loop stops at index 2 with nextKontrol 3, and for [1, 2, 3] it ends at 4.
        Collections.sort(kontrolValues);
        // Reset on every call, so an empty list yields 1.
        nextKontrol = 1;
        for (int i = 0; i < kontrolValues.size(); i++, nextKontrol++) {
            if (kontrolValues.get(i).intValue() != nextKontrol) {
                break;
            }
        }
    }
    /**
     * Back goes to MainActivity rather than the previous screen, and finish drops this one.
     */
    @Override
    public void onBackPressed() {
        hideProgressDialog();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(intent,0);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_member);
        ButterKnife.bind(this);
        // This info popup opens each time the screen is created. Since it is not cancelable, its
        // button is the only way to close it.
        final Dialog dialog2 = new Dialog(context);
        dialog2.setContentView(R.layout.activity_info);
        dialog2.setCancelable(false);
        logoImage = findViewById(R.id.addLogo);
        TextView text2 = dialog2.findViewById(R.id.text);
        text2.setText(R.string.add_new_number_page_popup_title);
        TextView dialog_text2 = dialog2.findViewById(R.id.yorumsatiri);
        dialog_text2.setText(R.string.add_new_number_page_popup_desc);
        ImageView ico2 = dialog2.findViewById(R.id.img);
        Button dialogButton2 = dialog2.findViewById(R.id.yes);
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.cancel();
            }
        });
        dialog2.show();
        setupActionBar(getString(R.string.add_new_number_page_add_new_number), true);
        // Flips the logo from 180 to 0 degrees around the Y axis over 1000 ms.
        ObjectAnimator logoAnimation = ObjectAnimator.ofFloat(logoImage, "rotationY", 180f, 0f);
        logoAnimation.setDuration(1000);
        logoAnimation.start();
        countryCodePicker = findViewById(R.id.cpp);
        phoneEditText = findViewById(R.id.edit_phone);
        nameEditText = findViewById(R.id.edit_name);
        ActivityUtils.registerForAnalytics(activity);
        countryCodePicker.enablePhoneAutoFormatter(true);
        countryCodePicker.registerPhoneNumberTextView(phoneEditText);
        defaultCountryCode = countryCodePicker.getDefaultCountryNameCode();
        // The picker ends on defaultCountryCode; the "US" selection is replaced by the next line.
        countryCodePicker.setCountryForNameCode("US");
        countryCodePicker.setCountryForNameCode(defaultCountryCode);
        database = com.google.firebase.database.FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference();
        getUid();
        // Starts empty, so the limit check in addTrack counts only the tracks the listeners below
        // have added.
        tracks = new ArrayList<>();
        // Each track that passes the exists() check is put at the front of tracks, with its id taken
        // from the snapshot.
        ValueEventListener childListener = new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Track track = snapshot.getValue(Track.class);
                    track.setId(snapshot.getKey());
                    tracks.add(0, track);
                }

            }
        };
        ValueEventListener tracksListener = new ValueEventListener() {

            @Override

            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Each time this listener fires, tracks and trackIndex are reset before each entry
                // is read once by the child listener.
                tracks.clear();
                trackIndex = -1;

                Iterable<com.google.firebase.database.DataSnapshot> children = dataSnapshot.getChildren();
                for (com.google.firebase.database.DataSnapshot child : children) {
                    String childKey = child.getKey();
                    // Entries under /user-tracks/<uid> are keyed by track id, the same key
                    // addTrack uses, so each names a record under /tracks/.
                    database.child("/tracks/" + childKey).addListenerForSingleValueEvent(childListener);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        database.child("/user-tracks/" + getUid()).addValueEventListener(tracksListener);

        database.child("/users/" + getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The field user is set here (or by addTrack from the app user if it runs first),
                // and addTrack reads user.maxNoTracks, user.membership and user.expiredTime. If the
                // app holds no user, the screen opens StartServer instead.
                if (dataSnapshot.exists()) {
                    if (MyApplication.getInstance().getAppUser() != null) {
                        user = dataSnapshot.getValue(User.class);
                        MyApplication.getInstance().setUser(user);
                    } else {
                        Toast.makeText(mContext, getString(R.string.falseerror), Toast.LENGTH_SHORT).show();
                        Intent i2 = new Intent(AddNewMember.this, StartServer.class);
                        startActivity(i2);
                    }
                    // Reads the kontrol of every track under /track-kontrol/, not only this
                    // user's, so the next number is unused across all stored tracks. Values are
                    // only appended here; setNextKontrol removes duplicates.
                    database.child("/track-kontrol/").addValueEventListener(new ValueEventListener() {

                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                Iterable<com.google.firebase.database.DataSnapshot> children = dataSnapshot.getChildren();
                                for (com.google.firebase.database.DataSnapshot child : children) {


                                    ControlIdHolder c = child.getValue(ControlIdHolder.class);
                                    kontrolValues.add(c.kontrol);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

            }
        });
        // The value is only recorded. The add button reads the code from the picker directly.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(com.rilixtech.widget.countrycodepicker.Country selectedCountry) {
                selectedCountryCode = selectedCountry.getPhoneCode();
            }
        });
        Button btnAdd = findViewById(R.id.button_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: name, empty phone, then fewer than 7 raw characters. The
                // first failure shows a toast and focuses its field.
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    shortWarnToast(getString(R.string.add_new_number_page_add_name_error));
                    nameEditText.requestFocus();
                } else {
                    final String phone = phoneEditText.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        shortWarnToast(getString(R.string.add_new_number_page_add_number_error));
                        phoneEditText.requestFocus();
                    } else if (phoneEditText.getText().toString().length() < 7) {
                        shortWarnToast(getString(R.string.add_new_number_page_add_number_format_wrong));
                        phoneEditText.requestFocus();
                    } else {
                        addMemberByPhone(phone, countryCodePicker.getSelectedCountryCode());
                    }
                }
            }
        });
    }
    /**
     * Every menu item, including the up button, returns to MainActivity and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(intent,0);
        finish();
        return true;
    }
    /**
     * Requires an app user and a server object. With a subscription that expires after server time
     * and fewer than user.maxNoTracks tracks, the track is stored, and at the limit the premium
     * dialog appears. When expired, PremiumActivity opens after 3 s.
     */
    public void addTrack(String name, String phone, Integer kontrol, Integer fallKontrol,String creatingDate, String regisCreatingTime) {
        showProgressDialog();
        long currentTime;
        if(MyApplication.getInstance().getAppUser() != null) {

            if(MyApplication.getInstance().getServer() != null) {
                currentTime = serverTime.Time;

                if(MyApplication.getInstance().user.expiredTime > currentTime) {
                    if (user == null) user = MyApplication.getInstance().getAppUser();
                    if (tracks.size() >= user.maxNoTracks) {
                        showPremiumDialog(getString(R.string.track_max_number_reached) + getString(R.string.add_new_number_page_add_max_number_reached));
                    } else {
                        Integer planKontrol = user.membership;
                        // The key obtained here is reused for the four paths below, so all four
                        // entries refer to one track.
                        String key = database.child("/tracks/").push().getKey();
                        Track track= new Track(null,name,phone, getUid(), kontrol,planKontrol,getString(R.string.add_new_number_page_not_log_in_yet), creatingDate,regisCreatingTime, user.expiredTime);
                        database.child("/tracks/").child(key).setValue(track);
                        database.child("/tracks-log/").child(key).setValue(track);
                        // The mapping entry stores the string "true", not a boolean.
                        database.child("/user-tracks/").child(getUid()).child(key).setValue("true");
                        // onCreate reads this value back from /track-kontrol/ to work out the next
                        // free kontrol.
                        database.child("/track-kontrol/").child(key).child("kontrol").setValue(kontrol);




                        // Success dialog. Its button opens MainActivity and finishes this screen.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.activity_info);
                        dialog.setCancelable(false);
                        logoImage = findViewById(R.id.addLogo);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(R.string.add_new_number_page_popup_title);
                        TextView dialog_text = dialog.findViewById(R.id.yorumsatiri);
                        dialog_text.setText(R.string.addeds);
                        ImageView ico = dialog.findViewById(R.id.img);
                        Button dialogButton = dialog.findViewById(R.id.yes);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                dialog.dismiss();
                                Intent loginIntent2 = new Intent(AddNewMember.this, MainActivity.class);
                                startActivity(loginIntent2);
                                finish();
                            }
                        });
                        dialog.show();

                    }
                } else {
                    Integer memberShip = user.memberStatus;
                    // Only with subscription control present and user.subscriptions set:
                    // membership becomes 0 and subscriptions false for this uid, and ads are
                    // enabled. The app user is set to the object as loaded.
                    if(MyApplication.getInstance().getSubsControl() != null){
                        if(user.subscriptions) {
                            Map<String, Object> childUpdates = new HashMap<>();
                            childUpdates.put("membership", 0);
                            childUpdates.put("subscriptions", false);
                            database.child("/users/" + getUid()).updateChildren(childUpdates);
                            MyApplication.getInstance().setUser(user);
                            PreferencesUtils.setAdmobEnable(mContext,true);
                            shortToast(getString(R.string.main_activity_page_trial_version_over_message));
                        }
                    }

                    // Runs in every expired case, whether or not the reset above ran. Handler()
                    // posts to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(mContext, PremiumActivity.class));
                        }
                    }, 3000);
                }
            } else {
                // Without a server object this screen finishes and opens StartServer.
                Toast.makeText(mContext, getString(R.string.falseerror), Toast.LENGTH_SHORT).show();
                Intent i2 = new Intent(this, StartServer.class);
                finish();
                startActivity(i2);
            }
        }
        hideProgressDialog();



    }

    /**
     * code is the picker's calling code as digits; Integer.parseInt throws NumberFormatException
     * on anything else. The return value is isValid, not whether a track was stored.
     */
    public boolean addMemberByPhone(String phone, String code) {
        long currentTime = serverTime.Time;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
        String region = "";
        int countryCode = Integer.parseInt(code);
        region = phoneUtil.getRegionCodeForCountryCode(countryCode);
        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber mobile = null;
        boolean isValid = false;
        PhoneNumberUtil.PhoneNumberType type = null;
        // BR numbers longer than 11 characters, and MX numbers longer than 10, count as valid
        // MOBILE whenever they parse, with no further check. MX numbers of 10 or fewer characters
        // are always rejected.
        if (region == "BR") {
            if (phone.length() > 11)
                try {
                    mobile = phoneUtil.parse(phone, region);
                    isValid = true;

                    type = PhoneNumberUtil.PhoneNumberType.MOBILE;
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            else {
                try {
                    mobile = phoneUtil.parse(phone, region);
                    isValid = phoneUtil.isValidNumber(mobile);
                    type = phoneUtil.getNumberType(mobile);
                } catch (NumberParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        } else if (region == "MX") {
            if (phone.length() > 10)
                try {
                    mobile = phoneUtil.parse(phone, region);
                    isValid = true;

                    type = PhoneNumberUtil.PhoneNumberType.MOBILE;
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            else {
                isValid = false;
            }
        } else {
            try {
                mobile = phoneUtil.parse(phone, region);
                isValid = phoneUtil.isValidNumber(mobile);
                type = phoneUtil.getNumberType(mobile);
            } catch (NumberParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Only numbers that are valid and typed MOBILE or FIXED_LINE_OR_MOBILE go on. Any other
        // result shows the format warning and returns.
        if (!(isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == type || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == type))) {
            shortWarnToast(getString(R.string.add_new_number_page_add_number_format_wrong));
            return isValid;
        }
        String internationalFormat = phoneUtil.format(mobile, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        // Keeps digits only, so "+1 202-555-0100" becomes "12025550100", country code included.
        String formattedPhone = internationalFormat.replaceAll("[^\\d]", "");

        // Inserts '1' after the first two digits, so "525512345678" becomes "5215512345678".
        if (region == "MX" && formattedPhone.length() > 10) {
            StringBuffer tempnumber = new StringBuffer(formattedPhone);
            tempnumber.insert(2, '1');
            formattedPhone = String.valueOf(tempnumber);
        }
        // time uses server time in a fixed GMT+3 zone. The creation date below uses the device
        // clock and default zone, so near midnight the two can fall on different days.
        Date date = new Date(currentTime);
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        stf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String time = stf.format(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date currentDate = new Date();
        String currentDateAndTime = simpleDateFormat.format(currentDate);
        // Only kontrol values already delivered by the /track-kontrol/ listener are counted.
        setNextKontrol();
        addTrack(nameEditText.getText().toString(), formattedPhone, nextKontrol, fallbackKontrol, currentDateAndTime, time);
        return isValid;
    }
}
