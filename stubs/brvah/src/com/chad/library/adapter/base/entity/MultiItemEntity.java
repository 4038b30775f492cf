// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only the members this project calls.
package com.chad.library.adapter.base.entity;

/**
 * A data item that tells the adapter which kind of row it needs.
 */
public interface MultiItemEntity {

    int getItemType();
}
