/*
 * Callbacks through which a field reports finished input or its current text.
 */
package cardinput;

public interface CardFieldListener {

	void onComplete(CardFieldFragment field);

	void onTextChanged(CardFieldFragment field, String text);

}
