/*
 * Gives fragments shared helpers that cast the host activity to BaseActivity and forward progress,
 * dialog and action-bar calls to it. It also provides an empty refresh hook for subclasses to
 * override.
 */
package taxi.city.citytaxidriver.fragments;

import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

import taxi.city.citytaxidriver.BaseActivity;
import taxi.city.citytaxidriver.interfaces.ConfirmCallback;

public class BaseFragment extends Fragment {


	/**
	 * Does nothing here; HistoryFragment overrides it to reload its list.
	 */
	public void onRefreshClicked() {
		
	}
	
	/**
	 * Requires the fragment to be attached to a BaseActivity; unlike hideProgress, exceptions here
	 * are not caught.
	 */
	public void showProgress(String msg) {
		BaseActivity activity = (BaseActivity) getActivity();
		activity.showProgress(msg);
	}
	
	public void hideProgress() {
		// Any exception, such as a failed cast or a null activity, is logged to Crashlytics
		// instead of propagating.
		try {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.hideProgress();
		} catch (Exception exception) {
			Crashlytics.logException(exception);
		}
	}
	

	public void showConfirmDialog (String titleText,String confirmText,String cancelText,ConfirmCallback callback) {
		try {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.showConfirmDialog(titleText, confirmText, cancelText, callback);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
	}

	public void showAlertDialog (String titleText,String message,String confirmText, ConfirmCallback callback) {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showAlertDialog(titleText, message, confirmText, callback);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
	}

    public void setActionBarTitle(String title) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setActionBarTitle(title);
    }

}
