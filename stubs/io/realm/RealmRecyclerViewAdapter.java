// Stand-in for Realm's RealmRecyclerViewAdapter (the real library needs native code for Android):
// a RecyclerView adapter over an ordered Realm collection of the in-memory store.
package io.realm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Shows the rows of its data (none when the data is null). With autoUpdate, while attached to a
 * RecyclerView it calls notifyDataSetChanged after each commit to the data's store.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    protected final Context context;

    private final boolean autoUpdate;

    private OrderedRealmCollection<T> adapterData;

    private boolean attached;

    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(Context context, OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.context = context;
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    /** Shows other data (null for none) and redraws. */
    public void updateData(OrderedRealmCollection<T> data) {
        stopListening();
        adapterData = data;
        startListening();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        startListening();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopListening();
        attached = false;
    }

    private RealmStore storeOf(OrderedRealmCollection<T> data) {
        if (data instanceof RealmResults) {
            return ((RealmResults<T>) data).store;
        }
        if (data instanceof RealmList) {
            return ((RealmList<T>) data).store;
        }
        return null;
    }

    private void startListening() {
        RealmStore store = storeOf(adapterData);
        if (autoUpdate && attached && store != null && !store.commitListeners.contains(listener)) {
            store.commitListeners.add(listener);
        }
    }

    private void stopListening() {
        RealmStore store = storeOf(adapterData);
        if (store != null) {
            store.commitListeners.remove(listener);
        }
    }
}
