/*
 * Shows four notification switches for one service and keeps the presenter's three reminder flags
 * in step with them, saving whenever the user flips one that is mapped to a flag. onCreateView
 * inflates the layout, recovers service and company from the arguments when the no-argument
 * constructor was used, builds the presenter, runs init and then sends a page-view tracking
 * record. init binds the switches before scaling them, and asks the presenter for stored data
 * before the listeners are attached. The presenter reports the stored values back through
 * showDataNotifications from the NotificationsView interface.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.ServiceDetailNotificationsPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.NotificationsView;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase fragment que nos muestra las notificaciones de servicios que hemos seleccionado
 */
public class ServiceDetailNotificationsFragment extends BaseFragment implements NotificationsView, CompoundButton.OnCheckedChangeListener {

	/**
	 * Parent of the fragment's container, kept only so the tracking record can measure scroll
	 * percentages on it.
	 */
	private ViewGroup viewHuella;
	/**
	 * La  Vista Inflada
	 **/
	private View rootView;

	/**
	 * Layout que contiene todos los componentes
	 **/
	private LinearLayout layout_notification;

	/**
	 * Created anew in every onCreateView, so any flag state it holds lasts only for one view.
	 */
	private ServiceDetailNotificationsPresenter presenter;
	/**
	 * Set directly by the two-argument constructor, or restored from the arguments in onCreateView
	 * after re-creation.
	 */
	private Service service;
	private Company company;
	/**
	 * Bound, scaled and given the listener like the others, but onCheckedChanged has no branch for
	 * it, so flipping it changes no presenter flag.
	 */
	private Switch cbItemOne;
	private Switch cbItemTwo;
	private Switch cbItemThree;
	private Switch cbItemFour;

	/**
	 * Used when the framework re-creates the fragment. Then service and company are null until
	 * onCreateView takes them from the arguments the other constructor set.
	 */
	public ServiceDetailNotificationsFragment() {
	}

