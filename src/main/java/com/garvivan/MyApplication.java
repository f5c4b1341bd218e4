/*
 * Application subclass that sets up push messaging, analytics and crash reporting at startup and
 * then builds the billing object graph. It also holds the current user, subscription state and
 * server as public mutable fields with plain getters and setters. It publishes itself through a
 * static instance, which other classes, such as TrivialDriveRepository's purchase observer, use as
 * a Context.
 */
package com.garvivan;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.garvivan.billing.BillingDataSource;
import com.garvivan.models.SubsControl;
import com.garvivan.models.User;
import com.garvivan.models.server;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import app.BaseApplication;

public class MyApplication extends BaseApplication
{

    public User getAppUser() {
        return user;
    }

    public server getServer() {
        return server;
    }

    public SubsControl getSubsControl() {
        return subsControl;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setServer(server server) {
        this.server = server;
    }

    public void setSubsControl(SubsControl subsControl) {
        this.subsControl = subsControl;
    }

    public User user = null;
    public SubsControl subsControl = null;
    public server server = null;


    public class AppContainer {

        /**
         * Field initialisers run in declaration order, so this is set before repository and the
         * repository always receives this data source.
         */
        final BillingDataSource billingDataSource = BillingDataSource.getInstance(
                MyApplication.this,
                TrivialDriveRepository.INAPP_SKUS, TrivialDriveRepository.SUBSCRIPTION_SKUS,
                TrivialDriveRepository.AUTO_CONSUME_SKUS);
        public final TrivialDriveRepository repository =
                new TrivialDriveRepository(billingDataSource);
    }

    public AppContainer appContainer;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }





    @Override
    public void onCreate() {
        super.onCreate();
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        Utils.getDeviceId();
        FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics fb_crash = FirebaseCrashlytics.getInstance();
        // Tags crash reports with the e-mail stored in preferences at startup.
        fb_crash.setUserId(PreferencesUtils.getUserEmail(this));
        fb_crash.setCrashlyticsCollectionEnabled(true);

        // instance is assigned last, so getInstance returns null while AppContainer is being built
        // and until onCreate finishes.
        appContainer = new AppContainer();
        instance = this;
    }
}
