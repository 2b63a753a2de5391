package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder of the reader's lists: finds its views in init, binds an item in
 * bindDataToViewHolder and passes clicks on the item to the adapter's listener.
 */
public class BaseRecyclerViewVH extends RecyclerView.ViewHolder {

    protected View.OnClickListener mOnClickListener;
    protected Object mData;
    protected int mPosition = -1;

    public BaseRecyclerViewVH(View itemView) {
        this(itemView, null);
    }

    public BaseRecyclerViewVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        mOnClickListener = onClickListener;
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }
        init(itemView);
    }

    protected void init(View itemView) {
    }

    public void bindDataToViewHolder(Object obj, int position) {
        mData = obj;
        mPosition = position;
        itemView.setTag(obj);
    }

    public void refreshViews() {
    }

    public void recycleViewHolder() {
    }

    public void onDestroy() {
    }
}
