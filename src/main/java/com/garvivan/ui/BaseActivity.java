package com.garvivan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.garvivan.MyApplication;
import com.garvivan.models.server;
import com.garvivan.online.takip.tracker.R;

/**
 * Base of every screen: contexts, the server time held by MyApplication, a progress dialog, the
 * toolbar as action bar, toasts, the signed-in uid and the logged-in flag.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext = this;
    protected Context context = this;
    /**
     * The server object MyApplication holds when this screen is created; null before StartServer
     * has set it.
     */
    protected server serverTime;
    private ma.a_2 progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverTime = ((MyApplication) getApplication()).getServer();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ma.a_2(this);
            progressDialog.a(getResources().getColor(R.color.turu), getResources().getColor(R.color.turu), getResources().getColor(R.color.turu));
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The layout's toolbar becomes the action bar, with the title and, when showBack is set, the
     * up button, which acts as back.
     */
    protected void setupActionBar(String title, boolean showBack) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void shortWarnToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * The flag the messaging service reads before showing a notification.
     */
    public void saveIsLoggedIn(boolean isLoggedIn) {
        SharedPreferences preferences = getSharedPreferences("wontracker_shared_pref", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isLoggedIn", isLoggedIn).apply();
    }
}
