// Stand-in for GTSDK's signed-in user: the fields UserSdk reads.
package vng.com.gtsdk.core.model;

public class UserInfo {
    public String userId;
    public String sessionId;
    public String type;
}
