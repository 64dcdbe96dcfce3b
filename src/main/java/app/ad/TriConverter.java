/*
 * Generic function that converts three inputs of types P1, P2 and P3 into one R.
 */
package app.ad;

public interface TriConverter<P1, P2, P3, R> {
    R convert(P1 param1, P2 param2, P3 param3);
}
