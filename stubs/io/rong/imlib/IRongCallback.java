// Stand-in for the Rong IM SDK (io.rong.imlib): holds the ErrorCode the client's callbacks report,
// so that callback subclasses can name it unqualified, as the app's code does.
package io.rong.imlib;

public interface IRongCallback {
    enum ErrorCode { NOT_CONNECTED, TOKEN_INCORRECT, NOT_IN_GROUP, PARAMETER_ERROR }
}
