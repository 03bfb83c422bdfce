/*
 * Shared constant table for conference handling: integer codes for states, media, roles, volume,
 * network, events, fields, levels and sizes, plus string keys and notification names. Interface
 * fields are implicitly public, static and final, so these are compile-time constants. Several
 * numeric groups reuse the same values and several key names hold the same string. A value
 * therefore only has meaning together with the group it is read from.
 */
package cn.teltaren.android.qtapplib.justalk;

public interface MtcConfConstants {
    /*conference state*/
    int stateNone = 0;
    /**
     * States are separate bits (1, 2, 4, 8, 16), with stateNone as 0, so each can be tested with &
     * against a combined state value.
     */
    int stateJoined = 1;
    int stateConnecting = 2;
    int stateEnded = 4;
    int stateHeld = 8;
    int stateFailed = 16;

    /**
     * Media bits start at 1 << 8 = 256, above every state bit. mediaMask is 256 | 512 | 1024 =
     * 1792.
     */
    int mediaAudio = 1 << 8;
    int mediaVideo = 1 << 9;
    int mediaScreen = 1 << 10;
    int mediaMask = (mediaAudio | mediaVideo | mediaScreen);

    /* Role */
    int roleHost = 1;
    /**
     * Roles combine bits: roleCohost is host 1 | guest 2 = 3. roleUnspecified is 1 | 2 | 4 = 7,
     * which does not include roleObserver (8).
     */
    int roleGuest = 1 << 1;
    int roleCohost = (roleHost | roleGuest);
    int roleViewer = 1 << 2;
    int roleUnspecified = (roleHost | roleGuest | roleViewer);
    int roleObserver = 1 << 3;

    /**
     * Volume, network and media constants use the same three values, 256, 512 and 1024, and
     * volumeMask equals mediaMask. These groups can't be told apart by value alone.
     */
    int volumeLow = 1 << 8;//low volume
    int volumeMid = 1 << 9;//Medium volume
    int volumeHigh = 1 << 10;//High volume
    int volumeMask = (volumeLow | volumeMid | volumeHigh);

    int networkLow = 1 << 8;
    int networkMid = 1 << 9;
    int networkHigh = 1 << 10;


    int eventNone = 0;
    /**
     * Event codes run from 0 to 11 with no duplicates; eventJoin is 1 even though it is declared
     * last.
     */
    int eventLeave = 2;

    int eventInvite = 3;
    int eventKick = 4;
    int eventMute = 5;
    int eventRaise = 6;

    int eventRecord = 7; //record
    int eventShare = 8; //share
    int eventLock = 9;  //lock
    int eventUnlock = 10;//unlock
    int eventRename = 11;
    int eventJoin = 1;


    /**
     * Field codes are consecutive, from 0 through 16.
     */
    int fieldNone = 0;
    int fieldUser = 1;
    int fieldTitle = 2;
    int fieldVolume = 3;
    int fieldNetwork = 4;
    int fieldVideo = 5;

    int fieldScreen = 6;

    int fieldRole = 7;
    int fieldState = 8;
    int fieldTag = 9;
    int fieldCapacity = 10;

    int fieldPicture = 11;

    int fieldFrame = 12;

    int fieldMedia = 13;

    int fieldTimeRemaining = 14;
    int fieldQualityGrade = 15;
    int fieldVideoSquare = 16;

    int typeAudio = 1;
    int typeVideo = 1 << 1;
    /**
     * typeShare is 3, the same as typeAudio | typeVideo (1 | 2).
     */
    int typeShare = 3;

    int zeroCode = 0;
    int orderFirst = 1;  //first
    int orderSecond = 2; //Second
    int orderThird = 3;  //third


    int levelLow = 1;
    int levelMid = 1 << 1;
    int levelNone = 0;

    /**
     * levelHigh and levelMax repeat the values of levelLow (1) and levelMid (2), so a level value
     * alone can't tell the two pairs apart.
     */
    int levelHigh = 1;
    int levelMax = 1 << 1;


    String renderTagKey = "MtcConfRenderTagKey";
    String titleKey = "MtcConfTitleKey";
    String dataKey = "MtcConfDataKey";


    String screenUserKey = "MtcConfScreenUserKey";
    String isVideoKey = "MtcConfIsVideoKey";


    String stateKey = "MtcConfStateKey";

    String stateMaskKey = "MtcConfStateMaskKey";

    String roleKey = "MtcConfRoleKey";

    String roleMaskKey = "MtcConfRoleMaskKey";
    String displayNameKey = "MtcConfDisplayNameKey";

    String textKey = "MtcConfTextKey";

    String dataTypeKey = "MtcConfDataTypeKey";

    String dataContentKey = "MtcConfDataContentKey";


    String partpLstKey = "MtcConfPartpLstKey";

    String pictureSizeKey = "MtcConfPictureSizeKey";

    String frameRateKey = "MtcConfFrameRateKey";
    String mediaOptionKey = "MtcConfMediaOptionKey";

    String volumeKey = "MtcConfVolumeKey";

    String networkKey = "MtcConfNetworkKey";
    String videoStateKey = "MtcConfVideoStateKey";
    String screenStateKey = "MtcConfScreenStateKey";
    String partpVolumeLstKey = "MtcConfPartpVolumeLstKey";

