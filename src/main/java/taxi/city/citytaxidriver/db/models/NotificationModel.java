/*
 * Keeps a record, via ActiveAndroid, of which order notifications were shown, keyed by order id
 * and type and stamped with the save time. checkNotification tells whether a pair is unrecorded,
 * saveNotification records one, and deleteOldNotifications purges records older than two hours on
 * a background thread.
 */
package taxi.city.citytaxidriver.db.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "notifications")
public class NotificationModel extends Model {

    public static final byte TYPE_NEW = 1;
    public static final byte TYPE_CANCELED = 2;


    @Column(name = "order_id")
    private int orderId;

    @Column(name = "show_time")
    private long showTime;

    @Column(name = "notification_type")
    private byte type;

    public void setOrderId(int orderId){
        this.orderId = orderId;
    }

    public void setShowTime(long showTime){
        this.showTime = showTime;
    }

    public void setType(byte type){
        this.type = type;
    }

    public static void saveNotification(int orderId, byte type){
        NotificationModel nm = new NotificationModel();
        nm.setOrderId(orderId);
        // Wall-clock milliseconds, compared against the two-hour cutoff in deleteOldNotifications.
        nm.setShowTime(System.currentTimeMillis());
        nm.setType(type);
        nm.save();
    }

    public static boolean checkNotification(int orderId, byte type){
        NotificationModel nm = new Select()
                .from(NotificationModel.class)
                .where("order_id = ?", orderId)
                .where("notification_type = ?", type)
                .executeSingle();
        // True means no row matches both order id and type, so the pair has not been recorded yet.
        return nm == null;
    }

    public static void deleteOldNotifications(){
        // The cutoff is fixed at call time, not when the thread runs.
        final long now = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All deletions commit together; endTransaction in finally rolls back if
                // setTransactionSuccessful was not reached.
                ActiveAndroid.beginTransaction();
                try {
                    // Cutoff is now minus 7,200,000 ms, which is two hours.
                    List<NotificationModel> notificationModels = new Select()
                            .from(NotificationModel.class)
                            .where("show_time < ?", now - 2 * 60 * 60 * 1000)
                            .execute();
                    int size = notificationModels.size();
                    for (int i = 0; i < size; i++){
                        notificationModels.get(i).delete();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }).start();
    }

}
