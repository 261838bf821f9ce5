/*
 * Builds a vote request body: Wrapper places one poll choice id under the key "vote", so Jackson
 * writes {"vote":{"poll_choice_id":5}} for choice 5.
 */
package net.quaralio.android.app.models.player_of_game;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PollChoieId
{
    @JsonProperty("poll_choice_id")
    private long poll_choice_id;

    public long getPoll_choice_id()
    {
        return poll_choice_id;
    }

    public void setPoll_choice_id(long poll_choice_id)
    {
        this.poll_choice_id = poll_choice_id;
    }

    public static class Wrapper {
        @JsonProperty ("vote")
        private PollChoieId member;

        /**
         * Keeps the passed object as is, so later setPoll_choice_id calls on it change what the
         * wrapper serializes.
         */
        public Wrapper(PollChoieId member)
        {
            this.member = member;
        }

        public PollChoieId getMember()
        {
            return member;
        }

        public void setMember(PollChoieId member)
        {
            this.member = member;
        }
    }
}
