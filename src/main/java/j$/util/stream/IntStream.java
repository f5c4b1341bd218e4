/*
 * Declares the operations of a stream of primitive int values: iteration and splitting, switching
 * between sequential and parallel mode, and conversion to boxed, double and long streams. It also
 * covers intermediate steps such as distinct, limit, skip and sorted, and terminal results such as
 * count, sum, min, max, average, summary statistics and an int array.
 */
package j$.util.stream;

import j$.util.function.BiConsumer;
import j$.util.function.i_2;
import j$.util.function.k_2;
import j$.util.function.u_2;
import j$.wrappers.b0_2;

public interface IntStream extends g_2 {

    j$.util.q_2.a_2 iterator();

    j$.util.u_2.b_2 spliterator_2();

    IntStream sequential_2();

    IntStream parallel_2();

    b4_2 K(j$.util.function.l_2 mapper);

    U_2 B(j$.wrappers.X_2 mapper);

    e1_2 g(j$.util.function.m_2 mapper);

    IntStream Q(j$.util.function.l_2 mapper);

    IntStream r(b0_2 mapper);

    Object l0(j$.util.function.y_2 supplier, u_2 accumulator, BiConsumer combiner);

    void J(k_2 action);

    void V(k_2 action);

    boolean D(j$.wrappers.V_2 predicate);

    boolean w(j$.wrappers.V_2 predicate);

    boolean G(j$.wrappers.V_2 predicate);

    int O(int identity, i_2 op);

    j$.util.l_2 b0(i_2 operator);

    IntStream d0(k_2 action);

    b4_2 boxed();

    U_2 asDoubleStream();

    e1_2 asLongStream();

    j$.util.k_2 average();

    long count();

    IntStream distinct();

    j$.util.l_2 findAny();

    j$.util.l_2 findFirst();

    IntStream i(j$.wrappers.V_2 predicate);

    /**
     * limit and skip take long counts, so values past the int range can be passed.
     */
    IntStream limit(long maxSize);

    j$.util.l_2 max();

    j$.util.l_2 min();

    IntStream skip(long n);

    IntStream sorted();

    int sum();

    j$.util.h_2 summaryStatistics();

    int[] toArray();
}
