/*
 * Builds a tab model from a category type bean: a numeric id, the name, the normal and selected
 * icon URLs, and the title colours. Equality and hashing use only id and title, so items that
 * differ in icons or colours still compare equal. Colours are set once in the constructor through
 * private setters, while id, title and icons stay public to change.
 */
package com.daltedex.module_callershow.ringtone.bean;

import android.content.Context;
import android.support.v4.util.Pair;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.SkinUtils;

public class TabItem {

    /**
     * Resolved through SkinUtils when the class loads; the constructor does not use these
     * constants.
     */
    public static final int TEXT_NORMAL_COLOR = SkinUtils.getColor(R.color.cs_tab_menu_normal_text_color);
    public static final int TEXT_SELECT_COLOR = SkinUtils.getColor(R.color.light_blue_500);

    private int mId;
    private String mTitle;
    private String mIconNormal;
    private String mIconSelect;

    private int mSelectTitleColor;
    private int mNormalTitleColor;

    public TabItem(Context context, RingtoneCategoryListBean.Types typesBean) {
        // Integer.parseInt throws NumberFormatException for a non-numeric or null id, so
        // construction fails.
        this.mId = Integer.parseInt(typesBean.getId());
        this.mTitle = typesBean.getName();
        // first is the normal icon URL and second the selected one.
        Pair<String, String> icons = new Pair<>(typesBean.getNormal_url(), typesBean.getSelected_url());

        // Both colours come from the same resource, so getSelectTitleColor and getNormalTitleColor
        // return the same value.
        setSelectTitleColor(context.getResources().getColor(R.color.cs_tab_menu_normal_text_color));
        setNormalTitleColor(context.getResources().getColor(R.color.cs_tab_menu_normal_text_color));

        mIconNormal = icons.first;
        mIconSelect = icons.second;
    }

    @Override
    public String toString() {
        return "TabItem{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }

    public int getNormalTitleColor() {
        return mNormalTitleColor;
    }

    private void setNormalTitleColor(int normalTitleColor) {
        this.mNormalTitleColor = normalTitleColor;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getmIconNormal() {
        return mIconNormal;
    }

    public void setmIconNormal(String iconNormal) {
        this.mIconNormal = iconNormal;
    }

    public String getmIconSelect() {
        return mIconSelect;
    }

    public void setmIconSelect(String iconSelect) {
        this.mIconSelect = iconSelect;
    }

    public int getSelectTitleColor() {
        return mSelectTitleColor;
    }

    private void setSelectTitleColor(int selectTitleColor) {
        this.mSelectTitleColor = selectTitleColor;
    }

    /**
     * Keep equals and hashCode on the same two fields; calling setId or setTitle on an item
     * already in a hash-based collection changes its hash and leaves it hard to find.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabItem tabItem = (TabItem) o;

        if (mId != tabItem.mId) return false;
        return mTitle != null ? mTitle.equals(tabItem.mTitle) : tabItem.mTitle == null;

    }

    @Override
    public int hashCode() {
        int result = mId;
        // For example, id 3 with a null title hashes to 31 * 3 + 0 = 93.
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        return result;
    }
}
