/*
 * Shows one saved service's details and runs its rename and delete requests, choosing by user type
 * and service type between the Evtabex calls and the Multipagos update. Each request first
 * registers this presenter through DataHandler.setPresenter and shows an activity indicator. The
 * matching callback hides the indicator and updates the view, the local store and the reminders.
 * Requests and callbacks pass state through instance fields: newAlias holds the requested alias
 * and isDelete tells the shared update answer apart. The view and activity are static, so each new
 * instance replaces them for every instance.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.ReminderPresenter;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailView;

import java.util.ArrayList;

/**
 * Presenter for one saved service's detail screen. It renames or deletes the service and handles
 * the server's answers by request code: 7 is a Evtabex delete, 8 a Evtabex rename, and 30 a
 * Multipagos update (rename or delete).
 */
public class ServiceDetailPresenter implements DataHandlerCallback
{
	/**
	 * Static, so it is shared by all instances and outlives this presenter; setData only ever sets
	 * it to true, for a service whose type is not "CIE".
	 */
	public static Boolean isMP=false;
	private Company companyDetail;
	private Service serviceDetail;
	/**
	 * alias is the last confirmed alias and is put back on the view when a rename fails; newAlias
	 * holds the requested alias until the server's answer arrives.
	 */
	private String alias="", agreement="",aliasLogCompany="",numReference="",newAlias="";
	private int logo;
	private PaymentServicesSharedPreferences sharedPreferences;
	private User user;
	private static ServiceDetailView view;
	/**
	 * Only the Multipagos update callback reads this, to decide whether a successful answer was a
	 * delete or a rename.
	 */
	private boolean isDelete=false;
	private static Activity activity;
	
	public ServiceDetailPresenter(Service serviceDetail,Company companyDetail, ServiceDetailView view)
	{
		this.serviceDetail = serviceDetail;
		this.companyDetail = companyDetail;
		ServiceDetailPresenter.view = view;
		// Stays the empty string when the service has no agreement id, so later calls get ""
		// rather than null.
		if(serviceDetail.getAgreementId()!=null)
			agreement = serviceDetail.getAgreementId();
		numReference = serviceDetail.getReference();
		sharedPreferences = PaymentServicesSharedPreferences.getInstance();
		// Falls back to the application's user, because the other methods call user.getUserType()
		// and user.getPhone() with no null check.
		if(DataHandler.getUser()==null)
		{
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		}
		user = DataHandler.getUser();
		activity= MultiPaymentsApp.getInstance().getActivity();
	}
	
	public String getAlias()
	{
		return alias;
	}
	
	public Service getService()
	{
		return serviceDetail;
	}
	
	public Company getCompany()
	{
		return companyDetail;
	}
	
	/**
	 * Derives what the screen shows. An Evtabex user's CIE service gets the company short name and
	 * a logo looked up by agreement. Any non-CIE service gets its own name and a logo looked up by
	 * company id, and also sets isMP. The alias is pushed to the view before the logo and
	 * reference.
	 */
	public void setData()
	{
		alias = serviceDetail.getAlias();
		// Evtabex users' CIE services show the company short name; all other services show their
		// own name.
		if(user.getUserType().equals("EVTABEX") && serviceDetail.getType().equals("CIE"))
			aliasLogCompany = companyDetail.getShortName();
		else
			aliasLogCompany = serviceDetail.getName();

		if(agreement!=null && serviceDetail.getType().equals("CIE"))
		{
			logo = Tools.getImagCompanyWhite(agreement);
		}
		else if(!serviceDetail.getType().equals("CIE"))
		{
				isMP = true;
				logo = Tools.getImagCompanyWhite(serviceDetail.getCompanyId());
		}
		else
			
		{logo = 0;}
		
		     
		view.setAlias(alias);

		view.setLogoAndReference(logo,aliasLogCompany,serviceDetail.getReference(),agreement);

	}
	
