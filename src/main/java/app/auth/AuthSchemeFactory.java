package app.auth;

/**
 * Both factory methods ignore their argument and return a new DefaultAuthScheme on every call.
 */
public class AuthSchemeFactory implements l9.d_2, l9.e_2 {

    @Override
    public l9.c_2 a(oa.e_2 httpContext) {
        return new DefaultAuthScheme();
    }

    @Override
    public l9.c_2 b(ma.e_2 params) {
        return new DefaultAuthScheme();
    }
}
