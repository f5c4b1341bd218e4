package x2;

/** Stand-in for AdMob's LoadAdError: the error an ad load reports. */
public class k_2 extends a_2 {

    public k_2(String message) {
        super(message);
    }
}