	public void modifyService(String newAlias)
	{
		view.setConfPaymentServicesApp();
		// Evtabex users' CIE services are renamed through the Evtabex call; every other service
		// goes through the Multipagos update.
		if(user.getUserType().equals("EVTABEX") && serviceDetail.getType().equals("CIE"))
		{
			if(Tools.isNetworkAvailable())
			{
				Tools.showActivityIndicator(activity.getString(R.string.alert_operation),activity.getString(R.string.alert_connecting));
				// Stored before the request so the success callback can apply it and the failure
				// callback can still show the old alias.
				this.newAlias = newAlias;
				// Must come before the request so that DataHandler sends the answer back to this
				// presenter.
				DataHandler.setPresenter(this);
				DataHandler.editServiceAliasEvtabex(agreement, numReference, newAlias, user.getPhone(), serviceDetail.getStatus(), serviceDetail.getServiceId());
			}
			else
				Tools.alertNetworkUnAvailable();

		}
		else
		{
			if(Tools.isNetworkAvailable())
			{
				Tools.showActivityIndicator(activity.getString(R.string.alert_operation),activity.getString(R.string.alert_connecting));
				this.newAlias = newAlias;
				// Cleared so that an earlier failed delete does not make this rename's answer be
				// treated as a delete.
				isDelete = false;
				DataHandler.setPresenter(this);
				DataHandler.updateMultipagosService(false, newAlias, serviceDetail.getServiceId(), user.getPhone());
			}
			else
				Tools.alertNetworkUnAvailable();

		}
	}
	
	/**
	 * Runs after an Evtabex rename succeeds. It stores the alias locally by agreement and
	 * reference, then updates the in-memory Service and the pending-detail presenter's copy. The
	 * presenter registers itself again, so any answer to the local update also comes back here.
	 */
	public void updatedAliasService()
	{
		DataHandler.setPresenter(this);
		DataHandler.updateAliasService(agreement,newAlias,numReference);
		serviceDetail.setAlias(newAlias);
		ServiceDetailPendingPresenter.setServiceAlias(newAlias);
	}
	
