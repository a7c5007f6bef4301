/*
 * Shows the current user's finished orders as a paged list that loads the next page when scrolled
 * near its end. Pull-to-refresh and the refresh button reload it from page one, and each resume
 * also fetches. fetchOrders turns the page number into an offset, asks the order service for one
 * page, and on success replaces or extends the adapter's data. The fields page, isLoading and
 * hasNext are shared by the scroll listener, the refresh paths and the callbacks, and they decide
 * both when to request and whether an answer is still wanted.
 */
package taxi.city.citytaxidriver.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.adapters.OrderAdapter;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.Order;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.models.User;
import taxi.city.citytaxidriver.networking.RestClient;

public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayoutManager mLinearLayoutManager;

    private User user;
    /**
     * Page size; with page it gives the offset, so page 3 starts at offset 30.
     */
    private int limit = 15;
    /**
     * One-based number of the next page to request, advanced only after an awaited successful
     * answer.
     */
    private int page = 1;
    /**
     * True while a request is out; it blocks scroll-triggered loads until a callback clears it.
     */
    private boolean isLoading;
    /**
     * Cleared once a page comes back empty, which stops scroll loading until a refresh.
     */
    private boolean hasNext = true;

    SwipeRefreshLayout swipeLayout;
    RecyclerView rvOrders;
    TextView tvEmptyText;

    OrderAdapter orderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);

        // Read once per view; fetchOrders needs its id.
        user = GlobalSingleton.getInstance(getActivity()).getCurrentUser();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        rvOrders = (RecyclerView) view.findViewById(R.id.rvOrders);
        rvOrders.setHasFixedSize(true);

        tvEmptyText = (TextView) view.findViewById(R.id.empty_view);

        orderAdapter = new OrderAdapter(new ArrayList<Order>(), R.layout.cardview_order, getActivity());
        rvOrders.setAdapter(orderAdapter);

        rvOrders.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvOrders.setLayoutManager(mLinearLayoutManager);

        rvOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Skips while a request is in flight or after the last page, so scrolling does not
                // send duplicate requests.
                if (isLoading || !hasNext) return;

                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = rvOrders.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Loads when the first visible position plus two reaches the count of items
                    // off screen; 15 items, 6 visible and first visible 7 give 9 <= 9, so the next
                    // page is fetched.
                    if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + 2)) {
                        fetchOrders();
                    }
                }
            }
        });

        return view;

    }

    private void fetchOrders() {
        isLoading = true;

        final int offset = (page - 1) * limit;

        // Asks for limit FINISHED orders of this user starting at offset, with "-id" as the sort
        // argument.
        RestClient.getOrderService().getAllByStatusAndOffset(user.getId(), OrderStatus.FINISHED, "-id", limit,
                offset, new Callback<ArrayList<Order>>() {
                    @Override
                    public void success(ArrayList<Order> orders, Response response) {

                        // ignore responses for any page but the awaited one: those requested before
                        // a refresh, and a second answer for the same page
                        if (offset != (page - 1) * limit)
                            return;

                        swipeLayout.setRefreshing(false);

                        if (orders.size() > 0) {
                            // The first page replaces the list, so a refresh drops earlier pages;
                            // later pages are appended.
                            if (page == 1) {
                                orderAdapter.setDataset(orders);
                            } else {
                                orderAdapter.addItems(orders);
                            }
                        } else {
                            // An empty page marks the end, yet page still advances below.
                            hasNext = false;
                        }

                        checkOrdersCount();

                        isLoading = false;
                        page++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Page is not advanced, so the next fetch retries the same offset; isAdded
                        // guards getString and getActivity.
                        swipeLayout.setRefreshing(false);

                        if (isAdded())
                            Toast.makeText(getActivity(), getString(R.string.error_unable_to_get_data_from_the_server), Toast.LENGTH_SHORT).show();

                        isLoading = false;
                    }
                }
        );
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes any answer still pending for an older page fail the offset
        // check.
        page = 1;
        hasNext = true;

        fetchOrders();
    }

    /**
     * Swaps the list for the empty-text view when the adapter holds no orders, and back otherwise.
     */
    private void checkOrdersCount() {
        if (orderAdapter.getItemCount() == 0) {
            swipeLayout.setVisibility(View.GONE);
            tvEmptyText.setVisibility(View.VISIBLE);
        } else {
            swipeLayout.setVisibility(View.VISIBLE);
            tvEmptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshClicked() {
        super.onRefreshClicked();
        // Shows the spinner by hand, since no swipe started this path; the callback turns it off.
        swipeLayout.setRefreshing(true);
        page = 1;
        hasNext = true;

        fetchOrders();

    }

    @Override
    public void onResume() {
        super.onResume();
        // page is not reset here, so a resume after loading requests the page after the last one.
        fetchOrders();
    }
}
