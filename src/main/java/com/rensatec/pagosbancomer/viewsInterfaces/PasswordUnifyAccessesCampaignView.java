package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para PasswordUnifyAccessesCampaignActivity
 */
public interface PasswordUnifyAccessesCampaignView {
}
