package taxi.city.citytaxidriver;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ActiveAndroid.initialize(this);
        AndroidGraphicFactory.createInstance(this);
    }
}
