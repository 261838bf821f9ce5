/*
 * Both a and b ignore their argument and build a new DefaultAuthScheme on each call, so no scheme
 * instance is ever reused.
 */
package app.auth;

public class AuthSchemeFactory implements org.apache.http.auth.AuthSchemeFactory, org.apache.http.auth.AuthSchemeProvider {

    @Override
    public org.apache.http.auth.AuthScheme a(org.apache.http.protocol.HttpContext httpContext) {
        return new DefaultAuthScheme();
    }

    @Override
    public org.apache.http.auth.AuthScheme b(org.apache.http.params.HttpParams params) {
        return new DefaultAuthScheme();
    }
}
