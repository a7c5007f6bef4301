/*
 * Inflates footer_view and sets the left, right and center button labels and the status text from
 * an order's status. With no order, or with a status not named in updateViews, it shows
 * online/offline controls instead, read from the current user in GlobalSingleton. One click
 * listener is shared by the three buttons, so the caller has to tell them apart by view.
 * updateCounterView separately shows or hides the trip total. The two enable methods switch either
 * all buttons or only the side buttons.
 */
package taxi.city.citytaxidriver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.db.models.Tariff;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.models.User;

public class FooterView extends LinearLayout {

    private RelativeLayout rlFooterButtons;
    private TextView btnLeft;
    private TextView btnRight;
    private Button btnCenter;
    private TextView tvStatus;
    private LinearLayout llSumDistance;
    private TextView tvTravelSum;


    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.footer_view, this);

        rlFooterButtons = (RelativeLayout)findViewById(R.id.llFooterButtons);
        btnLeft = (TextView)findViewById(R.id.btnLeft);
        btnRight = (TextView)findViewById(R.id.btnRight);
        btnCenter = (Button)findViewById(R.id.btnCenter);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        llSumDistance = (LinearLayout)findViewById(R.id.llSumDistance);
        tvTravelSum = (TextView)findViewById(R.id.tvTravelSum);
    }

    /**
     * Overridden so the listener goes to the three buttons rather than to the layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
        btnCenter.setOnClickListener(listener);
    }

    /**
     * Picks labels by status in one chain, then sets the right button's visibility in a separate
     * step after the chain. For example, an ACCEPTED order on a non-bort tariff gets "in place"
     * and "failure" labels with the right button visible. A FINISHED order changes no labels.
     */
    public void updateViews(OrderModel orderModel) {
        if (orderModel == null) {
            btnLeft.setText(R.string.s_borta);
            btnRight.setText(R.string.orders);
            // With no order, the center button and status text come from the user's online state
            // rather than from an order.
            updateUserOnlineStatusView();
        } else if (orderModel.getStatus() == OrderStatus.ACCEPTED) {
            btnLeft.setText(R.string.in_place);
            btnRight.setText(R.string.failure);
            tvStatus.setText(orderModel.getStartName());
            btnCenter.setText(R.string.additional_info);
        } else if (orderModel.getStatus() == OrderStatus.WAITING) {
            btnLeft.setText(R.string.aboard);
            btnRight.setText("");
            btnRight.setVisibility(View.INVISIBLE);
            tvStatus.setText(R.string.waiting);
            btnCenter.setText(R.string.additional_info);
        } else if (orderModel.getStatus() == OrderStatus.ONTHEWAY) {
            btnLeft.setText(R.string.delivered);
            btnCenter.setText(R.string.wait);
            tvStatus.setText(R.string.on_my_way);
            btnRight.setText(R.string.addition_info);
        } else if (orderModel.getStatus() == OrderStatus.PENDING) {
            btnLeft.setText(R.string.delivered);
            btnRight.setText(R.string.addition_info);
            btnCenter.setText(R.string.lets_hit_the_road);
            tvStatus.setText(R.string.waiting);
        } else if (orderModel.getStatus() == OrderStatus.FINISHED) {
            // finished orders keep the current labels
        } else {
            // Any status not matched above is shown exactly like having no order.
            btnLeft.setText(R.string.s_borta);
            btnRight.setText(R.string.orders);
            updateUserOnlineStatusView();
        }

        // the right button is hidden for orders with the bort tariff, and while waiting
        if (orderModel == null || (!Tariff.isBortTariff(orderModel.getTariffId())
                && orderModel.getStatus() != OrderStatus.WAITING)) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            // Visibility is decided after the label branches on every call. So a right button
            // hidden while WAITING becomes visible again when a later call brings a non-bort order
            // in another status.
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null order hides the sum block. Otherwise the total is cast to int and shown, so 120.75
     * shows as 120.
     */
    public void updateCounterView(OrderModel orderModel) {
       if (orderModel == null) {
           llSumDistance.setVisibility(GONE);
           return;
       }
        llSumDistance.setVisibility(VISIBLE);
        tvTravelSum.setText(String.valueOf((int) orderModel.getTotalSum()));
    }

    /**
     * The center button offers the opposite action: an online user sees the OFFLINE label and an
     * offline user sees ONLINE. This method reads the user without a null check.
     */
    public void updateUserOnlineStatusView() {
        User user = GlobalSingleton.getInstance().getCurrentUser();
        if (user.isOnline()) {
            btnCenter.setText(R.string.OFFLINE);
            tvStatus.setText(R.string.you_are_online);
        } else {
            btnCenter.setText(R.string.ONLINE);
            tvStatus.setText(R.string.you_are_offline);
        }

        // The opacity comes from getOnlineStatus, not from isOnline. Only OnlineStatus.ONLINE
        // gives full opacity, and every other value dims the buttons to half.
        if (user.getOnlineStatus() == OnlineStatus.ONLINE)
            rlFooterButtons.setAlpha(1f);
        else
            rlFooterButtons.setAlpha(0.5f);
    }

    public void setEnabledFooterButtons(boolean status) {
        btnLeft.setEnabled(status);
        btnCenter.setEnabled(status);
        btnRight.setEnabled(status);
    }

    /**
     * Passing true enables the side buttons and false disables them. The center button is never
     * touched here.
     */
    public void blockLeftAndRightButtons(boolean status) {
        btnLeft.setEnabled(status);
        btnRight.setEnabled(status);
    }

}
