/*
 * Challenge header bound to status 401 and the name WWW-Authenticate. Its values are the target
 * schemes from the given settings. INSTANCE offers one shared object.
 */
package app.http;

import java.util.Collection;

import settings.AuthSettings;

public class WwwAuthenticateHeader extends ChallengeHeader {

    public static final WwwAuthenticateHeader INSTANCE = new WwwAuthenticateHeader();

    public WwwAuthenticateHeader() { super(401, "WWW-Authenticate"); }

    @Override
    Collection<String> getValues(AuthSettings response) {
        return response.getTargetSchemes();
    }
}
