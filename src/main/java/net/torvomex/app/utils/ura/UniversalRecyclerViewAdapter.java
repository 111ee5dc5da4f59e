package net.torvomex.app.utils.ura;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter for every data-bound list: each row inflates layout and gets its item under
 * variableId, and every action added with addAction under that action's own id. Written in Java
 * so that Kotlin callers use both adapter.data and setData(...).
 */
public class UniversalRecyclerViewAdapter<T, A extends BindingAction<T>>
        extends RecyclerView.Adapter<UniversalRecyclerViewAdapter.BindingViewHolder> {

    private final int variableId;
    @LayoutRes
    private final int layout;
    private final SparseArray<A> actions = new SparseArray<>();
    private List<T> data = new ArrayList<>();

    public UniversalRecyclerViewAdapter(int variableId, @LayoutRes int layout) {
        this.variableId = variableId;
        this.layout = layout;
    }

    /**
     * The shown items; a mutable list that the list helpers change in place.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Shows a copy of items; null shows an empty list.
     */
    public void setData(List<T> items) {
        data = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Binds action under variableId in every row; an action added again under the same id
     * replaces the earlier one.
     */
    public void addAction(int variableId, A action) {
        actions.put(variableId, action);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layout, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        holder.binding.setVariable(variableId, data.get(position));
        for (int i = 0; i < actions.size(); i++) {
            holder.binding.setVariable(actions.keyAt(i), actions.valueAt(i));
        }
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        BindingViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
