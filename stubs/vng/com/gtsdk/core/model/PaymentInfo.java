// Stand-in for GTSDK's payment order: the setters UserSdk calls.
package vng.com.gtsdk.core.model;

public class PaymentInfo {
    private String userID;
    private String serverID;
    private String roleID;
    private String appTransID;
    private String itemID;
    private String itemDisplayName;
    private int amount;
    private String addInfo;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setAppTransID(String appTransID) {
        this.appTransID = appTransID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setItemDisplayName(String itemDisplayName) {
        this.itemDisplayName = itemDisplayName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    @Override
    public String toString() {
        return "userID=" + userID + ",serverID=" + serverID + ",roleID=" + roleID
                + ",appTransID=" + appTransID + ",itemID=" + itemID
                + ",itemDisplayName=" + itemDisplayName + ",amount=" + amount + ",addInfo=" + addInfo;
    }
}