	/**
	 * Constructor de la clase
	 *
	 * @param service
	 * @param company
	 */
	public ServiceDetailNotificationsFragment(Service service, Company company) {
		// The fields serve this instance, and the same values go into the arguments so a
		// re-created instance can get them back; putSerializable requires Service and Company to
		// be Serializable.
		this.service = service;
		this.company = company;
		Bundle arguments = new Bundle();
		arguments.putSerializable("service", service);
		arguments.putSerializable("company", company);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_new_service_notification, container, false);
		// The arguments are read only when the field is still null, that is, when the no-argument
		// constructor built this instance.
		if (service == null && getArguments() != null) {
			service = (Service) getArguments().getSerializable("service");
			company = (Company) getArguments().getSerializable("company");
		}
		presenter = new ServiceDetailNotificationsPresenter(service, company, this);
		// Obtiene el viewGroup
		viewHuella = (ViewGroup) container.getParent();
		init();
		advancedFingerNotificaciones();
		return rootView;
	}

	/**
	 * Encargado de inicializar el contenido de la pantalla
	 */
	private void init() {
		Tools.resetTimer();
		// Must run before scaleView and setOnCheckedChangedListeners, both of which dereference
		// the switch fields it assigns.
		findViewById();
		scaleView();
		// Runs before the listeners are attached, so any setChecked it causes during this call
		// does not reach onCheckedChanged and does not trigger a save.
		presenter.showDataNotifications();
		setOnCheckedChangedListeners();
	}

	@Override
	public void setConfigPaymentServicesApp() {
		/**
		 * Seteo el activity actual para poder hacer seguimiento
		 * de los Context que se estén utilizando
		 */
		MultiPaymentsApp.getInstance().setActivity(getActivity());
	}

	/**
	 * Encuentra las vistas por ID.
	 */
	private void findViewById() {

		layout_notification = (LinearLayout) rootView.findViewById(R.id.layout_notification);
		layout_notification.setBackgroundColor(getResources().getColor(R.color.colorGray3));

		cbItemOne = (Switch) rootView.findViewById(R.id.cbx_item_one);
		cbItemTwo = (Switch) rootView.findViewById(R.id.cbx_item_two);
		cbItemThree = (Switch) rootView.findViewById(R.id.cbx_item_three);
		cbItemFour = (Switch) rootView.findViewById(R.id.cbx_item_four);
	}

	/**
	 * Metodo usado para agregar todos los eventos de los checkBox
	 */
	private void setOnCheckedChangedListeners() {
		cbItemOne.setOnCheckedChangeListener(this);
		cbItemTwo.setOnCheckedChangeListener(this);
		cbItemThree.setOnCheckedChangeListener(this);
		cbItemFour.setOnCheckedChangeListener(this);
	}

	/**
	 * Realiza el cambio de escala, width y height en la vista.
	 */
	private void scaleView() {
		System.gc();
		final Activity activity = getActivity();
		final GuiTools gTools = GuiTools.getCurrent();
		// The helper is given the activity's window manager before any scale call in this method.
		gTools.init(activity.getWindowManager());

		gTools.scale(rootView.findViewById(R.id.layout_notification));
		gTools.scale(cbItemOne);
		gTools.scale(cbItemTwo);
		gTools.scale(cbItemThree);
		gTools.scale(cbItemFour);

		// Only the text labels get the extra true argument; the layout and the switches are scaled
		// without it.
		gTools.scale(rootView.findViewById(R.id.txt_notification_one), true);
		gTools.scale(rootView.findViewById(R.id.txt_notification_two), true);
		gTools.scale(rootView.findViewById(R.id.txt_notification_three), true);
		gTools.scale(rootView.findViewById(R.id.txt_notification_four), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}

	/**
	 * Metodo que recibe el evento del clic en los controles
	 * del check box
	 *
	 * @param buttonView
	 * @param isChecked
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switch two maps to setThreeDays, three to setOneDay and four to setOnDay. Each flip
		// copies isChecked into that flag and then saves. For example, turning switch three on
		// calls setOneDay(true) and then saveNotifications.
		if (buttonView == cbItemTwo) {
			if (cbItemTwo.isChecked()) {
				presenter.setThreeDays(true);
			} else {
				presenter.setThreeDays(false);
			}
			presenter.saveNotifications();
		} else if (buttonView == cbItemThree) {
			if (cbItemThree.isChecked()) {
				presenter.setOneDay(true);
			} else {
				presenter.setOneDay(false);
			}
			presenter.saveNotifications();
		} else if (buttonView == cbItemFour) {
			if (cbItemFour.isChecked()) {
				presenter.setOnDay(true);
			} else {
				presenter.setOnDay(false);
			}
			presenter.saveNotifications();
		}
	}

	/**
	 * Each switch is set and the same value is mirrored into the presenter. CompoundButton fires
	 * its listener only when the state actually changes, so once listeners are attached, a changed
	 * value here would also run a save.
	 */
	@Override
	public void showDataNotifications(final boolean threeDays, final boolean oneDays, final boolean onDay) {
		if (threeDays) {
			cbItemTwo.setChecked(true);
			presenter.setThreeDays(true);
		} else {
			cbItemTwo.setChecked(false);
			presenter.setThreeDays(false);
		}
		if (oneDays) {
			cbItemThree.setChecked(true);
			presenter.setOneDay(true);
		} else {
			cbItemThree.setChecked(false);
			presenter.setOneDay(false);
		}
		if (onDay) {
			cbItemFour.setChecked(true);
			presenter.setOnDay(true);
		} else {
			cbItemFour.setChecked(false);
			presenter.setOnDay(false);
		}
	}

	/**
	 * Builds the analytics map for this screen and hands it to TrackingHelper.huellaAvanzada with
	 * false. Most entries are fixed strings, and the dynamic ones come from a TrackingHelper built
	 * on the application context.
	 */
	private void advancedFingerNotificaciones() {
		Map<String, Object> data = new HashMap<>();
		TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:mis servicios:consulta servicio:notificaciones");
		data.put("siteSection1", "mis servicios");
		data.put("siteSection2", "mis servicios:consulta servicio");
		data.put("siteSection3", "mis servicios:consuta servicio:notificaciones");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		// The environment label is chosen from the DEVELOPMENT build constant.
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", helper.getPreviousPage("app:privada:personas:mis servicios:consulta servicio:notificaciones"));
		// Both percentage values are computed on viewHuella, which onCreateView must assign before
		// this method runs.
		data.put("maxPercentViewed", helper.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", helper.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", helper.getNumVerticalPixels());
		data.put("timeParting", helper.getTimeParting());
		data.put("sessionInterval", helper.getSessionInterval());
		data.put("returningVisitor", helper.getReturningVisitor());
		data.put("GPSGeolocation", "0.0,0.0");
		data.put("businessUnit", "Example Bank Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App Example Multipagos");
		data.put("age", "25");
		data.put("gender", "masculino");
		data.put("mcid", helper.getMarketingCloudId());
		TrackingHelper.huellaAvanzada(data, false);
	}
}
