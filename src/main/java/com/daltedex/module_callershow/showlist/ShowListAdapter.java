/*
 * Rows come in through update or updateAndClear and live in mRows in display order. The footer is
 * not a row but the one extra position at mRows.size(), so every lower position indexes mRows
 * directly. The in-use mark compares show ids as strings with mCurrentUsingId, which is seeded
 * from UsingShowItemManager and replaced by updateCurrentUsing. Listeners, the ad presenter and
 * the page callback are set after construction; bindShow reads the callback whenever a
 * first-entrance listener is still set, and bindAd uses the ad presenter for every ad row.
 */
package com.daltedex.module_callershow.showlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the show grid: shows (type 0) with cover, title, likes and the mark of the show in
 * use; list ads (type 1); and after them the footer (type 2), loading more or the end. A tap on a
 * show opens it; the first show bound tells the first-entrance listener once.
 */
public class ShowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These match the types ShowListPresenter puts on ShowHybridModel rows; TYPE_FOOTER is never
     * stored on a row, it only marks the position after the last row.
     */
    static final int TYPE_SHOW = 0;
    static final int TYPE_AD = 1;
    static final int TYPE_FOOTER = 2;
    /** The shows of the grid open in the detail page from the list's own pages. */
    private static final int DETAIL_TYPE_LIST = -1;

    private final Context mContext;
    private final List<ShowHybridModel> mRows = new ArrayList<>();
    private ShowListCallback mCallback;
    private AdPresenter mAdPresenter;
    private OnShowItemClickListener mShowItemClickListener;
    private OnFirstEntranceListener mFirstEntranceListener;
    private boolean mNoMoreData;
    /**
     * Starts empty, and String.valueOf of an int id is never empty, so no row is marked until an
     * in-use show is known.
     */
    private String mCurrentUsingId = "";

    public ShowListAdapter(Context context) {
        mContext = context;
        // Only the first in-use show gets the mark; with several in use the others stay unmarked.
        List<ShowListModel.Data> using = UsingShowItemManager.getInstance().getAllUsingCallerShow();
        if (!using.isEmpty()) {
            mCurrentUsingId = String.valueOf(using.get(0).showId);
        }
    }

    public void setCallback(ShowListCallback callback) {
        mCallback = callback;
    }

    public void setAdPresenter(AdPresenter adPresenter) {
        mAdPresenter = adPresenter;
    }

    public void setShowItemClickListener(OnShowItemClickListener listener) {
        mShowItemClickListener = listener;
    }

    public void setFirstEntranceListener(OnFirstEntranceListener listener) {
        mFirstEntranceListener = listener;
    }

    public void clearAll() {
        mRows.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces every row, as for a first page or a refresh, while update alone appends the next
     * page after the current rows.
     */
    public void updateAndClear(List<ShowHybridModel> rows) {
        mRows.clear();
        update(rows);
    }

    public void update(List<ShowHybridModel> rows) {
        mRows.addAll(rows);
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        // The footer sits at position mRows.size(); with no rows there is no footer, so nothing is
        // redrawn.
        if (!mRows.isEmpty()) {
            notifyItemChanged(mRows.size());
        }
    }

    public void updateCurrentUsing(String showId) {
        mCurrentUsingId = showId;
        notifyDataSetChanged();
    }

    /** The like of a show changed elsewhere: its row follows, once. */
    public void changeItemLikeCount(int showId, boolean stillMarked) {
        for (int i = 0; i < mRows.size(); i++) {
            ShowListModel.Data data = mRows.get(i).getData();
            if (data != null && data.showId == showId) {
                // The count moves only on a real change, so a repeated event is harmless:
                // likeCount 10 with isLike 0 and stillMarked true becomes 11 and 1, and a second
                // identical call keeps 11. The row is redrawn either way.
                if (data.isLike != (stillMarked ? 1 : 0)) {
                    data.isLike = stillMarked ? 1 : 0;
                    data.likeCount += stillMarked ? 1 : -1;
                }
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer counts only when there are rows, so an empty list shows nothing, not even the
        // loading text.
        return mRows.isEmpty() ? 0 : mRows.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 rows, positions 0 to 7 take their row's type and position 8 is the footer.
        return position == mRows.size() ? TYPE_FOOTER : mRows.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_AD) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cs_item_show_grid_ad, parent, false)) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cs_item_show_grid_footer, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cs_item_show_grid, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((TextView) view.findViewById(R.id.cs_item_footer_text)).setText(mNoMoreData
                    ? R.string.cs_list_no_more : R.string.cs_list_loading_more);
        } else if (type == TYPE_AD) {
            bindAd(view, mRows.get(position).getAd());
        } else {
            bindShow(view, mRows.get(position).getData());
        }
    }

    private void bindShow(final View view, final ShowListModel.Data data) {
        Glide.with(mContext).load(data.coverUrl).into((ImageView) view.findViewById(R.id.cs_item_cover));
        ((TextView) view.findViewById(R.id.cs_item_title)).setText(data.title);
        ((TextView) view.findViewById(R.id.cs_item_like)).setText(String.valueOf(data.likeCount));
        view.findViewById(R.id.cs_item_using).setVisibility(
                mCurrentUsingId.equals(String.valueOf(data.showId)) ? View.VISIBLE : View.GONE);
        // The listener is read at tap time, so one set after binding still receives the tap.
        view.setOnClickListener(v -> {
            if (mShowItemClickListener != null) {
                mShowItemClickListener.onShowItemClick(data.showId, DETAIL_TYPE_LIST);
            }
        });
        // Fires only while the callback's current page is 1, for the first show row bound then.
        if (mFirstEntranceListener != null && mCallback.getCurrPage() == 1) {
            final OnFirstEntranceListener listener = mFirstEntranceListener;
            // Cleared before posting, so later binds cannot fire it again.
            mFirstEntranceListener = null;
            // Posted so the callback runs after this bind rather than inside it, with the view
            // that was just filled.
            view.post(() -> listener.onEntrance(view, data.showId));
        }
    }

    private void bindAd(View view, final AD ad) {
        ImageView image = view.findViewById(R.id.cs_item_ad_image);
        Glide.with(mContext).load(ad.getImageUrl()).into(image);
        ((TextView) view.findViewById(R.id.cs_item_ad_title)).setText(ad.getTitle());
        view.setOnClickListener(v -> mAdPresenter.onNativeClicked(v, ad));
        // Exposure is reported on every bind, so a recycled ad row that scrolls back is reported
        // again.
        mAdPresenter.onNativeExposed(view, ad);
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(int showId, int typeId);
    }
}
