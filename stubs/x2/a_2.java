package x2;

/** Stand-in for AdMob's AdError. */
public class a_2 {

    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** getMessage() */
    public String c() {
        return message;
    }
}
