package androidx.lifecycle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveDataStandInTest {

    @Test
    public void deliversValuesWhileTheActivityIsStartedAndTheLatestOnRestart() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        MutableLiveData<String> title = new MutableLiveData<>();
        List<String> seen = new ArrayList<>();
        title.setValue("Inicio");
        title.observe(controller.get(), seen::add);

        assertEquals(List.of(), seen);
        controller.start().resume();
        assertEquals(List.of("Inicio"), seen);

        title.setValue("Pagos");
        controller.pause().stop();
        title.setValue("Servicios");
        title.setValue("Avisos");
        assertEquals(List.of("Inicio", "Pagos"), seen);

        controller.start();
        assertEquals(List.of("Inicio", "Pagos", "Avisos"), seen);

        controller.stop().destroy();
        title.setValue("Cerrado");
        assertEquals(List.of("Inicio", "Pagos", "Avisos"), seen);
        assertEquals("Cerrado", title.getValue());
    }
}
