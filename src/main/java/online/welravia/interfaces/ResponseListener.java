/*
 * Callback that passes back a response's text once it is received.
 */
package online.welravia.interfaces;

public interface ResponseListener {

    void onResponseReceived(String responseText);

}
