package y5;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Stand-in for Play Core's ReviewManager. There is no Play Store here; as the real one does when it
 * shows no review card, both the request and the launch complete successfully.
 */
public class a_2 {

    /** requestReviewFlow() */
    public b6.e_2<ReviewInfo> b() {
        return new b6.e_2<>(new ReviewInfo());
    }

    /** launchReviewFlow(activity, reviewInfo) */
    public b6.e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new b6.e_2<>(null);
    }
}
