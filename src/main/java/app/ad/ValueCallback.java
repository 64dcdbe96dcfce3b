/*
 * One-argument function that CollectionUtils uses for keys, tests and mapped values.
 */
package app.ad;

public interface ValueCallback<I, O> {
    O apply(I in);
}
