package app.http;

import params.AuthParameters;

/**
 * Holds a set of credentials together with its parameters.
 */
@Deprecated
public class AuthChallenge {
    /** The credentials of this challenge. */
    protected final Credentials credentials;
    /** The parameters specified with this challenge. */
    protected final AuthParameters parameters;

    /**
     * Both values are stored as given, without null checks, so either getter can return null.
     */
    public AuthChallenge(Credentials creds, AuthParameters parameters) {
        this.credentials = creds;
        this.parameters = parameters;
    }

    /**
     * Obtains the credentials for this challenge.
     *
     * @return  the credentials of this challenge
     */
    public final Credentials getCredentials() {
        return this.credentials;
    }

    /**
     * Obtains the parameters specified with this challenge.
     *
     * @return  parameters specified
     */
    public final AuthParameters getParameters() {
        return this.parameters;
    }
}
