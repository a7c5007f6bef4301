package taxi.city.citytaxidriver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import taxi.city.citytaxidriver.interfaces.ConfirmCallback;

/**
 * Progress and dialogs shared by the app's screens and their fragments.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgress(String msg) {
        hideProgress();
        progressDialog = ProgressDialog.show(this, null, msg, true);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showConfirmDialog(String titleText, String confirmText, String cancelText, final ConfirmCallback callback) {
        new AlertDialog.Builder(this)
                .setTitle(titleText)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.confirm();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.cancel();
                    }
                })
                .show();
    }

    /** The alert confirms however it goes away: its button, Back or a tap outside. */
    public void showAlertDialog(String titleText, String message, String confirmText, final ConfirmCallback callback) {
        new AlertDialog.Builder(this)
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(confirmText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null) callback.confirm();
                    }
                })
                .show();
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
