/*
 * Declares string constants whose values serve as page event keys.
 */
package app.ad;

public interface PageEvents {

    String INTER_DUALSPACE_EVENT = "inter_dualspace";
    String PAGE_INIT_EVENT = "page_init";
    String FEEDBACK_CLICK_EVENT = "feedback_click";

}
