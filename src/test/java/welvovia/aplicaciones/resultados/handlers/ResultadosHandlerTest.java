/*
 * Tests the results flow. A stub proxy supplies a title, a text, an empty instructions string, a
 * title colour and one data row, and it counts menu button clicks. The handler is built without a
 * views controller or an activity, yet its start is found on the activity given to the module's
 * api. That start is checked for the class name and the delegate id extra. The test then rebuilds
 * the screen from the intent, checks the shown texts, the hidden instructions and the data list,
 * and clicks the menu button.
 */
package welvovia.aplicaciones.resultados.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvara.classes.gui.delegates.BaseDelegateCommons;
import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IResultadosServiceProxy;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;
import welvovia.aplicaciones.resultados.views.ResultadosActivity;

/**
 * The results module as the administration flows open it: the handler starts the results screen,
 * whose presenter and interactor ask the module's proxy for the texts and data rows and show them;
 * the menu button goes back to the proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultadosHandlerTest {

    /** The operation's side of the results screen, as an administration delegate answers it. */
    static class Operacion implements IResultadosServiceProxy {
        /**
         * Counts botonMenuClick calls. One click on the menu button must bring it to exactly 1.
         */
        int menuClicks;

        /**
         * Instructions and both special texts are empty strings. With empty instructions, the test
         * expects resultado_instrucciones to be GONE.
         */
        @Override
        public ResultadosViewTo showFields() {
            final ResultadosViewTo to = new ResultadosViewTo();
            to.setTitulo("Operación exitosa");
            to.setTexto("Tu contraseña se cambió correctamente.");
            to.setInstrucciones("");
            to.setTituloTextoEspecial("");
            to.setTextoEspecial("");
            to.setColorTituloResultado(R.color.tercer_azul);
            return to;
        }

        /**
         * Data rows come wrapped in the listaDatos of a ResultadosViewTo. The single label and
         * value row should give resultados_lista_datos at least one child view.
         */
        @Override
        public ResultadosViewTo getListaDatos() {
            final ResultadosViewTo to = new ResultadosViewTo();
            final ArrayList<Object> lista = new ArrayList<Object>();
            lista.add(new ArrayList<String>(Arrays.asList("Folio de operación", "0001234")));
            to.setListaDatos(lista);
            return to;
        }

        /**
         * An empty menu description, and onOptionsItemSelected returns false. No menu item is
         * checked in this test.
         */
        @Override
        public ResultadosViewTo getOnPrepareOptionsMenu() {
            return new ResultadosViewTo();
        }

        @Override
        public Boolean onOptionsItemSelected(Integer itemId) {
            return false;
        }

        @Override
        public void botonMenuClick() {
            menuClicks++;
        }

        @Override
        public void setParamStateParentManager() {
        }

        @Override
        public Boolean doOperation(ParamTo to) {
            return true;
        }

        @Override
        public BaseDelegateCommons getDelegateApp() {
            return null;
        }
    }

    @Test
    public void handlerOpensResultsScreenWithTheOperationsDataAndMenuGoesBack() {
        // The screen in front when the flow finishes hands its context to the module, as the
        // administration views controller does.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        // A plain Activity serves as the screen in front. The started intent is later looked up on
        // it.
        final Activity enFrente = Robolectric.buildActivity(Activity.class).setup().get();
        final SuiteAppCRApi api = new SuiteAppCRApi();
        api.onCreate(enFrente);
        final Operacion operacion = new Operacion();
        api.setProxy(operacion);

        // The views controller and activity passed are null. The start still lands on enFrente,
        // the context handed to the api's onCreate, because that is where the intent is found.
        final ResultadosHandler handler = new ResultadosHandler(operacion, null, null);
        handler.setActivityChanging(false);
        handler.setDelegateId(2230676847176291007L);
        handler.invokeActivity(new ArrayList<String>(), R.string.administrar_menu_cambiar_contrasena_titulo,
                R.drawable.bmovil_cambiar_password_icono);

        // The start must carry the delegate id set above as the long extra BaseDelegateForKey. The
        // 0 is only the default getLongExtra returns when the extra is absent.
        final Intent started = shadowOf(enFrente).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ResultadosActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2230676847176291007L, started.getLongExtra("BaseDelegateForKey", 0));

        final ResultadosActivity screen = Robolectric.buildActivity(ResultadosActivity.class, started).setup().get();
        // Idling runs whatever the screen posted to the main looper before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Operación exitosa", ((TextView) screen.findViewById(R.id.resultado_titulo)).getText().toString());
        assertEquals("Tu contraseña se cambió correctamente.",
                ((TextView) screen.findViewById(R.id.resultado_texto)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.resultado_instrucciones).getVisibility());
        assertTrue(((LinearLayout) screen.findViewById(R.id.resultados_lista_datos)).getChildCount() > 0);

        // The click is checked without idling, so botonMenuClick must run within performClick
        // itself.
        screen.findViewById(R.id.resultados_menu_button).performClick();
        assertEquals(1, operacion.menuClicks);
    }
}
