/*
 * A routing reply. It is usable only when status is "OK" and steps is present.
 */
package taxi.city.citytaxidriver.models.routing;

import java.util.ArrayList;

public class RouteResult {
    private String status;
    private ArrayList<Step> steps;

    public boolean isSuccess() {
        return "OK".equals(status) && steps != null;
    }

    public ArrayList<Step> getSteps() {
        return steps;
    }
}
