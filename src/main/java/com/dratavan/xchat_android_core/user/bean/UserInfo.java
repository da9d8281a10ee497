/*
 * Holds a user's full profile as plain fields with a getter and setter each, plus two methods that
 * act on data: toMap copies uid, nick, avatar, gender and the new-user flag of a given UserInfo
 * into a string-keyed map, and removeWorld drops joined worlds by id from the list in place.
 * Nested records (level, noble, car, headwear, skills, union, worlds and the Location settings)
 * are held by reference and are null until set. No setter checks or derives anything, so fields
 * that describe the same thing stay in step only if callers set them together.
 */
package com.dratavan.xchat_android_core.user.bean;

import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.union.UnionMemberVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A user's profile as the server gives it (user/get, the user lists, the "userInfo" JSON a chat
 * room member and message carry): identity, looks, level, noble, decorations worn, bindings and
 * the privacy settings (userExpand).
 */
public class UserInfo implements Serializable {
    /** The key of the new-user flag in the user's resource map and JSON. */
    public static final String IS_NEW_USER = "newUser";

    /**
     * Written by toMap as a decimal string, e.g. 1024 becomes "1024".
     */
    private long uid;
    /**
     * A long held apart from uid; toMap writes uid, not this.
     */
    private long erbanNo;
    private String nick;
    private String avatar;
    /**
     * An int code; toMap writes it as a string, e.g. 2 becomes "2".
     */
    private int gender;
    /**
     * birth, birthStr and age are three separate fields; setting one leaves the other two as they
     * were.
     */
    private long birth;
    private String birthStr;
    private int age;
    private String signture;
    /**
     * The voice and its length in voiceDura are set apart; nothing keeps them in step.
     */
    private String userVoice;
    private int voiceDura;
    private String region;
    private String userDesc;
    /**
     * Held apart from bindPhone; setting the number does not set the flag.
     */
    private String phone;
    private String rermark;
    /**
     * Counts held as long; nothing here raises or lowers them, so they change only when a caller
     * sets a new value.
     */
    private long followNum;
    private long fansNum;
    private int defUser;
    /**
     * bindPhone, bindPaymentPwd and bindPasswd default to false until set.
     */
    private boolean bindPhone;
    private boolean bindPaymentPwd;
    private boolean bindPasswd;
    private int bindType;
    /**
     * Held apart from the card fields below; setting it does not clear or fill them.
     */
    private boolean bindBankCard;
    private String bankCardNum;
    /**
     * bankCardNum and bankCardNumPlain are two separate strings; nothing here derives one from the
     * other.
     */
    private String bankCardNumPlain;
    private String bankCardName;
    /**
     * Held apart from erbanNo; changing either does not update the other.
     */
    private boolean hasPrettyErbanNo;
    private boolean certified;
    /**
     * Read by toMap and written under the IS_NEW_USER key as "true" or "false".
     */
    private boolean newUser;
    private boolean official;
    private boolean superAdmin;
    private boolean parentMode;
    private String familyId;
    private long hallId;
    private int groupType;
    /**
     * A byte, so only values from -128 to 127 fit.
     */
    private byte userSite;
    /**
     * contentType and content are set apart; nothing here checks that they match.
     */
    private int contentType;
    private String content;
    /**
     * Null until set; the getter hands back the stored list itself, so edits through it change
     * this user.
     */
    private List<UserPhoto> privatePhoto;
    private UserLevelVo userLevelVo;
    /**
     * nobleInfo and nobleUsers are two separate NobleInfo fields with their own accessors; setting
     * one leaves the other as it was.
     */
    private NobleInfo nobleInfo;
    private NobleInfo nobleUsers;
    /**
     * Car and headwear are held by reference and are null until set.
     */
    private CarInfo carInfo;
    private HeadWearInfo userHeadwear;
    private LiveTagInfo userInfoSkillVo;
    private UnionMemberVo unionMemberVo;
    /**
     * Declared as ArrayList; removeWorld edits this list in place, so a list obtained earlier from
     * getJoinWorlds sees the removal.
     */
    private ArrayList<JoinWorldInfo> joinWorlds;
    /**
     * The privacy settings; null until set, so a reader must check it before reading showAge or
     * showLocation.
     */
    private Location userExpand;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(long erbanNo) {
        this.erbanNo = erbanNo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getBirthStr() {
        return birthStr;
    }

    public void setBirthStr(String birthStr) {
        this.birthStr = birthStr;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public String getUserVoice() {
        return userVoice;
    }

    public void setUserVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    public int getVoiceDura() {
        return voiceDura;
    }

    public void setVoiceDura(int voiceDura) {
        this.voiceDura = voiceDura;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRermark() {
        return rermark;
    }

    public void setRermark(String rermark) {
        this.rermark = rermark;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public int getDefUser() {
        return defUser;
    }

    public void setDefUser(int defUser) {
        this.defUser = defUser;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isBindPaymentPwd() {
        return bindPaymentPwd;
    }

    public void setBindPaymentPwd(boolean bindPaymentPwd) {
        this.bindPaymentPwd = bindPaymentPwd;
    }

    public boolean isBindPasswd() {
        return bindPasswd;
    }

    public void setBindPasswd(boolean bindPasswd) {
        this.bindPasswd = bindPasswd;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isBindBankCard() {
        return bindBankCard;
    }

    public void setBindBankCard(boolean bindBankCard) {
        this.bindBankCard = bindBankCard;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getBankCardNumPlain() {
        return bankCardNumPlain;
    }

    public void setBankCardNumPlain(String bankCardNumPlain) {
        this.bankCardNumPlain = bankCardNumPlain;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public boolean isHasPrettyErbanNo() {
        return hasPrettyErbanNo;
    }

    public void setHasPrettyErbanNo(boolean hasPrettyErbanNo) {
        this.hasPrettyErbanNo = hasPrettyErbanNo;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public boolean isParentMode() {
        return parentMode;
    }

    public void setParentMode(boolean parentMode) {
        this.parentMode = parentMode;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public long getHallId() {
        return hallId;
    }

    public void setHallId(long hallId) {
        this.hallId = hallId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public byte getUserSite() {
        return userSite;
    }

    public void setUserSite(byte userSite) {
        this.userSite = userSite;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UserPhoto> getPrivatePhoto() {
        return privatePhoto;
    }

    public void setPrivatePhoto(List<UserPhoto> privatePhoto) {
        this.privatePhoto = privatePhoto;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    public NobleInfo getNobleInfo() {
        return nobleInfo;
    }

    public void setNobleInfo(NobleInfo nobleInfo) {
        this.nobleInfo = nobleInfo;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public HeadWearInfo getUserHeadwear() {
        return userHeadwear;
    }

    public void setUserHeadwear(HeadWearInfo userHeadwear) {
        this.userHeadwear = userHeadwear;
    }

    public LiveTagInfo getUserInfoSkillVo() {
        return userInfoSkillVo;
    }

    public void setUserInfoSkillVo(LiveTagInfo userInfoSkillVo) {
        this.userInfoSkillVo = userInfoSkillVo;
    }

    public UnionMemberVo getUnionMemberVo() {
        return unionMemberVo;
    }

    public void setUnionMemberVo(UnionMemberVo unionMemberVo) {
        this.unionMemberVo = unionMemberVo;
    }

    public ArrayList<JoinWorldInfo> getJoinWorlds() {
        return joinWorlds;
    }

    public void setJoinWorlds(ArrayList<JoinWorldInfo> joinWorlds) {
        this.joinWorlds = joinWorlds;
    }

    public Location getUserExpand() {
        return userExpand;
    }

    public void setUserExpand(Location userExpand) {
        this.userExpand = userExpand;
    }

    /**
     * Puts the user's own entries into the resource map that goes into a chat room member's
     * extension (a new map when map is null); the noble, level, car and headwear add theirs.
     */
    public Map<String, Object> toMap(Map<String, Object> map, UserInfo userInfo) {
        // Reads only the userInfo argument, never this object's fields, so a.toMap(m, b) puts b's
        // values; a null map is replaced by a new HashMap so callers may pass null and use the
        // return value.
        if (map == null) {
            map = new HashMap<>();
        }
        // With no user, the map comes back without new keys: the one passed in, or an empty
        // HashMap if it was null.
        if (userInfo == null) {
            return map;
        }
        // Numbers and the flag go in as strings: uid 1024, gender 1 and newUser true become
        // "1024", "1" and "true"; a value already under the same key is replaced.
        map.put("uid", String.valueOf(userInfo.getUid()));
        // nick and avatar go in as they are; a null one is stored as a null value when the map is
        // a HashMap.
        map.put("nick", userInfo.getNick());
        map.put("avatar", userInfo.getAvatar());
        map.put("gender", String.valueOf(userInfo.getGender()));
        map.put(IS_NEW_USER, String.valueOf(userInfo.isNewUser()));
        return map;
    }

    /**
     * Drops the world of this id from the worlds the user joined.
     */
    public void removeWorld(long worldId) {
        // A null list means no joined worlds, so there is nothing to remove.
        if (joinWorlds == null) {
            return;
        }
        // Removing through the iterator, not the list, avoids ConcurrentModificationException
        // while looping.
        Iterator<JoinWorldInfo> iterator = joinWorlds.iterator();
        while (iterator.hasNext()) {
            // Every entry with a matching id is removed, not just the first: ids [5, 7, 5] with
            // worldId 5 leave [7]; no match leaves the list unchanged.
            if (iterator.next().getWorldId() == worldId) {
                iterator.remove();
            }
        }
    }

    /**
     * The user's privacy and location settings.
     */
    public static class Location implements Serializable {
        /**
         * showLocation, showAge and matchChat default to false until set.
         */
        private boolean showLocation;
        private boolean showAge;
        private boolean matchChat;
        /**
         * provinceName and cityName are held whether or not showLocation is true; nothing here
         * hides them.
         */
        private String provinceName;
        private String cityName;

        public boolean isShowLocation() {
            return showLocation;
        }

        public void setShowLocation(boolean showLocation) {
            this.showLocation = showLocation;
        }

        public boolean isShowAge() {
            return showAge;
        }

        public void setShowAge(boolean showAge) {
            this.showAge = showAge;
        }

        public boolean isMatchChat() {
            return matchChat;
        }

        public void setMatchChat(boolean matchChat) {
            this.matchChat = matchChat;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
