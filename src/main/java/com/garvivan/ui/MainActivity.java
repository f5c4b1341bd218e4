/*
 * Main screen that lists the signed-in user's tracks from Firebase Realtime Database, shows the
 * user's expiry time and track limit, and decides whether a new track may be added. onCreate sets
 * up a banner ad when the ad preference allows it and binds views. initView builds the drawer and
 * then calls loadData, which reads the user node, subscribes to /user-tracks/<uid> and, for each
 * id found there, to /tracks/<id>, filling the one tracks list that the adapter displays. The
 * in-app review path runs from buttonRate through the review flow to onReviewFlowComplete, which
 * extends expiredTime and then rewrites every track through updateTracks. updateTracks takes its
 * kontrol number from kontrolIds, which a /track-kontrol listener fills. Listeners are kept in
 * fields so that onDestroy can detach them.
 */
package com.garvivan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvivan.MyApplication;
import com.garvivan.models.Track;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to this again in onCreate. Anonymous listeners use it for intents, preferences and
     * dialogs, because inside them this refers to the listener.
     */
    private Context context = this;
    /**
     * loadData compares the user's membership value with this: a match turns ads off, and any
     * other value, or null, turns them on.
     */
    private int premiumMembership = 1;
    /**
     * Set by the first back press and cleared by a runnable posted 3000 ms later. A second press
     * while it is true finishes the activity.
     */
    private boolean exitPending = false;
    private ListView tracksList = null;
    /**
     * Created in loadData and handed to TrackAdapter, so the listeners must change this same list
     * in place and then notify the adapter. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<Track> tracks = null;
    TrackAdapter adapter;
    private int selectedIndex;
    /**
     * Created only when ads are enabled at onCreate, otherwise null, which is why onPause,
     * onResume and onDestroy check it first.
     */
    private AdView bannerAd;
    private FrameLayout bannerContainer;

    TextView maxTracksText,expTimeText;
    Button reviewButton;
    LinearLayout reviewLayout;

    ReviewManager reviewManager;
    /**
     * Static, so it keeps its value across instances of this activity. setNextKontrol recomputes
     * it before updateTracks writes it to the tracks.
     */
    private static Integer kontrolValue = 1;
   /**
    * Overwritten on every track snapshot, so after a reload these hold the values of whichever
    * track arrived last.
    */
   private Integer trackKontrol, trackMembership;



    @BindView(R.id.ImageViewAdd)
    ImageView imageViewAdd;
    @BindView(R.id.ImageNoResult)
    ImageView imageNoresult;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navView;
    private DatabaseReference database;
    private User user;

    /**
     * Read once when the activity is constructed; it is only sent in the error log written when
     * expiredTime is missing.
     */
    String deviceId = Utils.getDeviceId();

    /**
     * kontrol values of every /track-kontrol child, appended on each delivery. It may hold
     * duplicates until setNextKontrol removes them and sorts the list.
     */
    ArrayList<Integer> kontrolIds = new ArrayList<Integer>();
    /**
     * kontrol value of each track snapshot as it arrives, which can be null. The list is only
     * appended to and never cleared; updateTracks checks it for 99999.
     */
    ArrayList<Integer> kontrolList = new ArrayList<Integer>();

    /**
     * Holds the interstitial that was just loaded. It is reset to null after the ad is dismissed,
     * fails to show, or fails to load.
     */
    private InterstitialAd interstitialAd;

    @BindView(R.id.fab)
    LinearLayout fab;
    /**
     * Epoch milliseconds from the user node; it stays null until the first read in loadData
     * delivers. onClick and the second user read both compare it against serverTime.Time.
     */
    Long expiredTime = null;
    DatabaseReference userRef;
    DatabaseReference userTracksRef;
    /**
     * Every reference that currently has trackListener attached, so the listener can be removed on
     * reload and in onDestroy.
     */
    ArrayList<DatabaseReference> trackRefs = new ArrayList<DatabaseReference>();
    private ValueEventListener trackListener, userTracksListener, kontrolListener;

    /**
     * Acts only on the fab and only when an app user is set. The checks run in order: expiry
     * first, then the track limit, then an optional interstitial, then the add screen. The
     * progress dialog is hidden on each early return, and otherwise by openAddMember.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.fab && MyApplication.getInstance().getAppUser() != null) {
            showProgressDialog();

            // Once serverTime.Time passes expiredTime, ads are turned on and memberStatus 1
            // selects the _pre message. resetTracks then writes membership 0 to every listed track
            // and empties the local list, so the add flow stops here.
            if(serverTime.Time > expiredTime){

                PreferencesUtils.setAdmobEnable(context,true);
                if(user.memberStatus != null) {
                    showTrialOverDialog(getString(user.memberStatus == 1 ?
                            R.string.main_activity_page_trial_version_over_message_pre :
                            R.string.main_activity_page_trial_version_over_message));
                }
                resetTracks();
                hideProgressDialog();
                return;
            }

            // Example: with maxNoTracks 3 and three tracks listed, 3 >= 3, so the premium dialog
            // is shown instead of the add screen.
            Long maxNoTracks =  user.maxNoTracks;
            if (tracks.size() >= maxNoTracks) {
                showPremiumDialog(getString(R.string.track_max_number_reached) + getString(R.string.add_new_number_page_add_max_number_reached));
                hideProgressDialog();
                return;
            }

            // The preference is read at click time, so it reflects the latest write from
            // loadData's membership check or from the expiry branch above.
            if(PreferencesUtils.getAdMobEnable(context)){

                AdRequest adRequest = new AdRequest.Builder().build();
                // A new interstitial is loaded on each click. The add screen opens after the ad is
                // dismissed or fails to show, or directly if loading fails, so the user reaches it
                // in every case.
                InterstitialAd.load(this,getString(R.string.full_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        showInterstitialAd();
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                openAddMember();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                openAddMember();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        openAddMember();
                        interstitialAd = null;
                    }
                });

            } else {

                Log.d("TAG", "onClick: direkt ge\u00e7i\u015f ");
                openAddMember();

            }
        }

    }

    /**
     * Gets ad size for banner
     *
     */
    private AdSize createAdSize() {
        // Converts the display width from pixels to dp for the adaptive banner. Example: 1080 px
        // at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * ButterKnife.bind must run before initView, because setupDrawer, loadData, setupFabListener
     * and refreshList use the bound navView, drawerLayout, fab and imageNoresult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ui_main);

        context = this;
        // The preference is checked only here. If ads are enabled later, no banner appears until
        // the activity is created again.
        boolean ads = PreferencesUtils.getAdMobEnable(this);

        if (ads) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });

            bannerContainer = this.findViewById(R.id.bannerContainer);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            bannerContainer.addView(bannerAd);
            loadBannerAd();
        }

        ButterKnife.bind(this);

        initView();
        FirebaseAnalytics.getInstance(this);

        // The add image at the top opens the premium screen; it is separate from the fab, which
        // goes through onClick.
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PremiumActivity.class));
            }
        });
    }

    /**
     * The activity itself is the listener, and onClick filters on the fab's id.
     */
    private void setupFabListener() {
        fab.setOnClickListener(this);
    }

    /**
     * Registers three reads on the same user path plus the track subscriptions. Their callbacks
     * arrive later and in any order, and they share the expiredTime, user and tracks fields.
     */
    private void loadData() {

        tracksList = findViewById(R.id.tracksListView);
        maxTracksText = findViewById(R.id.max);
        expTimeText = findViewById(R.id.track_exptime);
        reviewButton = findViewById(R.id.reviewbutton);
        reviewLayout = findViewById(R.id.layoutReview);

        // One-time read of the user node. It fills the expiry text and the limit, sets the review
        // button's visibility, and then either handles a ban or sets the ad preference from
        // membership.
        userRef = FirebaseDatabase.getInstance().getReference().child("users/" + getUid());
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                 // A null expiredTime takes the else branch, which logs an error and signs the
                 // user out.
                 expiredTime = dataSnapshot.child("expiredTime").getValue(Long.class);

                if(expiredTime != null) {

                    PreferencesUtils.setPrimiumTime(context,expiredTime);
                    // Uses the default locale and time zone; for example, 0 formats as 01/01/1970
                    // 00:00:00 when the zone is UTC.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");
                    String expiredTimeText = sdf1.format(expiredTime);
                    String maxTracks = Long.toString((Long) dataSnapshot.child("maxNoTracks").getValue());
                    maxTracksText.setText(maxTracks);

                    expTimeText.setText(expiredTimeText);

                    // A review of 1 shows the review controls and any other value hides them. When
                    // review is null, the visibility set by the layout stays as it is.
                    Integer review = dataSnapshot.child("review").getValue(Integer.class);
                    if(review != null) {
                        if (review == 1) {
                            reviewButton.setVisibility(View.VISIBLE);
                            reviewLayout.setVisibility(View.VISIBLE);
                        } else {
                            reviewButton.setVisibility(View.GONE);
                            reviewLayout.setVisibility(View.GONE);
                        }
                    }
                    // When a ban text is present, a dialog that can't be cancelled shows it, and
                    // the user is signed out. The ad preference is not touched on this path.
                    String ban = dataSnapshot.child("ban").getValue(String.class);

                    if(ban != null) {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.activity_update);

                        TextView title = dialog.findViewById(R.id.text);
                        title.setText(R.string.accountbannedtitle);
                        dialog.setCancelable(false);

                        TextView description = dialog.findViewById(R.id.yorumsatiri);
                        description.setText(ban);

                        TextView buttontext = dialog.findViewById(R.id.yes);
                        buttontext.setText(R.string.accountdetails);

                        ImageView image = dialog.findViewById(R.id.img);
                        Button but = dialog.findViewById(R.id.yes);
                        but.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example.app"));
                                startActivity(browserIntent);
                            }

                        });
                        dialog.show();
                        FirebaseAuth.getInstance().signOut();
                        saveIsLoggedIn(false);
                    } else {

                        // Example: membership 1 equals premiumMembership, so ads are turned off;
                        // membership 0 or a missing value turns them on.
                        Integer status = dataSnapshot.child("membership").getValue(Integer.class);
                        if (status != null && status == premiumMembership) {
                            PreferencesUtils.setAdmobEnable(context, false);
                        } else {
                            PreferencesUtils.setAdmobEnable(context, true);
                        }
                    }

                } else {

                    // Records the device id, a fresh UUID and the server time, formatted in GMT+3,
                    // under /errorlog/<uid>. This relies on database, assigned further down in
                    // loadData, being set by the time this callback runs.
                    long unixTime = serverTime.Time;
                    Date currentDate = new Date(unixTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+3"));
                    String date = formatter.format(currentDate);

                    String uuid = Utils.UUID();
                    Map<String, Object> errorLog = new HashMap<String, Object>();

                    errorLog.put("deviceid",deviceId);
                    errorLog.put("uuid",uuid);
                    errorLog.put("time",date);

                    database.child("/errorlog/" + getUid()).updateChildren(errorLog);

                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.activity_update);

                    TextView title = dialog.findViewById(R.id.text);
                    title.setText(R.string.error);

                    dialog.setCancelable(false);

                    TextView description = dialog.findViewById(R.id.yorumsatiri);
                    description.setText(getString(R.string.exptimecheckerror));

                    TextView buttontext = dialog.findViewById(R.id.yes);
                    buttontext.setText(R.string.accountdetails);

                    ImageView image = dialog.findViewById(R.id.img);
                    Button but = dialog.findViewById(R.id.yes);

                    but.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example.app"));
                            startActivity(browserIntent);
                        }

                    });
                    dialog.show();
                    FirebaseAuth.getInstance().signOut();
                    saveIsLoggedIn(false);
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        database = FirebaseDatabase.getInstance("https://tracker-db.example/").getReference();

        // The list is created before the listeners below are registered, since they add to it as
        // soon as data arrives.
        tracks = new ArrayList<Track>();

        adapter = new TrackAdapter(this, this.tracks);
        tracksList.setAdapter(adapter);
        tracksList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        tracks.clear();

        tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            }
        });

        // One listener is shared by every /tracks/<id> reference. Each delivery drops any entry
        // with the same id and inserts the track at index 0, so the list runs from most recently
        // updated to oldest; for example, [A, B] becomes [B, A] when B changes.
        trackListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Track track = dataSnapshot.getValue(Track.class);
                if (track != null) {

                    // The id comes from the snapshot key, and the duplicate check and resetTracks
                    // both rely on it.
                    track.setId(dataSnapshot.getKey());
                    for (int i = 0; i < tracks.size(); i++) {
                        if (tracks.get(i).getId().equals(track.getId())) {
                            tracks.remove(i);
                        }
                    }

                    tracks.add(0, track);

                    tracksList.setItemChecked(0, true);

                    refreshList();
                    trackKontrol = dataSnapshot.child("kontrol").getValue(Integer.class);
                    kontrolList.add(trackKontrol);
                    trackMembership = dataSnapshot.child("membership").getValue(Integer.class);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Each change under /user-tracks/<uid> rebuilds everything: it detaches trackListener from
        // the old references, empties the list and attaches to each child key. Tracks then
        // reappear one by one as their snapshots arrive, so refreshList shows the empty state at
        // first.
        userTracksListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                tracks.clear();
                selectedIndex = -1;
                for (DatabaseReference trackRef : trackRefs) {
                    trackRef.removeEventListener(trackListener);
                }
                trackRefs.clear();
                for (DataSnapshot userTrack: dataSnapshot.getChildren()) {
                    String trackID = userTrack.getKey();
                    database.child("/tracks/" + trackID).addValueEventListener(trackListener);
                    // A second reference to the same path is kept. Removal in this method and in
                    // onDestroy relies on it matching the path the listener was added to.
                    trackRefs.add(database.child("/tracks/" + trackID));

                }
                refreshList();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        userTracksRef = database.child("/user-tracks/" + getUid());
        userTracksRef.addValueEventListener(userTracksListener);

        // A second read of the user node, mapped to User. It sets the user field and the
        // application's user, which onClick, the review path and updateTracks read later.
        database.child("/users/" + getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    if (isFinishing()) {
                        return;
                    }
                    user = dataSnapshot.getValue(User.class);

                    MyApplication.getInstance().setUser(user);

                    if(MyApplication.getInstance().getServer() != null) {
                        // Compares against the expiredTime field set by the first read of this
                        // node, so it needs that read to have been delivered already.
                        if (serverTime.Time > expiredTime) { // check trial or membership was expired
                            PreferencesUtils.setAdmobEnable(context, true);
                            if (user.memberStatus != null) {
                                showTrialOverDialog(getString(user.memberStatus == 1 ?
                                        R.string.main_activity_page_on_click_trial_version_over_message :
                                        R.string.main_activity_page_on_resume_trial_over_message));
                            }
                        }

                    } else {
                        // When the application has no server, the activity opens StartServer
                        // instead of checking expiry.
                        startActivity(new Intent(context,StartServer.class));
                    }

                    Integer review = user.review;
                    if(review != null) {

                        if (review == 1) {
                            // Only users whose review value is 1 listen to /track-kontrol. On
                            // every delivery each child's kontrol is appended to kontrolIds, and
                            // the listener is kept so onDestroy can remove it.
                            kontrolListener = database.child("/track-kontrol/").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            ControlIdHolder controlIdHolder = postSnapshot.getValue(ControlIdHolder.class);
                                            kontrolIds.add(controlIdHolder.kontrol);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }

                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * The drawer indicator is turned off and the menu icon is used as the up indicator, so the
     * toolbar click listener below has to open and close the drawer itself.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        navView.setNavigationItemSelectedListener(this);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.menuicon);

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DrawerLayout drawer = findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * loadData and the fab listener are skipped if the activity is already finishing. The drawer
     * is set up only on Lollipop and later.
     */
    private void initView() {

        reviewManager = ReviewManagerFactory.create(this);

        setupActionBar(getString(R.string.app_name), false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupDrawer();
        }

        if (isFinishing()) {
            return;
        }

        loadData();
        setupFabListener();


    }
    /**
     * Also hides the progress dialog that onClick showed before the ad or direct path.
     */
    private void openAddMember(){

        startActivity(new Intent(context, AddNewMember.class));
        hideProgressDialog();
    }

    /**
     * Rebuilds the adapter if there is none, otherwise notifies it. The no-result image is shown
     * when the list is null or empty.
     */
    private void refreshList() {
        if (this.adapter == null) {
            this.adapter = new TrackAdapter(MainActivity.this, this.tracks);
            tracksList.setAdapter(this.adapter);

        } else {
            this.adapter.notifyDataSetChanged();
        }
        if(this.tracks == null || this.tracks.size() < 1){
            imageNoresult.setVisibility(View.VISIBLE);
        } else {
            imageNoresult.setVisibility(View.GONE);
        }
    }

    /**
     * Writes membership 0 to each listed track and then empties the local list. trackListener
     * stays attached, so any later change to one of those tracks adds it back.
     */
    public void resetTracks() {
        if (this.tracks.size() < 1) {
            return;
        }

        for (Track track: this.tracks) {
            String trackID = track.getId();

            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("membership", 0);

            database.child("/tracks").child(trackID).updateChildren(trackMap);
        }
        this.tracks.clear();
    }

    public void startReview() {
        requestReviewInfo();
    }

    private void handleReviewTask(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
        } else {
            showRateDialog();
        }
    }

    /**
     * Requests review info; launchReviewFlow then either shows the in-app review or falls back to
     * the rating dialog.
     */
    public void requestReviewInfo() {

        com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReviewFlow(task));

    }

    private void launchReviewFlow(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            com.google.android.play.core.tasks.Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);

            flow.addOnCompleteListener(reviewTask -> onReviewFlowComplete(reviewTask));
        } else {
            showRateDialog();
        }
    }

    /**
     * Runs whenever the review flow completes, whatever the user did in it. With subscriptions the
     * stored expiredTime is moved 21600000 ms later; without, the new expiry is serverTime.Time
     * plus 21600000. Example: 1,000,000 becomes 22,600,000. review is set to 2, so the next load
     * hides the review controls.
     */
    private void onReviewFlowComplete(com.google.android.play.core.tasks.Task<Void> reviewTask) {

        Long oneDay = user.expiredTime  + 21600000L;
        Long trialDay = serverTime.Time + 21600000L;
        Map<String, Object> review = new HashMap<String, Object>();
        review.put("review", 2);
        if(user.subscriptions) {
            review.put("expiredTime", oneDay);
        } else {
            review.put("expiredTime", trialDay);
        }

        database.child("/users/" + getUid()).updateChildren(review);

        Map<String, Object> reviewLog = new HashMap<String, Object>();

        reviewLog.put("UUID", Utils.UUID());
        reviewLog.put("UnixTime",serverTime.Time);
        reviewLog.put("UserID",getUid());

        // push() only produces a new unique key on the client; the log is then written under that
        // key.
        String key = database.push().getKey();
        database.child("/reviewlog/" + key).updateChildren(reviewLog);

        DatabaseReference childUpdates = database.child("/users/" + getUid());
        // The same map is written again here, and only this write's completion triggers the thanks
        // dialog and the track updates.
        childUpdates.updateChildren(review).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                MyApplication.getInstance().setUser(user);

                showReviewThanks();
                updateTracks();
            }
        });
    }

    /**
     * Computes kontrolValue first, so every track in the loop gets the same value. expiredtime is
     * written in lower case, unlike the user node's expiredTime.
     */
    public void updateTracks() {

        setNextKontrol();
        Long oneDay = user.expiredTime  + 21600000L;
        Long trialDay = serverTime.Time + 21600000L;
        if (tracks.size() < 1) {
            return;
        }

        for (Track track: tracks) {
            String trackID = track.getId();
            Map<String, Object> trackMap = new HashMap<String, Object>();
            Map<String, Object> kontrol = new HashMap<String, Object>();

            // A kontrol is written only when a track snapshot delivered 99999. Otherwise the
            // /track-kontrol update below receives an empty map.
            if(kontrolList.contains(99999)){
                trackMap.put("kontrol", kontrolValue);
                kontrol.put("kontrol", kontrolValue);
            }

            // trackMembership comes from the last track snapshot received, not from the track
            // being written, so it applies to all tracks alike.
            if(trackMembership > 2){
                trackMap.put("membership", 0);
            }

            if(user.subscriptions){
                trackMap.put("expiredtime", oneDay);
            } else {
                trackMap.put("expiredtime", trialDay);
            }

            database.child("/tracks").child(trackID).updateChildren(trackMap);
            database.child("/track-kontrol").child(trackID).updateChildren(kontrol);
        }
    }

    /**
     * Keeps the first occurrence of each element in its original order, using equals through
     * contains; for example, [3, 1, 3, 2] becomes [3, 1, 2].
     */
    public <T> ArrayList<T> removeDuplicates(ArrayList<T> list)
    {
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
     * Finds the smallest positive integer missing from kontrolIds. get(i) is unboxed, so !=
     * compares numbers. Examples: [1, 2, 4] stops at i = 2 and gives 3, [1, 2, 3] gives 4, [2, 3]
     * gives 1, and an empty list gives 1.
     */
    public void setNextKontrol()  {

        kontrolIds  = removeDuplicates(kontrolIds);

        Collections.sort(kontrolIds);

        kontrolValue = 1;

        int i;
        for (i = 0; i < kontrolIds.size(); i++)
            if (kontrolIds.get(i) != i + 1)
                break;

        kontrolValue = i+1;

    }

    /**
     * Can't be cancelled; its only button dismisses it and opens StartServer.
     */
    public void showReviewThanks() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.activity_info);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.text);
        title.setText(R.string.dialog_rate_finish_title);

        TextView description = dialog.findViewById(R.id.yorumsatiri);
        description.setText(R.string.dialog_rate_finish);

        Button but = dialog.findViewById(R.id.yes);
        but.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                startActivity(new Intent(context, StartServer.class));
            }
        });

        dialog.show();
    }

    /**
     * Any exception while building or showing the dialog is caught and printed, so a failure here
     * doesn't close the activity.
     */
    private void showRateDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.rating, null);
            final RatingBar ratingBar = v.findViewById(R.id.ratingBar);
            builder.setTitle(getString(R.string.dialog_utils_page_rate_us_title));
            builder.setMessage(getString(R.string.dialog_utils_page_rate_us_desc));
            builder.setPositiveButton(getString(R.string.popup_two_okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Float ratingPoint = ratingBar.getRating();
                    // A rating from 0.5 to 3 thanks the user and opens Contact, 0 does nothing,
                    // and anything above 3 opens the app's store listing through a market URI.
                    // Example: 4.0 goes to the store.
                    if (ratingPoint <= 3 &&  ratingPoint.floatValue() >= 0.5){

                        shortToast(getString(R.string.thankyouforrate));
                        startActivity(new Intent(context, Contact.class));
                    }
                    else if(ratingPoint == 0 ){
                        return;
                    }
                    else{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                Uri.parse("market://details?id=") + getPackageName())));
                    }
                }

            });
            builder.setNegativeButton(getString(R.string.popup_one_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.setView(v);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown only while the activity isn't finishing, and it can't be cancelled. Both buttons call
     * checkTrialExpired. The buy button also opens PremiumActivity and finishes this activity
     * after 1000 ms, while checkTrialExpired runs at once.
     */
    public void showTrialOverDialog(String msg) {

        if (!isFinishing()) {

            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.activity_warning);
            dialog.setCancelable(false);

            TextView title = dialog.findViewById(R.id.text);
            title.setText(R.string.main_activity_page_premium_membership_title);

            TextView description = dialog.findViewById(R.id.yorumsatiri);
            description.setText(msg);

            TextView textYes = dialog.findViewById(R.id.yes);
            textYes.setText(R.string.main_activity_page_premium_membership_buy);

            TextView textNo = dialog.findViewById(R.id.no);
            textNo.setText(getString(R.string.main_activity_page_premium_membership_cancel));

            ImageView image = dialog.findViewById(R.id.img);
            Button btnYes = dialog.findViewById(R.id.yes);
            btnYes.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();

                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            startActivity(new Intent(context, PremiumActivity.class));
                            finish();
                        }
                    }, 1000L);

                    checkTrialExpired();
                }

            });

            Button btnNo = dialog.findViewById(R.id.no);
            btnNo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    dialog.dismiss();

                    checkTrialExpired();
                }

            });

            dialog.show();
        }
    }

    /**
     * Returns false while the application user's expiredTime is still after serverTime.Time, and
     * true otherwise. When expired and memberStatus is set, it writes membership 0 and
     * subscriptions false, turns ads on and resets the tracks. With no server it opens StartServer
     * instead.
     */
    private boolean checkTrialExpired() {
        hideProgressDialog();

        if (MyApplication.getInstance().getServer() != null) {
            long currentTime = serverTime.Time;
            Long trialTime = MyApplication.getInstance().user.expiredTime;

            if (trialTime > currentTime) {
                return false;
            }

            if (MyApplication.getInstance().getAppUser() != null) {
                Integer memberStatus = user.memberStatus;
                if (memberStatus != null) {
                    shortToast(getString(memberStatus == 1 ?
                            R.string.main_activity_page_trial_version_over_message_pre :
                            R.string.main_activity_page_trial_version_over_message));

                    Map<String, Object> membStatus = new HashMap<String, Object>();
                    membStatus.put("membership", 0);
                    membStatus.put("subscriptions", false);

                    database.child("/users/" + getUid()).updateChildren(membStatus);
                    MyApplication.getInstance().setUser(user);
                    PreferencesUtils.setAdmobEnable(context,true);
                    resetTracks();
                }
            }

        } else {
            Toast.makeText(context, getString(R.string.falseerror), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, StartServer.class));
        }

        return true;
    }

    /**
     * Ids not matched here do nothing, but the drawer still closes. Returning true marks the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;

        if (id == R.id.menu_premium) {
            intent = new Intent(context, PremiumActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_news) {
            intent = new Intent(context, NewsActivity.class);
            startActivity(intent);
        }  else if (id == R.id.menu_settings) {
            intent = new Intent(context, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_ask) {
            intent = new Intent(context, AskActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_contactus) {
            intent = new Intent(context, Contact.class);
            startActivity(intent);
        } else if (id == R.id.menu_rateus) {

            showRateDialog();
        } else if (id == R.id.menu_privacy) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy"));
            startActivity(browserIntent);
        }
        else if (id == R.id.menu_instagram) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example.app"));
            startActivity(browserIntent);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Offers the in-app review; the yes button starts the review chain and closes the dialog.
     */
    public void buttonRate(View view) {

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.activity_rate);

        TextView title = dialog.findViewById(R.id.text);
        title.setText(R.string.dialog_utils_page_rate_review_title);

        TextView description = dialog.findViewById(R.id.yorumsatiri);
        description.setText(R.string.dialog_utils_page_rate_review);

        ImageView image = dialog.findViewById(R.id.img);
        Button but = dialog.findViewById(R.id.yes);

        but.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                startReview();
                dialog.dismiss();
            }
        });

        Button btnNo = dialog.findViewById(R.id.no);
        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Two presses within 3000 ms finish the activity; the first press only shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
        } else {
            shortToast(getString(R.string.tap_back_again_to_exit));
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    /**
     * The adaptive size is set before loadAd, because the banner needs a size before it can load.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Guards against a null ad, since the field is cleared in the callbacks.
     */
    private void showInterstitialAd(){
        if(interstitialAd != null ) {
            interstitialAd.show(this);
        }
    }


    /**
     * Unlike showTrialOverDialog, this one can be cancelled, and the buy button opens
     * PremiumActivity without finishing this activity.
     */
    private void showPremiumDialog(String msg){

      Dialog  dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.activity_warning);

        TextView title = dialog.findViewById(R.id.text);
        title.setText(R.string.main_activity_page_premium_membership_title);

        TextView description = dialog.findViewById(R.id.yorumsatiri);
        description.setText(msg);

        TextView textYes = dialog.findViewById(R.id.yes);
        textYes.setText(R.string.main_activity_page_premium_membership_buy);

        TextView textNo = dialog.findViewById(R.id.no);
        textNo.setText(getString(R.string.main_activity_page_premium_membership_cancel));

        ImageView image = dialog.findViewById(R.id.img);
        Button btnYes = dialog.findViewById(R.id.yes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
                startActivity(new Intent(context, PremiumActivity.class));
            }

        });

        Button btnNo = dialog.findViewById(R.id.no);
        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }

        });
        dialog.show();

    }
    /**
     * Detaches every database listener so no callback updates the list or views of a destroyed
     * activity. kontrolListener is removed through a new reference to the same /track-kontrol/
     * path.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (userTracksRef != null) {
            userTracksRef.removeEventListener(userTracksListener);
        }
        for (DatabaseReference trackRef : trackRefs) {
            trackRef.removeEventListener(trackListener);
        }
        if (kontrolListener != null) {
            database.child("/track-kontrol/").removeEventListener(kontrolListener);
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner with the activity; onResume resumes it.
     */
    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

}
