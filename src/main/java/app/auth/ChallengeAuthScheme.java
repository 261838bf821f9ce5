/*
 * Holds the name/value parameters of the last parsed authentication challenge in a map keyed by
 * lowercased name, plus a charset for credentials. parseChallenge fills the map, and getRealm,
 * getParameter and getParameters read it, so they reflect only the most recent successful parse.
 */
package app.auth;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.impl.auth.AuthSchemeBase;

import org.apache.http.auth.MalformedChallengeException;

import org.apache.http.message.ParserCursor;

public abstract class ChallengeAuthScheme extends AuthSchemeBase {

    private final Map<String, String> challengeParams;

    private final Charset charset;

    public ChallengeAuthScheme(final Charset charset) {
        super();
        this.challengeParams = new HashMap<>();
        // A null charset falls back to org.apache.http.Consts.ASCII.
        this.charset = charset != null ? charset : org.apache.http.Consts.ASCII;
    }

    @Override
    protected void parseChallenge(
            final org.apache.http.util.CharArrayBuffer buffer,
            final int beginIndex,
            final int endIndex) throws MalformedChallengeException {
        final org.apache.http.HeaderElement[] elements = org.apache.http.message.BasicHeaderValueParser.INSTANCE.parseElements(buffer, new ParserCursor(beginIndex, buffer.length()));
        // An empty challenge throws before the map is cleared, so parameters from the previous
        // challenge stay readable.
        if (elements.length == 0) {
            throw new MalformedChallengeException("Authentication challenge is empty");
        }
        this.challengeParams.clear();
        for (final org.apache.http.HeaderElement element: elements) {
            // Names are lowercased with Locale.ENGLISH so "Realm" and "REALM" share one key, and a
            // repeated name keeps its last value.
            this.challengeParams.put(element.getName().toLowerCase(Locale.ENGLISH), element.getValue());
        }
    }

    @Override
    public String getRealm() {
        return this.getParameter("realm");
    }

    String getCredentialCharset(final HttpRequest request) {
        final String charset = (String) request.getParams().getParameter(
                "http.auth.credential-charset");

        // A charset set on the request takes priority over the scheme's own charset.
        return charset != null ? charset : this.getCharset().name();
    }

    public Charset getCharset() {
        return charset;
    }

    /**
     * Returns null for a null name or for a name absent from the last challenge.
     */
    public String getParameter(final String name) {
        if (name == null) {
            return null;
        }
        return this.challengeParams.get(name.toLowerCase(Locale.ENGLISH));
    }

    protected Map<String, String> getParameters() {
        // Returns the live map itself, so a caller's changes alter what getParameter and getRealm
        // see until the next parse clears it.
        return this.challengeParams;
    }

}
