/*
 * Joins its own floor data with the rows of a wrapped item adapter. Positions below data.size()
 * are floors; the rest are passed to the item adapter with the offset removed. Floor view types
 * come from getViewType, and getItemViewType records the holder class name for each type so
 * onCreateViewHolder can build that BaseMainHolder by reflection through a (Context) constructor.
 * Item adapter types are shifted up by ITEM_TYPE_BASE on the way out and shifted back on creation.
 * Created holders are kept so setData can force them to rebind and onDestroy can release them.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the floors, each drawn by the BaseMainHolder class named for it, followed by the rows of
 * the item adapter. A floor whose holder class cannot be made is left empty.
 */
public abstract class ModuleTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Item adapter view types are shifted by this to keep them apart from floor types. */
    private static final int ITEM_TYPE_BASE = 1 << 20;

    private final RecyclerView.Adapter itemAdapter;
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final SparseArray<String> holderClassNames = new SparseArray<>();
    private final List<BaseMainHolder<T>> holders = new ArrayList<>();

    public ModuleTypeAdapter(RecyclerView.Adapter viewAdapter, Context context) {
        this.itemAdapter = viewAdapter;
        this.context = context;
        // Only onChanged is forwarded, as a full refresh of this adapter.
        viewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public abstract int getViewType(T t);

    public abstract String getHolderClassName(T t);

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        for (BaseMainHolder<T> holder : holders) {
            // Otherwise an unchanged body would skip binding, since isRefresh compares bodies by
            // reference.
            holder.refresh = true;
        }
        notifyDataSetChanged();
    }

    /** Lets every floor holder let go of what it holds. */
    public void onDestroy() {
        for (BaseMainHolder<T> holder : holders) {
            holder.onDestroy();
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + itemAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= data.size()) {
            // Floor types must stay below ITEM_TYPE_BASE, or onCreateViewHolder would send them to
            // the item adapter.
            return ITEM_TYPE_BASE + itemAdapter.getItemViewType(position - data.size());
        }
        T t = data.get(position);
        int type = getViewType(t);
        // Recorded here because onCreateViewHolder receives only the type, and RecyclerView asks
        // for a position's type before creating a holder for it. Floors sharing a type share the
        // last name recorded.
        holderClassNames.put(type, getHolderClassName(t));
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= ITEM_TYPE_BASE) {
            return itemAdapter.onCreateViewHolder(parent, viewType - ITEM_TYPE_BASE);
        }
        BaseMainHolder<T> holder;
        try {
            holder = (BaseMainHolder<T>) Class.forName(holderClassNames.get(viewType))
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Any failure to load or construct the class yields a bare view with a null holder,
            // which onBindViewHolder then skips.
            return new ModuleHolder(new View(context), null);
        }
        // Kept for setData and onDestroy; the list grows with each floor holder RecyclerView
        // creates.
        holders.add(holder);
        return new ModuleHolder(holder.createView(parent), holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position >= data.size()) {
            itemAdapter.onBindViewHolder(viewHolder, position - data.size());
        } else if (((ModuleHolder) viewHolder).holder != null) {
            ((ModuleHolder) viewHolder).holder.bindView(data.get(position));
        }
    }

    private class ModuleHolder extends RecyclerView.ViewHolder {
        final BaseMainHolder<T> holder;

        ModuleHolder(View itemView, BaseMainHolder<T> holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
