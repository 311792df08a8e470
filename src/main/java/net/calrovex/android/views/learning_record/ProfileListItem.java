/*
 * Holds the user icon URL and display name that the adapter shows in its profile row; both stay
 * null until set.
 */
package net.calrovex.android.views.learning_record;

public class ProfileListItem {
	
	private String userIconImageUrl;
	private String userName;
	
	
	public String getUserIconImageUrl() {
		return userIconImageUrl;
	}
	public void setUserIconImageUrl(String userIconImageUrl) {
		this.userIconImageUrl = userIconImageUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
