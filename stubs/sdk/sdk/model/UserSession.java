// Stand-in for the missing marketing-automation SDK: the user the SDK is told about.
package sdk.model;

public class UserSession {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
