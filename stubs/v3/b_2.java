package v3;

/** Stand-in for Google Play services' ConnectionResult (what a failed connection reports). */
public class b_2 {
}
