// Stand-in for SwipeMenuListView's menu creator: fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
