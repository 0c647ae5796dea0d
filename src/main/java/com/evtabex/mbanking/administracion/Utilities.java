/*
 * Debug helper for an HttpPost: it writes the entity's bytes to standard output, then collects the
 * method, the entity text and all headers into a local buffer.
 */
package com.evtabex.mbanking.administracion;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class Utilities {

	public static void printRequestEntity(HttpPost request) {
		
		try {
			// A request without an entity throws NullPointerException here, before the buffer is
			// built.
			request.getEntity().writeTo(System.out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	       StringBuffer buffer = new StringBuffer();

	       buffer.append("Method: ");
	       buffer.append(request.getMethod());

	       try {
				buffer.append("Entity: ");
	    	   buffer.append(EntityUtils.toString(request.getEntity()));
	       	    
	       } catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


	       Header[] headers = request.getAllHeaders();

	       buffer.append("Headers: ");
	       buffer.append("------------");
	       
	       // Headers are appended one after another with no separator between them.
	       for (Header header : headers) {
	    	   buffer.append(header.toString());
	       }
	       
	       
	       buffer.append("------------");

	}
	
}
