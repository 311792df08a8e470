/*
 * Stand-in for the Studyplus SDK's ApiRequestListener: not the real library; a marker for whom
 * a request reports to.
 */
package jp.studyplus.android.sdk.service.api;

public interface ApiRequestListener {
}
