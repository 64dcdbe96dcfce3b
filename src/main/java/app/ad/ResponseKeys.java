/*
 * Key names for the errno and data fields of a response.
 */
package app.ad;

public interface ResponseKeys {
    String ERRNO_KEY = "errno";
    String DATA_KEY = "data";
}
