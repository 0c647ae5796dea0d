/*
 * Serves offline enterprise data from one Android raw resource, chosen by the ID given at
 * construction.
 */
package net.bridanor.mtoken.db;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Offline enterprise provider reading from a raw resource.
 * 
 *
 */
public class ResourceOfflineDataProvider implements OfflineEnterpriseProvider {

	protected Context		context;	
	private int resourceId;

    public ResourceOfflineDataProvider( Context context, int resourceId )  
    {
    	this.resourceId = resourceId; 
    	this.context = context;
    }
    
	public InputStream getOfflineEnterpriseData() throws IOException {

        // Each call opens a new stream over the resource, and closing it is left to the caller.
        return context.getResources().openRawResource( resourceId );		
	}

}
