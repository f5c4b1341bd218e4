package com.garvivan.test;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteris, sekantis RecyclerView elementų pasirinkimo būsenas.
 *
 */

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @SuppressWarnings("unused")
    private static final String TAG = "SelectableAdapter";
    // Išsaugomas pasirinktų elementų padėties sąrašas.
    private SparseBooleanArray selectedItems;

    /**
     * Only true values are ever stored; deselection deletes the key, so size() is the selected
     * count.
     */
    @SuppressWarnings("unused")
    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
        this.notifyDataSetChanged();
    }

    /**
     * Panaikina visus pasirinkimus.
     */
    public void clearSelection() {
        // Positions are copied before clearing so that every formerly selected row can still be
        // redrawn.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Gauna pasirinktų elementų skaičių.
     *
     * @return Pasirinkimo skaičius.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Gauna visų pasirinktų elementų sąrašą.
     *
     * @return Padėties sveikasis skaičius.
     */
    public List<Integer> getSelectedItems() {
        // Positions are returned in ascending order, since SparseBooleanArray keeps its keys
        // sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int padetis) {
        return getSelectedItems().contains(padetis);
    }

    /**
     * Marks the position as selected without toggling; calling it twice still leaves it selected.
     */
    public void selection(int padetis) {
        selectedItems.delete(padetis);
        selectedItems.put(padetis, true);
        notifyItemChanged(padetis);
    }

    /**
     * Perjungia nurodytos pozicijos pasirinkimo būseną
     *
     * @param pos padetis žymėti
     */
    public void toggleSelection(int pos) {
        // A missing key counts as unselected.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }


}
