package c3;

/** Stand-in for AdMob's InitializationStatus: no ad adapters are started here, so it holds nothing. */
public class b_2 {
}
