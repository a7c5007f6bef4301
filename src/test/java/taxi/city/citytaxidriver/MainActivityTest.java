package taxi.city.citytaxidriver;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Host;
import taxi.city.citytaxidriver.models.OnlineStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.signIn(1, OnlineStatus.OFFLINE);
    }

    @After
    public void tearDown() {
        Host.stopServices();
    }

    @Test
    public void startShowsTheMainScreen() throws Exception {
        controller = Host.launch(new Intent());
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.footerView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapView).getVisibility());
        Host.pump(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.counterView).getVisibility());
    }
}
