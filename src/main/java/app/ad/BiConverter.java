/*
 * Generic function that converts two inputs of types P1 and P2 into one result of type R.
 */
package app.ad;

public interface BiConverter<P1, P2, R> {
    R convert(P1 param1, P2 param2);
}
