/*
 * Declares a sorter's operations: receiving the lists to order, a separation flag, and sorting.
 */
package Sorting;

import java.util.List;

public interface interfaceSort {

    void setList(List list);

    void setHashMap2List();

    void setPublicTask(List pulist);

    void setPrivateTask(List pilist, List emptydue);

    void setSeparate(boolean separate);

    void sort();
}
