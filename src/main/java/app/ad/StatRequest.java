/*
 * Abstract type whose subclasses report a completion flag and a URL.
 */
package app.ad;

public abstract class StatRequest {

    public abstract boolean isDone();

    public abstract String getUrl();
}
