/*
 * Builds the tariff description screen by inflating the layout, looking up five tariffs by name
 * and formatting their prices into string resources for up to eight text lines. The easy tariff
 * supplies the start price, ratio, waiting ratio and free minutes used by several lines. When that
 * lookup or another one returns null, hard-coded defaults are formatted instead. All work happens
 * once in onCreateView, which returns the filled view.
 */
package taxi.city.citytaxidriver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.Tariff;
import taxi.city.citytaxidriver.utils.Helper;

public class AboutFragment extends BaseFragment {

    /**
     * Only these eight line views are looked up, and each is assigned in onCreateView before any
     * text is set.
     */
    private TextView tariff_line1;
    private TextView tariff_line2;
    private TextView tariff_line3;
    private TextView tariff_line4;
    private TextView tariff_line5;
    private TextView tariff_line9;
    private TextView tariff_line10;
    private TextView tariff_line13;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        tariff_line1 = (TextView) view.findViewById(R.id.tariff_line1);
        tariff_line2 = (TextView) view.findViewById(R.id.tariff_line2);
        tariff_line3 = (TextView) view.findViewById(R.id.tariff_line3);
        tariff_line4 = (TextView) view.findViewById(R.id.tariff_line4);
        tariff_line5 = (TextView) view.findViewById(R.id.tariff_line5);
        tariff_line13 = (TextView) view.findViewById(R.id.tariff_line13);
        tariff_line10 = (TextView) view.findViewById(R.id.tariff_line10);
        tariff_line9 = (TextView) view.findViewById(R.id.tariff_line9);

        // Defaults used when the easy tariff is missing; they feed the first three lines and the
        // bus line.
        double startPrice = 40.0;
        double ratio = 12.0;

        // Any lookup may return null, and each use below checks for that before reading the
        // tariff.
        Tariff easyTariff = Tariff.getTariffByName(Tariff.EASY_TARIFF_NAME);
        Tariff easyBortTariff = Tariff.getTariffByName(Tariff.EASY_BORT_TARIFF_NAME);
        Tariff vipTariff = Tariff.getTariffByName(Tariff.EASY_VIP_TARIFF_NAME);
        Tariff busTariff = Tariff.getTariffByName(Tariff.EASY_BIG_TARIFF_NAME);
        Tariff comfortTariff = Tariff.getTariffByName(Tariff.EASY_COMFORT_TARIFF_NAME);

        int waitingRatio = 3;
        int freeMinutes = 5; //минут бесплатно

        if (easyTariff != null) {
            startPrice = easyTariff.getStartPrice();
            // The cast drops any fraction, so 2.9 becomes 2.
            waitingRatio = (int) easyTariff.getWaitingRatio();
            ratio = easyTariff.getRatio();
            // Integer division by 60 truncates, so a stored 300 gives 5 and 359 also gives 5.
            freeMinutes = Helper.getLongFromString(easyTariff.getWaitingToOrder()).intValue() / 60; //минут бесплатно
        }

        tariff_line1.setText(String.format(
                getString(R.string.tariff_line1),
                (int) startPrice
        ));

        tariff_line2.setText(String.format(
                getString(R.string.tariff_line2),
                (int) ratio
        ));

        tariff_line4.setText(String.format(
                getString(R.string.tariff_line4), waitingRatio, freeMinutes));

        // Needs both tariffs; if either is missing, this line keeps whatever text the layout gives
        // it.
        if (easyTariff != null && easyBortTariff != null) {
            tariff_line5.setText(String.format(
                    getString(R.string.tariff_line5),
                    easyTariff.getDriverPrice(),
                    easyBortTariff.getDriverPrice()
            ));
        }

        // Literal values are formatted in place of the missing bus tariff.
        if (busTariff == null) {
            tariff_line9.setText(String.format(
                    getString(R.string.tariff_line9),
                    40,
                    50,
                    12,
                    3
            ));
        } else {
            // The second value is the bus start price minus the easy start price, so 90 and 40
            // give 50.
            tariff_line9.setText(String.format(
                    getString(R.string.tariff_line9),
                    (int) startPrice,
                    (int) (busTariff.getStartPrice() - startPrice),
                    (int) busTariff.getRatio(),
                    (int) busTariff.getWaitingRatio()
            ));
        }

        // VIP
        if (vipTariff == null) {
            tariff_line10.setText(String.format(
                    getString(R.string.tariff_line10),
                    140,
                    40,
                    10
            ));
        } else {
            tariff_line10.setText(String.format(
                    getString(R.string.tariff_line10),
                    (int) vipTariff.getStartPrice(),
                    (int) vipTariff.getRatio(),
                    (int) vipTariff.getWaitingRatio()
            ));
        }

        // Комфорт
        if (comfortTariff == null) {
            tariff_line13.setText(String.format(
                    getString(R.string.tariff_line13),
                    60,
                    14,
                    5
            ));
        } else {
            tariff_line13.setText(String.format(
                    getString(R.string.tariff_line13),
                    (int) comfortTariff.getStartPrice(),
                    (int) comfortTariff.getRatio(),
                    (int) comfortTariff.getWaitingRatio()
            ));
        }

        // Sample fares are the start price plus the ratio times 0.25, 2 and 3, each truncated; the
        // defaults 40 and 12 give 43, 64 and 76. This runs after the easy-tariff block, so it uses
        // the looked-up values.
        tariff_line3.setText(String.format(
                getString(R.string.tariff_line3),
                (int) (startPrice + ratio * 0.25),
                (int) (startPrice + ratio * 2.0),
                (int) (startPrice + ratio * 3.0)
        ));

        return view;
    }
}
