/*
 * Callback that passes a document's file path when it is clicked.
 */
package online.welravia.interfaces;

public interface DocListener {

    void onClick(String filePath);

}
