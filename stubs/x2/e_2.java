package x2;

/** Stand-in for AdMob's AdRequest (with its Builder a_2). No ad is requested from any service. */
public class e_2 {

    /** AdRequest.Builder. */
    public static class a_2 {

        /** build() */
        public e_2 c() {
            return new e_2();
        }
    }
}
