/*
 * Pagination collection specialised for News items.
 */
package net.quaralio.android.app.models.club;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class NewsResourceCollection extends PaginatedResourceCollection<News> {
	/**
	 * Passes clazz straight to the superclass constructor.
	 */
	public NewsResourceCollection(Class<?> clazz) {
		super(clazz);
	}
}
