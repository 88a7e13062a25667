/*
 * Holds one category's values (id, name, rename, URL, date and channel count), plus two in-memory
 * flags that mark it for update or deletion. Identity is the URL alone: equals and hashCode both
 * use mUrl, so two instances with different ids but the same URL are equal and merge in hash
 * collections, and mUrl must not be null.
 */
package net.pelbetro.maraiptv.utils;

public class CategoryInfo {
    private int mId;
    private String mName;
    private String mUrl;
    private String mDate;
    private String mRename;
    private int mNumOfCh;
    private boolean mUpdate;
    private boolean mDelete;

    /**
     * Starts with a channel count of 0 and both flags cleared.
     */
    public CategoryInfo(final int Id, final String Name, final String Url,
            final String date, final String rename) {
        mId = Id;
        mName = Name;
        mUrl = Url;
        mDate = date;
        mRename = rename;
        mNumOfCh = 0;
        mUpdate = false;
        mDelete = false;
    }

    /**
     * Same as the constructor above, but takes a channel count that is already known.
     */
    public CategoryInfo(final int Id, final String Name, final String Url,
            final String date, final String rename, int numofch) {
        mId = Id;
        mName = Name;
        mUrl = Url;
        mDate = date;
        mRename = rename;
        mNumOfCh = numofch;
        mUpdate = false;
        mDelete = false;
    }

    public int getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(final String name) {
        this.mName = name;
    }
    
    public String getRename() {
        return this.mRename;
    }

    public void setRename(String name) {
        this.mRename = name;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public String getDate() {
        return this.mDate;
    }

    public void setDate(final String date) {
        this.mDate = date;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof CategoryInfo && this.mUrl.equals(((CategoryInfo) o).getUrl());
    }

    @Override
    public int hashCode() {
        return this.mUrl.hashCode();
    }

    public int getNumOfChannel() {
        return mNumOfCh;
    }

    /**
     * Changes the cached count by one; nothing here ties it to the actual channel rows.
     */
    public void increaseNumOfChannel() {
        mNumOfCh++;
    }

    public void decreaseNumOfChannel() {
        mNumOfCh--;
    }

    public void setNumOfChannel(int numofch) {
        mNumOfCh = numofch;
    }

    /**
     * These flags live only in this object; the fields shown here do not persist them.
     */
    public boolean getUpdate() {
        return mUpdate;
    }

    public void setUpdate(boolean update) {
        mUpdate = update;
    }

    public boolean getDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }
}
