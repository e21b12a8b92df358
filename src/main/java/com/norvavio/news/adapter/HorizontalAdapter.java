/*
 * Binds a fixed array of category names into a RecyclerView strip, one TextView a row, and passes
 * each tap to a catClick listener with the row's position, name and view. The marked row is set
 * once in the constructor and is final, so moving the mark takes a new adapter.
 */
package com.norvavio.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavio.news.R;

/**
 * The horizontal category strip. The name at the selected position is marked; -1 marks none.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private final Context context;
    private final catClick listener;
    private final String[] catName;
    /**
     * Compared with each bound position, so -1 or any value outside 0 to length - 1 marks no row.
     */
    private final int selected;

    public HorizontalAdapter(Context context, catClick listener, String[] catName, int selected) {
        this.context = context;
        this.listener = listener;
        this.catName = catName;
        this.selected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        boolean marked = position == selected;
        holder.tvItem.setText(catName[position]);
        // Selection, background and text colour are each set both ways because a recycled holder
        // keeps what its last row set; a holder that showed marked row 2 and is rebound to row 5
        // goes back to transparent and dark grey.
        holder.tvItem.setSelected(marked);
        holder.tvItem.setBackgroundColor(marked ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.TRANSPARENT);
        holder.tvItem.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
        holder.tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position this holder was bound with, which onBindViewHolder refreshes
                // on every rebind.
                listener.catClick(position, catName[position], holder.tvItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catName.length;
    }

    public interface catClick {
        void catClick(int pos, String title, TextView tvItem);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvItem;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView, or this cast fails.
            tvItem = (TextView) itemView;
        }
    }
}
