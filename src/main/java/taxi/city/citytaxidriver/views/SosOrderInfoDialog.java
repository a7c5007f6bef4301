/*
 * Shows the phone number of an order's driver in a dialog styled with MyAlertDialogStyle. Pressing
 * submit asks for confirmation and then starts an ACTION_CALL intent with that number. If the
 * order, its driver or the phone is missing or empty, the constructor returns early. In that case
 * the phone text is not set and the submit button gets no listener.
 */
package taxi.city.citytaxidriver.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.models.Order;
import taxi.city.citytaxidriver.models.User;

public class SosOrderInfoDialog extends Dialog {

    /**
     * Kept for resource strings, the confirmation builder and starting the call activity.
     */
    private Context mContext;
    /**
     * Set only when the driver has a non-empty phone. It is read later by the confirm button's
     * callback.
     */
    private String phone;

    public SosOrderInfoDialog(Context context, Order order) {
        super(context, R.style.MyAlertDialogStyle);
        this.mContext = context;

        // getString reads through mContext, so mContext has to be assigned before this line.
        setTitle(getString(R.string.alert_info_order));
        setContentView(R.layout.dialog_sos_order_info);

        final TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Each early return below leaves the submit button with no click listener, so pressing it
        // does nothing.
        if (order == null) return;
        User driver = order.getDriver();
        if (driver == null) return;
        phone = driver.getPhone();
        if (phone == null || phone.equals("")) return;
        tvPhone.setText(phone);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToDriver();
            }
        });
    }

    private void callToDriver() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String message = getString(R.string.calldriver);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.cancel_order_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The stored number is prefixed with the tel scheme. ACTION_CALL starts
                        // the call directly rather than opening the dialer.
                        callIntent.setData(Uri.parse("tel:" + phone));
                        mContext.startActivity(callIntent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_order_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining only cancels the confirmation, and the info dialog stays open.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private String getString(int resourceId) {
        return mContext.getString(resourceId);
    }
}
