/*
 * Sets the main layout through data binding, builds MainActivityViewModel from the app repository,
 * shows its messages as snackbars and ties its billing observer to this lifecycle. LoggEd then
 * subscribes to Firebase: track-kontrol children fill kontrolLst, the user's track keys decide
 * which tracks are listened to, and each track snapshot goes to the front of trackItems with its
 * kontrol value recorded. The static membershipkontrol reads this shared static state to write
 * membership, expiry and possibly a free kontrol number to every listed track, so onCreate must
 * have run first.
 */
package com.garvivan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvivan.MainActivityViewModel;
import com.garvivan.MyApplication;
import com.garvivan.models.Track;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;

import databinding.ActivityMainBinding;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PremiumActivity extends BaseActivity {


    public static Context contexta;
    TrackAdapter adapter;

    /**
     * Kontrol numbers read from track-kontrol; static, so shared by all instances.
     */
    static ArrayList<Integer> kontrolLst = new ArrayList<Integer>();
    @BindView(R.id.faba)
    LinearLayout faba;
    /**
     * Kontrol value of the most recent track snapshot; kontrolRealget collects every one read, and
     * holds null for tracks without that child.
     */
    static Integer kontrolReal;
    private int payType = 0;
    private FirebaseAuth mAuth;
    private static DatabaseReference mDatabaseReference;
    private User user;
    private static ArrayList<Track> trackItems;
    private MainActivityViewModel mainActivityViewModel;
    private ActivityMainBinding activityMainBinding;
    /**
     * Number picked by setNextKontrol; starts at 1.
     */
    private static Integer kontrol = 1;
    static ArrayList<Integer> kontrolRealget = new ArrayList<Integer>();
    /**
     * Track references that currently carry trackListener, so they can be detached when the user's
     * track list changes.
     */
    private final ArrayList<DatabaseReference> trackRefs = new ArrayList<DatabaseReference>();

    /**
     * Needs LoggEd and initView to have run so trackItems and mDatabaseReference are set; tracks
     * are only written while an app user is present.
     */
    public static void membershipkontrol(Long expiry) {
        // Chosen once before the loop, so every track in this call gets the same number.
        setNextKontrol();
        if (trackItems.size() < 1) {
            return;
        }
        for (Track trackItem : trackItems) {
            if (MyApplication.getInstance().getAppUser() != null) {
                String trackId = trackItem.getId();
                Map<String, Object> updateValues = new HashMap<>();
                updateValues.put("membership", 1);
                Map<String, Object> kontrolUpdate = new HashMap<>();
                Log.d("TAG", "membershipkontrol: " + kontrol + "\n" + kontrolLst);

                // Kontrol is written to both nodes only when some observed track reported 99999;
                // otherwise track-kontrol receives an empty update.
                if (kontrolRealget.contains(99999)) {
                    kontrolUpdate.put("kontrol", kontrol);
                    updateValues.put("kontrol", kontrol);
                }
                Map<String, Object> expiryUpdate = new HashMap<>();
                expiryUpdate.put("expiredtime", expiry);
                // Three separate updates, so the membership, expiry and kontrol writes are not
                // applied as one unit.
                mDatabaseReference.child("/tracks").child(trackId).updateChildren(updateValues);
                mDatabaseReference.child("/tracks").child(trackId).updateChildren(expiryUpdate);
                mDatabaseReference.child("/track-kontrol").child(trackId).updateChildren(kontrolUpdate);
            }
        }

    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        final MainActivityViewModel.MainActivityViewModelFactory factory = new MainActivityViewModel.MainActivityViewModelFactory(
                ((MyApplication) getApplication()).appContainer.repository);
        mainActivityViewModel = new ViewModelProvider(this, factory)
                .get(MainActivityViewModel.class);
        mainActivityViewModel.getMessages().observe(this, message -> Snackbar.make(activityMainBinding.rootLayout, getString(message), Snackbar.LENGTH_SHORT).show());

        getLifecycle().addObserver(mainActivityViewModel.getBillingLifecycleObserver());


        initView();
        LoggEd();

    }


    private void initView() {
        mDatabaseReference = FirebaseDatabase.getInstance("https://tracker-app-default-rtdb.example/").getReference();
    }

    /**
     * Keeps the first copy of each element in its original order using equals, e.g. [3, 1, 3]
     * becomes [3, 1].
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        ArrayList<T> newList = new ArrayList<T>();
        for (T element : list) {
            if (!newList.contains(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    // Picks the smallest positive number not yet taken in kontrolLst.
    private static void setNextKontrol() {
        kontrolLst = removeDuplicates(kontrolLst);
        Collections.sort(kontrolLst);
        kontrol = 1;

        // The loop runs one step past the list so a full run still picks a number: [1, 2, 4] gives
        // 3, [1, 2, 3] gives 4, and an empty list gives 1.
        for (int i = 0; i < kontrolLst.size() + 1; i++) {
            if (i < kontrolLst.size() && kontrolLst.get(i) == i + 1) {
                continue;
            } else {
                kontrol = i + 1;
                break;
            }
        }
    }

    public void LoggEd() {
        trackItems = new ArrayList<Track>();
        adapter = new TrackAdapter(context, trackItems);
        trackItems.clear();
        kontrolLst.clear();
        DatabaseReference trackKontrolRef = mDatabaseReference.child("/track-kontrol/");
        // The listener stays attached and each change appends every child again without clearing,
        // so kontrolLst collects repeats that setNextKontrol removes.
        trackKontrolRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot kontrolSnapshot : dataSnapshot.getChildren()) {
                        ControlIdHolder controlIdHolder = kontrolSnapshot.getValue(ControlIdHolder.class);
                        kontrolLst.add(controlIdHolder.kontrol);
                    }
                }
            }
        });

        final ValueEventListener trackListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            public void onDataChange(DataSnapshot dataSnapshot) {

                Track track = dataSnapshot.getValue(Track.class);
                if (track != null) {
                    track.setId(dataSnapshot.getKey());

                    // Drops the earlier copy of this track so the update below moves it to index 0
                    // instead of adding a second entry.
                    for (int i = 0; i < trackItems.size(); i++) {
                        if (trackItems.get(i).getId().equals(track.getId())) {
                            trackItems.remove(i);
                        }
                    }
                    trackItems.add(0, track);
                    refreshList();


                    // Read on every update and appended each time, so kontrolRealget grows with
                    // each snapshot of any track.
                    kontrolReal = dataSnapshot.child("kontrol").getValue(Integer.class);
                    kontrolRealget.add(kontrolReal);
                }
            }
        };

        final ValueEventListener userTracksListener = new ValueEventListener() {
            public void onCancelled(DatabaseError databaseError) {
            }

            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change to the user's track list first detaches trackListener from the old
                // track references and then attaches it to the current keys.
                for (DatabaseReference trackRef : trackRefs) {
                    trackRef.removeEventListener(trackListener);
                }
                trackRefs.clear();
                for (DataSnapshot trackKey : dataSnapshot.getChildren()) {
                    // Attaching a value listener delivers the current track at once, then on every
                    // later change.
                    mDatabaseReference.child("/tracks/" + trackKey.getKey()).addValueEventListener(trackListener);
                    trackRefs.add(mDatabaseReference.child("/tracks/" + trackKey.getKey()));
                }
            }
        };

        mDatabaseReference.child("/user-tracks/" + getUid()).addValueEventListener(userTracksListener);
        // Keeps the user's record both in this activity and in MyApplication while it exists.
        mDatabaseReference.child("/users/" + getUid()).addValueEventListener(new ValueEventListener() {
            public void onCancelled(DatabaseError databaseError) {
            }

            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    user = dataSnapshot.getValue(User.class);
                    MyApplication.getInstance().setUser(user);
                }
            }
        });
    }

    public void butonClicked(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void refreshList() {
        // With an adapter present the whole list is redrawn; otherwise one is created over
        // trackItems.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TrackAdapter(this, trackItems);
        }
    }


    public void btnrestore(View view) {
    }

    public void fabav(View view) {
        // Opens Contact and closes this screen.
        startActivity(new Intent(this, Contact.class));
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back always goes to MainActivity and finishes this activity instead of returning to the
        // previous screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
}
