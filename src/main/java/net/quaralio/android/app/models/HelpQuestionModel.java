/*
 * Maps one help entry from JSON and ignores unknown keys; question and answer have no setters, so
 * they stay exactly as the server sent them.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A help question with its HTML answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpQuestionModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    @JsonProperty("question")
    private String question;

    @JsonProperty("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
