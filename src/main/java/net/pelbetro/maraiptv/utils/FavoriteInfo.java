package net.pelbetro.maraiptv.utils;

/**
 * Favorite Group Info Class
 */
public class FavoriteInfo {
	private int mId;
	private String mFavoriteName;
	private int mCount;
	private boolean mEditFlag;

	/*
	 * Class Init
	 */
	public FavoriteInfo(int id, String name) {
		mId = id;
		mFavoriteName = name;
		mCount = 0;
		mEditFlag = false;
	}

	/*
	 * Get Favorite ID
	 */
	public int getId() {
		return mId;
	}

	/*
	 * Get Favorite Group Name
	 */
	public String getFavoriteName() {
		return mFavoriteName;
	}

	/*
	 * Set Favorite Group Name
	 */
	public void setFavoriteName(String name) {
		mFavoriteName = name;
		mEditFlag = true;
	}

	/*
	 * Get Favorite Channel Count
	 */
	public int getCount() {
		return mCount;
	}

	/*
	 * Set Favorite Channel Count
	 */
	public void setCount(int count) {
		mCount = count;
	}

	/*
	 * set Favorite Channel Count to zero
	 */
	public void resetCount() {
		mCount = 0;
	}

	/*
	 * increase Favorite Channel Count
	 */
	public void increaseCount() {
		mCount++;
	}

	/*
	 * decrease Favorite Channel Count
	 */
	public void decreaseCount() {
		if (mCount > 0) {
			mCount--;
		}
	}

	/*
	 * Check two object is EQUAL
	 */
	@Override
	public boolean equals(Object object) {
		FavoriteInfo fv = (FavoriteInfo) object;
		return (mId == fv.getId());
	}

	/*
	 * Get Favorite Edit State
	 */
	public boolean getEditFlag() {
		return mEditFlag;
	}
}
