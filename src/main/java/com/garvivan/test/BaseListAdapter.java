/*
 * Gives RecyclerView adapters a list-backed item count, lookup by position and row inflation from
 * one layout resource, and leaves holder creation and binding to subclasses.
 */
package com.garvivan.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, with rows inflated from one layout.
 */
public abstract class BaseListAdapter<VH extends BaseListAdapter.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final List<T> data;
    private final int layoutRes;

    public BaseListAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        this.data = data;
        this.layoutRes = layoutRes;
    }

    protected View inflateView(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it, because the RecyclerView adds the row itself.
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    public Context getContext() {
        return context;
    }

    public T getData(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(Context context, View itemView) {
            super(itemView);
        }
    }
}
