/*
 * A data holder for a verification outcome: a verified flag and a token.
 */
package app.data.remote.model;

public class VerifyResult {
    public boolean verified;
    public String token;
}
