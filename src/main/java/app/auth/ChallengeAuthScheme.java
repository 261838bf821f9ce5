package app.auth;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import k9.q_2;

import l9.o_2;

import la.u_2;

public abstract class ChallengeAuthScheme extends AuthSchemeBase {

    private final Map<String, String> challengeParams;

    private final Charset charset;

    public ChallengeAuthScheme(final Charset charset) {
        super();
        this.challengeParams = new HashMap<>();
        // A null charset falls back to k9.c_2.b.
        this.charset = charset != null ? charset : k9.c_2.b;
    }

    @Override
    protected void processChallenge(
            final pa.d_2 buffer,
            final int beginIndex,
            final int endIndex) throws o_2 {
        final k9.f_2[] elements = la.f_2.b.b(buffer, new u_2(beginIndex, buffer.o()));
        // An empty challenge is rejected before the old parameters are cleared, so the previous
        // values survive the failure.
        if (elements.length == 0) {
            throw new o_2("Authentication challenge is empty");
        }
        this.challengeParams.clear();
        for (final k9.f_2 element: elements) {
            // Names are lowercased with the English locale so lookups ignore case; a repeated name
            // keeps its last value.
            this.challengeParams.put(element.getName().toLowerCase(Locale.ENGLISH), element.getValue());
        }
    }

    @Override
    public String getRealm() {
        return this.getParameter2("realm");
    }

    String getCredentialCharset(final q_2 credentials) {
        final String charset = (String) credentials.getParams().getParameter(
                "http.auth.credential-charset");

        // A charset set on the credentials takes priority over the scheme's own charset.
        return charset != null ? charset : this.getCharset().name();
    }

    public Charset getCharset() {
        return charset;
    }

    public String getParameter2(final String name) {
        // A null name returns null instead of being looked up.
        if (name == null) {
            return null;
        }
        return this.challengeParams.get(name.toLowerCase(Locale.ENGLISH));
    }

    protected Map<String, String> getParameters() {
        return this.challengeParams;
    }

}
