package taxi.city.citytaxidriver.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.utils.Helper;

/**
 * The driver's order, sent whole as the body of the order update. The order in work is stored.
 */
@Table(name = "orders")
public class OrderModel extends Model {

    @Column(name = "order_id")
    @SerializedName("id")
    private int orderId;

    @Column(name = "status")
    private OrderStatus status;

    @Column(name = "driver")
    private Integer driver;

    @Column(name = "client")
    @SerializedName("client")
    private Integer clientId;

    @Column(name = "tariff")
    @SerializedName("tariff")
    private int tariffId;

    @Column(name = "city")
    public Integer city;

    @Column(name = "address_start")
    @SerializedName("address_start")
    private String addressStart;

    @Column(name = "address_start_name")
    @SerializedName("address_start_name")
    private String addressStartName;

    @Column(name = "address_stop")
    @SerializedName("address_stop")
    private String addressStop;

    @Column(name = "stop_point")
    @SerializedName("stop_point")
    private String stopPoint;

    @Column(name = "fixed_price")
    @SerializedName("fixed_price")
    private boolean fixedPrice;

    @Column(name = "from_dispatcher")
    @SerializedName("from_dispatcher")
    private boolean fromDispatcher;

    /** km */
    @Column(name = "distance")
    private double distance;

    /** seconds of waiting */
    @Column(name = "wait_time")
    @SerializedName("wait_time")
    private long pauseDuration;

    /** seconds since the order was taken */
    @Column(name = "order_travel_time")
    @SerializedName("order_travel_time")
    private String orderTravelTime;

    @Column(name = "surcharge")
    private int surcharge;

    @Column(name = "wait_time_price")
    @SerializedName("wait_time_price")
    private double waitTimePrice;

    @Column(name = "sum")
    private double sum;

    @Column(name = "total_sum")
    @SerializedName("total_sum")
    private double totalSum;

    public OrderModel() {
    }

    public OrderModel(OrderStatus status, int driver, int tariffId, Integer city, String addressStart) {
        this.status = status;
        this.driver = driver;
        this.tariffId = tariffId;
        this.city = city;
        this.addressStart = addressStart;
    }

    public static OrderModel getStored() {
        return new Select().from(OrderModel.class).executeSingle();
    }

    /** Keeps only this order stored; null leaves none. */
    public static void store(OrderModel order) {
        for (OrderModel stored : new Select().from(OrderModel.class).execute()) {
            if (order == null || !stored.getId().equals(order.getId())) {
                stored.delete();
            }
        }
        if (order != null) {
            order.save();
        }
    }

    /**
     * Sums from the tariff: the start price and the price per km, waiting past the free minutes
     * at the waiting price per whole minute, and the surcharge. A fixed price keeps its sums.
     */
    public void updateSums() {
        Tariff tariff = Tariff.getTariffById(tariffId);
        if (tariff == null || fixedPrice) {
            return;
        }
        long paidWait = Math.max(0, pauseDuration - Helper.getLongFromString(tariff.getWaitingToOrder()));
        waitTimePrice = paidWait / 60 * tariff.getWaitingRatio();
        sum = tariff.getStartPrice() + distance * tariff.getRatio();
        totalSum = sum + waitTimePrice + surcharge;
    }

    public int getOrderId() {
        return orderId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setDriver(Integer driver) {
        this.driver = driver;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public String getOrderTravelTime() {
        return orderTravelTime;
    }

    public void setDuration(long seconds) {
        this.orderTravelTime = String.valueOf(seconds);
    }

    public void setStopPoint(String stopPoint) {
        this.stopPoint = stopPoint;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }

    public int getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(int surcharge) {
        this.surcharge = surcharge;
    }

    public boolean isFromDispatcher() {
        return fromDispatcher;
    }

    public LatLong getStartPointPosition() {
        return Helper.getLatLong(addressStart);
    }

    public LatLong getFinishPointPosition() {
        return Helper.getLatLong(addressStop);
    }

    public int getTariffId() {
        return tariffId;
    }

    public Integer getClientId() {
        return clientId;
    }

    public String getStartName() {
        return addressStartName;
    }

    public String getFinishName() {
        return addressStop;
    }

    /** waiting time as m:ss */
    public String getWaitTime() {
        return String.format("%d:%02d", pauseDuration / 60, pauseDuration % 60);
    }

    public double getWaitTimePrice() {
        return waitTimePrice;
    }

    public double getTotalSum() {
        return totalSum;
    }
}
