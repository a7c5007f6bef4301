package taxi.city.citytaxidriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.models.Order;

/**
 * Rows of finished orders: start address, date and sum.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private ArrayList<Order> orders;
    private final int rowLayout;
    private final Context context;

    public OrderAdapter(ArrayList<Order> orders, int rowLayout, Context context) {
        this.orders = orders;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    public void setDataset(ArrayList<Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Order> items) {
        int start = orders.size();
        orders.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.tvAddress.setText(order.getStartName());
        holder.tvDate.setText(order.getOrderTime());
        holder.tvSum.setText(String.valueOf((int) order.getTotalSum()));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAddress;
        final TextView tvDate;
        final TextView tvSum;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvSum = (TextView) itemView.findViewById(R.id.tvSum);
        }
    }
}
