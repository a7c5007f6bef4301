package taxi.city.citytaxidriver.models;

import java.util.ArrayList;

import org.mapsforge.core.model.LatLong;

/**
 * A city area with its surcharge; polyline is the area's encoded outline.
 */
public class Square {
    public int id;
    public String name;
    public int surcharge;
    public String polyline;
    public ArrayList<LatLong> points;

    public Square(int id, String name, int surcharge, String polyline, ArrayList<LatLong> points) {
        this.id = id;
        this.name = name;
        this.surcharge = surcharge;
        this.polyline = polyline;
        this.points = points;
    }
}
