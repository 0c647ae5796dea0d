/*
 * Supplies a stream of offline enterprise data, which FileDataProvider returns unchanged.
 */
package net.bridanor.mtoken.db;

import java.io.IOException;
import java.io.InputStream;

public interface OfflineEnterpriseProvider {

	public InputStream getOfflineEnterpriseData() throws IOException;
}
