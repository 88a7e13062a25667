package net.pelbetro.maraiptv.utils;

/**
 * ChannelList Sort Mode Class
 */
public class SortMode {

	/* Defined Mode Index Number */
	public static final int MODE_SORT_DEFAULT = 0;
	public static final int MODE_SORT_ATOZ = 1;
	public static final int MODE_SORT_ZTOA = 2;
	public static final int MODE_SORT_EDIT_FAV = 3;
	public static final int MODE_SORT_EDIT_CATE = 4;

	/* Defined Category Mode Index Number */
	public static final int MODE_CATE_ALL = -1;

	/* Defined Favorite Mode Index Number */
	public static final int MODE_FAV_NONE = -2;
	public static final int MODE_FAV_ALL = -1;

	/* Defined Favorite Group Count */
	public static final int NUM_FAVORITE_GROUP = 8;

}
