package g3;

/** Stand-in for AdMob's InterstitialAdLoadCallback (loaded b, failed to load a). */
public abstract class b_2 {

    public void b(a_2 ad) {
    }

    public void a(x2.k_2 loadAdError) {
    }
}
