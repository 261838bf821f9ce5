package provider;

/**
 * Supplies an instance of T, which must extend Resource.
 */
public interface Provider<T extends Resource> {

	T get();

}
