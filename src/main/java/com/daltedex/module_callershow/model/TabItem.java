package com.daltedex.module_callershow.model;

/**
 * A tab of the caller-show category bar: the category's id and name, the icons (drawable ids) and
 * the title colours of its normal and selected state.
 */
public class TabItem {
    private final int mId;
    private final String mTitle;
    private final int mIconNormal;
    private final int mIconSelect;
    private final int mNormalTitleColor;
    private final int mSelectTitleColor;

    public TabItem(int id, String title, int iconNormal, int iconSelect, int normalTitleColor, int selectTitleColor) {
        mId = id;
        mTitle = title;
        mIconNormal = iconNormal;
        mIconSelect = iconSelect;
        mNormalTitleColor = normalTitleColor;
        mSelectTitleColor = selectTitleColor;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconNormal() {
        return mIconNormal;
    }

    public int getIconSelect() {
        return mIconSelect;
    }

    public int getNormalTitleColor() {
        return mNormalTitleColor;
    }

    public int getSelectTitleColor() {
        return mSelectTitleColor;
    }

    @Override
    public String toString() {
        return "TabItem{" + mId + ", " + mTitle + "}";
    }
}
