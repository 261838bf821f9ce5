/*
 * Lets the pager adapter ready any field page for input, whatever its type.
 */
package cardinput;

public interface FieldPreparer {

	void prepare();

}
