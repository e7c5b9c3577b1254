// Stand-in for the UVC framework's MessengerModuleInterface: realtime messages and the known users.
package com.uvc.services;

import com.uvc.data.UserInfoData;

public interface MessengerModuleInterface {
    public enum MessageStatus { DEFAULT }
    public enum MessageType { REALTIMESERVER }
    public enum UserInfoType { UVCLIST }

    void sendMessageCmd(int to, int command, MessageType type, MessageStatus status, String subject,
                        String message, Object data, int flags, boolean noWait);

    UserInfoData[] getUserInfoData(UserInfoType type);
}
