// Stand-in for aspsine swipetoloadlayout (not served by any registry here): only the members this app calls.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
