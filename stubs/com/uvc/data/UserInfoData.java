// Stand-in for the UVC framework's UserInfoData: a user whose items can be shown, with that user's access.
package com.uvc.data;

public class UserInfoData implements Comparable<UserInfoData> {
    private final int userCode;
    private String name;
    private int accessType;

    public UserInfoData(int kind, int userCode, String name, String fullName, String email, Object data,
                        int status, String info, int accessType, int flags) {
        this.userCode = userCode;
        this.name = name;
        this.accessType = accessType;
    }

    public int getUserCode() {
        return userCode;
    }

    /** the access bits: low nibble 2 = write access, 0x80 = may share */
    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** users sort by name */
    public int compareTo(UserInfoData o) {
        return name.compareToIgnoreCase(o.name);
    }
}
