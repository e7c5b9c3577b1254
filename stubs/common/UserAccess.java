// Stand-in for the UVC client's UserAccess: the access a user has given to the logged-in user.
package common;

public class UserAccess {
    public final int userCode;
    /** access bits: low nibble 2 = write access, 0x80 = may share */
    public final int access;

    public UserAccess(int userCode, int access, String name) {
        this.userCode = userCode;
        this.access = access;
    }
}
