/*
 * Fragment that lists every parking ticket stored in the local Realm, with the latest validTo
 * first, and shows a text when there are none. onCreateView binds the views, runs the query and
 * hands the results to MyTicketsRecyclerViewAdapter. onResume runs the query again and swaps the
 * new results into that adapter. A swipe to refresh asks ApplicationManager to download the user's
 * tickets; a failure shows a warning, and an expired token also logs the user out.
 */
package com.parking.gui.myTickets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.helper.WebRequestCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.ParkingTicket;
import com.parking.model.Status;

import io.realm.RealmResults;
import io.realm.Sort;

public class MyTicketsActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.textViewNoTickets)
    TextView textViewNoTickets;

    /**
     * Null until the first query. onCreateView fills it before it builds the adapter, which needs
     * it.
     */
    private RealmResults<ParkingTicket> allParkingTickets = null;



    public static MyTicketsActivity newInstance() {
        return new MyTicketsActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // recyclerView is null until onCreateView binds it, so a resume without a view does
        // nothing.
        if(recyclerView != null) {
            updateActiveTickets();
            ((MyTicketsRecyclerViewAdapter) recyclerView.getAdapter()).updateData(allParkingTickets);
        }
    }

    private void updateActiveTickets() {

        long currentTime = System.currentTimeMillis() / 1000L;
        String[] fields = {"validTo"};
        Sort[] sorts = {Sort.DESCENDING};
        // No filter is applied, so tickets are listed whether or not they are still valid.
        allParkingTickets = ApplicationManager.getInstance().getRealm().where(ParkingTicket.class)
                .findAllSorted(fields, sorts);

        // This must run after binding, because it uses textViewNoTickets.
        textViewNoTickets.setVisibility(allParkingTickets.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_tickets, container, false);
        ButterKnife.bind(this, view);
        updateActiveTickets();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MyTicketsRecyclerViewAdapter(getActivity(), allParkingTickets));
        recyclerView.setHasFixedSize(true);
        swipeLayout.setOnRefreshListener(this);

        return view;
    }


        @Override
    public void onRefresh() {
        // The spinner stops at once; it does not wait for the download below to finish.
        swipeLayout.setRefreshing(false);
        createRequest();
    }

    private void createRequest() {

        ApplicationManager.getInstance().downloadMyTickets(new WebRequestCallback() {
            @Override
            public void onSuccess(Status status) {
                // A success with status code 0 shows the no-tickets text, and any other code hides
                // it.
                textViewNoTickets.setVisibility(status.code == 0 ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onError(Status status) {
                String message = status.message.equals("") ? getResources().getString(R.string.communication_error) : status.message;
                // An expired token logs out and replaces any server text with the token-expired message.
                // Otherwise an empty message falls back to the generic communication error.
                if(status.code == ApplicationManager.RESPONSE_USER_TOKEN_EXPIRED) {
                    ApplicationManager.getInstance().logout();
                    message = getResources().getString(R.string.token_expired);
                }
                ApplicationManager.getInstance().showWarningDialog(getActivity(), message, true, null);
            }
        }, getActivity());
    }

    public void logout() {
        // Only redraws the rows from the current results; no new query is run.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
