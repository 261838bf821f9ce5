/*
 * Resource collection of HelpQuestionModel items with no state of its own beyond the element
 * class.
 */
package net.quaralio.android.app.models;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class HelpQuestionCollection extends ResourceCollection<HelpQuestionModel> {

    public HelpQuestionCollection() {
        super(HelpQuestionModel.class);
    }
}
