/*
 * Callbacks a host receives with the tapped photo's position.
 */
package com.dratavan.erban.community.photo;

public interface OnFragmentOptionListener {

    void onClick(int position);

    void onLongClick(int position);
}
