package b6;

/** Stand-in for Play Core's OnCompleteListener. */
public interface a_2<T> {

    void a(e_2<T> task);
}