	/**
	 * Builds a delete confirmation with no title. Because it cannot be cancelled, the back key
	 * does not close it, and the user must press one of the two buttons.
	 */
	public void showMessageDelete(GuiTools gTools)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.layout_alert_delete);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();

		Button btnNow = (Button)dialog.findViewById(R.id.btnNow);
		Button btnLate = (Button)dialog.findViewById(R.id.btnLate);
		TextView lblMessage = (TextView)dialog.findViewById(R.id.lblMessage);
		View lblTitle = dialog.findViewById(R.id.lblTitle);

		lblTitle.setVisibility(View.GONE);


		btnNow.setText(activity.getString(R.string.popup_delete_service_delete));
		btnLate.setText(activity.getString(R.string.popup_delete_service_cancel));
		lblMessage.setText(activity.getString(R.string.popup_delete_service_text));

		gTools.scale(btnNow);
		gTools.scale(btnLate);
		gTools.scale(lblMessage, true);
		
		btnNow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same routing rule as modifyService: an Evtabex user's CIE services go through
				// the Evtabex delete, and all others go through the Multipagos update.
				if(user.getUserType().equals("EVTABEX") && serviceDetail.getType().equals("CIE"))
				{
					deleteServiceEvtabex();
						dialog.dismiss();
				}
				else
				{
					deleteServiceMP();
					dialog.dismiss();
				}
			}
		});
		
		btnLate.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				}
		});

	}
	
	public void deleteServiceMP()
	{
		view.setConfPaymentServicesApp();
		if(Tools.isNetworkAvailable())
		{
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation),activity.getString(R.string.alert_connecting));
			// Set before the request so that code 30's success branch treats the answer as a
			// delete. That branch and a later Multipagos rename clear it.
			isDelete = true;
			DataHandler.setPresenter(this);
		    DataHandler.updateMultipagosService(true, null, serviceDetail.getServiceId(), user.getPhone());
		}
		else
			Tools.alertNetworkUnAvailable();

	}
	
	/**
	 * Needs a non-empty service id. Without one, a warning is shown and no request or indicator is
	 * started.
	 */
	public void deleteServiceEvtabex()
	{
		view.setConfPaymentServicesApp();
		if(Tools.isNetworkAvailable())
		{
			String serviceId = serviceDetail.getServiceId();
			if(serviceId != null && !serviceId.equals(""))
			{
				Tools.showActivityIndicator(activity.getString(R.string.alert_operation),activity.getString(R.string.alert_connecting));
				DataHandler.setPresenter(this);
				DataHandler.deleteServiceEvtabex(serviceId);
			}
			else
				Tools.alertWarning(activity.getString(R.string.error_enterprise_agreement));
			
		}
		else
			Tools.alertNetworkUnAvailable();

	}
	

	/**
	 * The parameters shadow the fields of the same names, so the caller's values are used. An
	 * alarm is cancelled for each of the four offsets given to cancelAlarm.
	 */
	public void deleteRemainders(String numReference,String agreement,String hour,String serviceName)
	{
		ReminderPresenter remiderPresenter = new ReminderPresenter();
		remiderPresenter.cancelAlarm(activity,numReference,agreement,serviceName,hour,-3);
		remiderPresenter.cancelAlarm(activity,numReference,agreement,serviceName,hour,-1);
		remiderPresenter.cancelAlarm(activity,numReference,agreement,serviceName,hour,0);
		remiderPresenter.cancelAlarm(activity,numReference,agreement,serviceName,hour,-10);
	}
	
	/**
	 * List and object answers carry nothing this screen uses; they only hide the indicator.
	 */
	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> result,
			int requestCode) {
		view.setConfPaymentServicesApp();
		Tools.hideActivityIndicator();
		 
	}

	@Override
	public void processDataSuccessfulToPresenter(Object result, int requestCode)
	{
		 view.setConfPaymentServicesApp();
		 
		 Tools.hideActivityIndicator();
		
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean result, int requestCode)
	{
		view.setConfPaymentServicesApp();
		switch (requestCode) 
		{
		case RequestManager.DELETE_SERVICE_EVTABEX:		
			if(result)
			{
				// Passes the company short name as the service name, matching the Evtabex label in
				// setData; the Multipagos branch below passes the service's own name.
				deleteRemainders(serviceDetail.getReference(),serviceDetail.getAgreementId(),serviceDetail.getMaxDate(),companyDetail.getShortName());
				DataHandler.deleteService(serviceDetail.getServiceId());
				view.intentActivity();
				Tools.hideActivityIndicator();
			}
			break;
		
		case RequestManager.MODIFY_SERVICE_ALIAS_EVTABEX:
			
				if(result)
				{
					Tools.hideActivityIndicator();
					// The view and alias are updated before updatedAliasService, which then writes
					// the same newAlias to local storage.
					view.setAlias(newAlias);
					alias = newAlias;
					updatedAliasService();
				}
			break;
			
		case RequestManager.UPDATE_SERVICE:
			if(result)
			{
					if(isDelete)
					{
						// Cleared first, so a later answer to the same request code is handled as
						// a rename.
						isDelete = false;
						deleteRemainders(serviceDetail.getReference(),serviceDetail.getAgreementId(),serviceDetail.getMaxDate(),serviceDetail.getName());
						DataHandler.deleteServiceMP(serviceDetail.getServiceId());
						Tools.hideActivityIndicator();
						view.intentActivity();
						// Resets the favorite flag both in memory and in preferences, so the two
						// agree after a delete.
						Tools.flagFavorite = "false";
						PaymentServicesSharedPreferences.getInstance().setStringData("flagFavorite", "false");
					}
					else
					{
						Tools.hideActivityIndicator();
						view.setAlias(newAlias);
						alias = newAlias;
						DataHandler.updateAliasServiceMP(serviceDetail.getServiceId(), newAlias);
						serviceDetail.setAlias(newAlias);
						ServiceDetailPendingPresenter.setServiceAlias(newAlias);
					}
			}
			else
			{
				Tools.hideActivityIndicator();
				Tools.showAlertError("", "");
			}
			break;
		
		default:
			break;
		}		
	}

	@Override
	public void processDataFailureToPresenter(String error, String message, int requestCode, String code)
	{
		view.setConfPaymentServicesApp();
		// Called on every failure, whatever the request code.
		Tools.resetTimer();
		switch (requestCode) {
		case RequestManager.DELETE_SERVICE_EVTABEX:
			Tools.hideActivityIndicator();
			Tools.showAlertError(error, message);
			break;
			
		case RequestManager.MODIFY_SERVICE_ALIAS_EVTABEX:
			Tools.hideActivityIndicator();
			// Puts the last confirmed alias back, because alias only changes after a rename
			// succeeds.
			view.setAlias(getAlias());
			// A server message containing this marker is replaced with a fixed user-facing text;
			// any other message is shown as received.
			if(message.contains("ERROR SELECT OGDTPSC"))
			{
				Tools.showAlertError(error, "No fue posible renombrar tu servicio, int\u00e9ntalo m\u00e1s tarde");
			}
			else
			{
				Tools.showAlertError(error, message);
			}
			break;
			
		case RequestManager.UPDATE_SERVICE:
			// Only a failed rename restores the alias. isDelete is not cleared here, so it stays
			// true until a successful delete or the next Multipagos rename.
			if(!isDelete)
					view.setAlias(getAlias());
				 Tools.hideActivityIndicator();
				 // Code "2" shows the session popup instead of the generic error.
				 if((code!=null)&&(code.equals("2")))
				 {
					 Tools.showPopUpMessageSession();
				 }
				 else
				 {
					 Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_updateServiceMP), MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
				 }				
			break;

		default:
			break;
		}
		
	}

}