    String partpNetworkLstKey = "MtcConfPartpNetworkLstKey";
    String partpVideoStateLstKey = "MtcConfPartpVideoStateLstKey";
    String partpVideoTagLstKey = "MtcConfPartpVideoTagLstKey";
    String capacityKey = "MtcConfCapacityKey";

    /*conference*/
    String eventKey = "MtcConfEventKey";
    String reasonKey = "MtcConfReasonKey";
    String uriKey = "MtcConfUriKey";

    String numberKey = "MtcConfNumberKey";

    String idKey = "MtcConfIdKey";

    String userUriKey = "MtcConfUserUriKey";

    String viewModeKey = "MtcConfViewModeKey";

    int pageOne = 1;

    int pageTwo = 2;
    int pageThree = 3;

    /**
     * Sizes step by 256, from 256 up to 1024.
     */
    int sizeSmall = 256;

    int sizeMid = 512;

    int sizeLarge = 768;

    int sizeXLarge = 1024;


    /*conference notify*/

    String kickOkNotification = "MtcConfKickOkNotification";

    String kickFailNotification = "MtcConfKickDidFailNotification";

    String participantChangedNotification = "MtcConfParticipantChangedNotification";

    String propertyChangedNotification = "MtcConfPropertyChangedNotfication";


    String volumeChangedNotification = "MtcConfVolumeChangedNotification";

    String networkChangedNotification = "MtcConfNetworkChangedNotification";

    String renderChangedNotification = "MtcConfRenderChangedNotification";

    String renderTagChangedNotification = "MtcConfRenderTagChangedNotification";

    String textReceivedNotification = "MtcConfTextReceivedNotification";

    String dataReceivedNotification = "MtcConfDataReceivedNotification";

    String bypassDataReceivedNotification = "MtcConfBypassDataReceivedNotification";

    String errorNotification = "MtcConfErrorNotification";

    String cmdStartForward = "MtcConfCmdStartForward";

    String cmdStopForward = "MtcConfCmdStopForward";
    String cmdRequestVideo = "MtcConfCmdRequestVideo";
    String cmdChangeTitle = "MtcConfCmdChangeTitle";
    String cmdInviteUsers = "MtcConfCmdInviteUsers";
    String cmdSetPartpProp = "MtcConfCmdSetPartpProp";

    /*conferencescheduling*/
    String scheduleTitleKey = "MtcConfTitleKey";

    String scheduleNumberKey = "MtcConfNumberKey";

    String capacityExtraKey = "MtcConfCapacityKey";

    String passwordKey = "MtcConfPasswordKey";

    String startTimeKey = "MtcConfStartTimeKey";

    String durationKey = "MtcConfDurationKey";

    String uriExtraKey = "MtcConfUriKey";

    String screenUri = "ScreenURI";

    String timeRemainingKey = "MtcConfTimeRemainingKey";

    String qualityGradeKey = "MtcConfQualityGradeKey";

    String videoSquareKey = "MtcConfVideoSquareKey";

    /**
     * These three repeat passwordKey, startTimeKey and durationKey exactly, and dataKeyExtra
     * further down repeats dataKey.
     */
    String passwordExtraKey = "MtcConfPasswordKey";

    String startTimeExtraKey = "MtcConfStartTimeKey";

    String durationExtraKey = "MtcConfDurationKey";

    String cdnPushAddressKey = "MtcConfCdnPushAddressKey";

    String cdnViewModeKey = "MtcConfCdnViewModeKey";

    String cdnPictureSizeKey = "MtcConfCdnPictureSizeKey";


    /*conferencescheduling notifications*/
    String createOkNotification = "MtcConfCreateOkNotification";

    String createFailNotification = "MtcConfCreateDidFailNotification";

    String queryOkNotification = "MtcConfQueryOkNotification";
    String queryFailNotification = "MtcConfQueryDidFailNotification";
    String reserveOkNotification = "MtcConfReserveOkNotification";

    String reserveFailNotification = "MtcConfReserveDidFailNotification";

    String cancelReservationOkNotification = "MtcConfCancelReservationOkNotification";

    String cancelReservationFailNotification = "MtcConfCancelReservationDidFailNotification";

    String inviteReceivedNotification = "MtcConfInviteReceivedNotification";

    String cancelReceivedNotification = "MtcConfCancelReceivedNotification";

    String joinOkNotification = "MtcConfJoinOkNotification";

    String joinFailNotification = "MtcConfJoinDidFailNotification";

    String joinedNotification = "MtcConfJoinedNotification";

    String didLeaveNotification = "MtcConfDidLeaveNotification";
    String leavedNotification = "MtcConfLeavedNotification";


    String inviteOkNotification = "MtcConfInviteOkNotification";

    String inviteFailNotification = "MtcConfInviteDidFailNotification";


    String deliveryUri = "DeliveryURI";
    String dataKeyExtra = "MtcConfDataKey";
    String dsrUri = "DSR.Uri";
    String dsrPageId = "DSR.PageId";

    String stsConfig = "MtcConfStsConfig";

    String stsNetwork = "MtcConfStsNetwork";
    String stsTransport = "MtcConfStsTransport";


    String stsParticipant = "MtcConfStsParticipant";

    int stsStateOne = 1;
    int stsStateTwo = 2;


}
