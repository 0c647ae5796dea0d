package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.PasswordChangeCampaignActivity}
 */
public interface PasswordChangeCampaignView {

}
