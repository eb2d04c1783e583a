/*
 * Callbacks that report a changed value-added item, a new area total, or a removed price.
 */
package online.welravia.interfaces;

import online.welravia.models.ValueAdded;

public interface SumListener {

    void onValueChange(ValueAdded model);

    void onAreaChange(int areaSum);

    void onValueDel(int price);

}
