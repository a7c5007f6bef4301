package taxi.city.citytaxidriver.db.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A tariff as the server gives it, stored so the screens can read it offline.
 */
@Table(name = "tariffs")
public class Tariff extends Model {

    public static final String EASY_TARIFF_NAME = "Easy";
    public static final String EASY_BORT_TARIFF_NAME = "Easy Борт";
    public static final String EASY_VIP_TARIFF_NAME = "Easy VIP";
    public static final String EASY_BIG_TARIFF_NAME = "Easy Минивэн";
    public static final String EASY_COMFORT_TARIFF_NAME = "Easy Комфорт";

    @Column(name = "tariff_id")
    @SerializedName("id")
    private int tariffId;

    @Column(name = "name")
    private String name;

    @Column(name = "start_price")
    @SerializedName("start_price")
    private double startPrice;

    @Column(name = "ratio")
    private double ratio;

    @Column(name = "waiting_ratio")
    @SerializedName("waiting_ratio")
    private double waitingRatio;

    /** free waiting before the order, in seconds */
    @Column(name = "waiting_to_order")
    @SerializedName("waiting_to_order")
    private String waitingToOrder;

    @Column(name = "driver_price")
    @SerializedName("driver_price")
    private int driverPrice;

    public static Tariff getTariffByName(String name) {
        return new Select().from(Tariff.class).where("name = ?", name).executeSingle();
    }

    public static Tariff getTariffById(int id) {
        return new Select().from(Tariff.class).where("tariff_id = ?", id).executeSingle();
    }

    public static boolean isBortTariff(int id) {
        Tariff tariff = getTariffById(id);
        return tariff != null && EASY_BORT_TARIFF_NAME.equals(tariff.name);
    }

    /** Replaces the stored tariffs with the server's. */
    public static void saveAll(List<Tariff> tariffs) {
        ActiveAndroid.beginTransaction();
        try {
            for (Tariff old : new Select().from(Tariff.class).execute()) {
                old.delete();
            }
            for (Tariff tariff : tariffs) {
                tariff.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public int getTariffId() {
        return tariffId;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public double getRatio() {
        return ratio;
    }

    public double getWaitingRatio() {
        return waitingRatio;
    }

    public String getWaitingToOrder() {
        return waitingToOrder;
    }

    public int getDriverPrice() {
        return driverPrice;
    }

    public boolean isVip() {
        return EASY_VIP_TARIFF_NAME.equals(name);
    }

    public boolean isBig() {
        return EASY_BIG_TARIFF_NAME.equals(name);
    }

    public boolean isComfort() {
        return EASY_COMFORT_TARIFF_NAME.equals(name);
    }
}
