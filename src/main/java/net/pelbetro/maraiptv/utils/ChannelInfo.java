/*
 * Holds one channel's values (id, name, URL, category id and name, lock flag) and one favorite
 * slot per group. setChannelName, setFavorite and setLock also raise matching edit flags, and
 * setEditRemoved sets the remove flag directly, so a caller can tell which changes are pending.
 * mFavoriteInt caches whether any slot is set; setFavoriteInt recomputes it in the constructor and
 * in setFavorite. Equality and hashCode use only the URL, so mUrl must not be null.
 */
package net.pelbetro.maraiptv.utils;

public class ChannelInfo {
    private int mId;
    private String mChannelName;
    private String mUrl;
    private int mCateId;
    private String mCateName;
    private int[] mFavorite;
    private boolean mLock;
    
    private boolean mEditName;
    private int mFavoriteInt;
    private boolean mEditFavorite;
    private boolean mEditLock;
    private boolean mEditRemove;

    public ChannelInfo(final int Id, final String Name, final String Url,
            final int CateId, final String CateName, boolean lock, int[] fav) {
        mId = Id;
        mChannelName = Name;
        mUrl = Url;
        mCateId = CateId;
        mCateName = CateName;
        // The array is cloned so later changes to the caller's array do not reach this object;
        // null gives SortMode.NUM_FAVORITE_GROUP empty slots. setFavoriteInt must run after
        // mFavorite is set.
        if(fav != null)
            mFavorite = fav.clone();
        else
            mFavorite = new int[SortMode.NUM_FAVORITE_GROUP];
        mLock = lock;
        setFavoriteInt();
    }

    public int getId() {
        return this.mId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String name) {
        this.mChannelName = name;
        mEditName = true;
    }

    public int getCategoryId() {
        return this.mCateId;
    }

    public String getCategoryName() {
        return this.mCateName;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public boolean isFavorite() {
        return mFavoriteInt != 0;
    }
    
    /**
     * Takes a 0-based index, unlike setFavorite. Indexes past the end return false, and the index
     * must not be negative.
     */
    public boolean isFavorite(int index) {
        return index < mFavorite.length && mFavorite[index] != 0;
    }
    
    /**
     * Returns the internal array itself. Writing to it directly skips setFavorite, so mFavoriteInt
     * and mEditFavorite are not updated.
     */
    public int[] getFavorite() {
        return mFavorite;
    }
    
    public int getFavoriteInt() {
        return mFavoriteInt;
    }

    // fav is 1-based
    public void setFavorite(int fav, boolean value) {
        // fav is 1-based: fav 3 writes slot index 2. An out-of-range value changes no slot but
        // still recomputes the cache and marks favorites as edited.
        if(fav > 0 && fav <= mFavorite.length)
            mFavorite[fav - 1] = value ? 1 : 0;
        setFavoriteInt();
        this.mEditFavorite = true;
    }
    
    /**
     * Sets 1 at the first non-zero slot and stops; it stays 0 when every slot is 0.
     */
    private void setFavoriteInt() {
        mFavoriteInt = 0;
        for(int i = 0 ; i < mFavorite.length ; i++) {
            if (mFavorite[i] != 0) {
                mFavoriteInt = 1;
                break;
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ChannelInfo && this.mUrl.equals(((ChannelInfo) o).getUrl());
    }

    @Override
    public int hashCode() {
        return this.mUrl.hashCode();
    }
    
    /**
     * Only records the flag; nothing is removed here.
     */
    public void setEditRemoved(boolean remove) {
        this.mEditRemove = remove;
    }
    
    public boolean getEditName() {
        return this.mEditName;
    }
    
    public boolean getEditFavorite() {
        return this.mEditFavorite;
    }
    
    public boolean getEditRemove() {
        return this.mEditRemove;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean lock) {
        mLock = lock;
        mEditLock = true;
    }
    
    public boolean getEditLock() {
        return this.mEditLock;
    }
}
