/*
 * Stand-in for the Studyplus SDK's AccessTokenNotFound: not the real library.
 */
package jp.studyplus.android.sdk.service.auth;

public class AccessTokenNotFound extends RuntimeException {
}
