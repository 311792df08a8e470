package jp.studyplus.android.sdk.service.auth;

/**
 * Stand-in for the Studyplus SDK's AccessTokenNotFound: not the real library.
 */
public class AccessTokenNotFound extends RuntimeException {
}
