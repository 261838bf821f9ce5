/*
 * Supplies a Resource of type T on request through get.
 */
package provider;

import net.quaralio.android.framework.rest.core.Resource;

public interface Provider<T extends Resource> {

	T get();

}
