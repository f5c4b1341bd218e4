package x2;

/** Stand-in for AdMob's FullScreenContentCallback (dismissed a, failed to show b, shown d). */
public abstract class j_2 {

    public void a() {
    }

    public void b(a_2 adError) {
    }

    public void d() {
    }
}
