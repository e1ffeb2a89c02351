// Stand-in for groupie's Group (com.xwray.groupie), not served by Maven Central.
// A group is a run of adapter rows: a single Item is a group of one, a Section or other NestedGroup holds others.
package com.xwray.groupie;

public interface Group {
    int getItemCount();

    Item getItem(int position);

    /** Position of the item inside this group, or -1 when it is not there. */
    int getPosition(Item item);

    void registerGroupDataObserver(GroupDataObserver groupDataObserver);

    void unregisterGroupDataObserver(GroupDataObserver groupDataObserver);
}
