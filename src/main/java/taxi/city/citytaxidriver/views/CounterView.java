/*
 * Inflates the counter_view layout into this LinearLayout and shows an order's wait time, wait
 * price, distance and surcharge as text. Calling updateViews with no order hides the whole view,
 * and calling it with an order shows it again.
 */
package taxi.city.citytaxidriver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.OrderModel;

public class CounterView extends LinearLayout {

    private TextView tvWaitTime;
    private TextView tvWaitSum;
    private TextView tvDistance;
    private TextView tvSurcharge;

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * Inflating with this view as the root attaches the layout's children here, so the
     * findViewById lookups below only work after that call.
     */
    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.counter_view, this);

        tvWaitTime = (TextView)findViewById(R.id.tvWaitTime);
        tvWaitSum = (TextView)findViewById(R.id.tvWaitSum);
        tvDistance = (TextView)findViewById(R.id.tvDistance);
        tvSurcharge = (TextView)findViewById(R.id.tvSurcharge);
    }

    /**
     * With a null order the view becomes GONE and returns early, so the text fields keep whatever
     * they last showed.
     */
    public void updateViews(OrderModel orderModel) {
        if (orderModel == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        tvWaitTime.setText(String.valueOf(orderModel.getWaitTime()));
        // The cast to int drops the fraction, so a wait price of 45.9 shows as 45.
        tvWaitSum.setText(String.valueOf((int)orderModel.getWaitTimePrice()));
        tvDistance.setText(String.valueOf(orderModel.getDistance()));
        tvSurcharge.setText(String.valueOf(orderModel.getSurcharge()));
    }
}
