package com.dratavan.xchat_android_core.noble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomNotification;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;

/**
 * Nobles and the resources that show them. A noble resource (badge, headwear, card background...)
 * is either a URL or the name of a file of the noble resource pack on the server
 * ("noble/resource/&lt;name&gt;"). A chat room member and a message carry their user as the JSON
 * of a UserInfo under "userInfo" (a member's custom info, a message's custom info or local ext);
 * its resource map is what UserInfo, NobleInfo, UserLevelVo, CarInfo and HeadWearInfo put in
 * their toMap, as the member's extension holds it.
 */
public class NobleUtil {
    private static final String KEY_USER_INFO = "userInfo";
    /** Noble levels from this one on are kings: nobody kicks them off a mic or mutes them. */
    private static final int LEVEL_CANNOT_KICK = 6;
    /** Noble levels from this one on play the open effect when opened. */
    private static final int LEVEL_OPEN_EFFECT = 4;
    private static final String[] NOBLE_NAMES = {"骑士", "男爵", "子爵", "伯爵", "公爵", "国王", "皇帝"};
    /** The halo colour of a mic whose user has no noble halo. */
    private static final int DEFAULT_HALO_COLOR = Color.WHITE;

    /**
     * The URL of a noble resource: a URL is kept, a name is a file of the resource pack; null when
     * empty.
     */
    @Nullable
    private static String getResourceUrl(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return null;
        }
        if (resource.contains("://")) {
            return resource;
        }
        return UriProvider.JAVA_WEB_URL + "/noble/resource/" + resource;
    }

    /**
     * The badge resource of a noble level; "" for no noble (level 0 or less).
     */
    public static String getBadgeByLevel(int level) {
        if (level <= 0) {
            return "";
        }
        return "badge_" + level + "_1";
    }

    public static void loadResource(String resource, ImageView imageView) {
        String url = getResourceUrl(resource);
        if (url == null) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * As {@link #loadResource(String, ImageView)}, showing the default drawable while it loads and
     * when it fails.
     */
    public static void loadResource(String resource, ImageView imageView, int defaultRes) {
        String url = getResourceUrl(resource);
        if (url == null) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageResource(defaultRes);
            return;
        }
        Glide.with(imageView.getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /** Loads a noble's headwear around an avatar. */
    public static void loadNoble(String headWear, ImageView imageView) {
        loadResource(headWear, imageView);
    }

    /** Loads a bought headwear (its effect) around an avatar. */
    public static void loadHeadWear(String headWear, ImageView imageView) {
        loadResource(headWear, imageView);
    }

    /** Loads a headwear of either kind (noble or bought) around an avatar. */
    public static void loadHeadWearsV2(String headWear, ImageView imageView) {
        loadResource(headWear, imageView);
    }

    /**
     * A drawable of the resource, to put in text: empty until the resource has loaded, then drawn
     * in the bounds the caller gives it. Null when there is no resource.
     */
    @Nullable
    public static Drawable getDrawable(Context context, String resource) {
        String url = getResourceUrl(resource);
        if (url == null) {
            return null;
        }
        final LoadingDrawable drawable = new LoadingDrawable();
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                drawable.setLoaded(resource);
            }
        });
        return drawable;
    }

    /**
     * The kind of a resource by its file: 4 an SVGA animation, 2 a picture, 0 none.
     */
    public static int getResourceType(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return 0;
        }
        String path = resource;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase(Locale.ROOT).endsWith(".svga") ? 4 : 2;
    }

    /**
     * The colour of a halo given as "#RRGGBB" (or "#AARRGGBB"); white when there is none or it
     * can't be read.
     */
    public static int getColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return DEFAULT_HALO_COLOR;
        }
        try {
            return Color.parseColor(colorStr.startsWith("#") ? colorStr : "#" + colorStr);
        } catch (IllegalArgumentException e) {
            return DEFAULT_HALO_COLOR;
        }
    }

    /**
     * The name of a noble level (1 to 7); "" for any other.
     */
    public static String getNobleName(int level) {
        if (level < 1 || level > NOBLE_NAMES.length) {
            return "";
        }
        return NOBLE_NAMES[level - 1];
    }

    public static String getNobleName(String level) {
        return getNobleName(parseLevel(level));
    }

    /**
     * Whether a user of this noble level may be kicked off a mic or muted by a manager.
     */
    public static boolean canKickMicroOrNot(int level) {
        return level < LEVEL_CANNOT_KICK;
    }

    public static boolean canKickMicroOrNot(String level) {
        return canKickMicroOrNot(parseLevel(level));
    }

    /**
     * Whether opening a noble of this level plays the open effect in the room.
     */
    public static boolean needShowSvgaOpenEffect(int level) {
        return level >= LEVEL_OPEN_EFFECT;
    }

    private static int parseLevel(String level) {
        if (TextUtils.isEmpty(level) || !TextUtils.isDigitsOnly(level)) {
            return 0;
        }
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Fills the user's noble info from the noble the server gives under nobleUsers when the info
     * itself is missing, and gives a noble without a badge the badge of its level.
     */
    public static UserInfo setCompletedNobleInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        if (userInfo.getNobleInfo() == null && userInfo.getNobleUsers() != null) {
            userInfo.setNobleInfo(userInfo.getNobleUsers());
        }
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        if (nobleInfo != null && nobleInfo.getLevel() > 0 && TextUtils.isEmpty(nobleInfo.getBadge())) {
            nobleInfo.setBadge(getBadgeByLevel(nobleInfo.getLevel()));
        }
        return userInfo;
    }

    /**
     * The user a chat room member carries under the key (a UserInfo as JSON); null when none.
     */
    @Nullable
    public static UserInfo getUserInfo(String key, ChatRoomMember member) {
        if (member == null || member.getCustomInfo() == null) {
            return null;
        }
        Object value = member.getCustomInfo().get(key);
        if (value == null) {
            return null;
        }
        return parseUserInfo(value instanceof String ? (String) value : new Gson().toJson(value));
    }

    /**
     * The sender of a message, from what its custom info (or, on the sender's own copy, its local
     * ext) carries under "userInfo"; null when none.
     */
    @Nullable
    public static UserInfo getUserInfo(ChatRoomMessage message) {
        if (message == null) {
            return null;
        }
        String json = null;
        Map<String, String> customInfo = message.getCustomInfo();
        if (customInfo != null) {
            json = customInfo.get(KEY_USER_INFO);
        }
        if (json == null && message.getLocalExt() != null) {
            json = message.getLocalExt().get(KEY_USER_INFO);
        }
        return json == null ? null : parseUserInfo(json);
    }

    @Nullable
    private static UserInfo parseUserInfo(String json) {
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The resource map of a user, as the member extension holds it.
     */
    private static Map<String, Object> getResourceMap(@NonNull UserInfo userInfo) {
        Map<String, Object> map = userInfo.toMap(null, userInfo);
        if (userInfo.getNobleInfo() != null) {
            map = userInfo.getNobleInfo().toMap(map);
        }
        if (userInfo.getUserLevelVo() != null) {
            map = userInfo.getUserLevelVo().toMap(map);
        }
        if (userInfo.getCarInfo() != null) {
            map = userInfo.getCarInfo().toMap(map, userInfo.getCarInfo());
        }
        if (userInfo.getUserHeadwear() != null) {
            map = userInfo.getUserHeadwear().toMap(map);
        }
        return map;
    }

    /**
     * A resource of the member's user (e.g. "level", "enterHide", "halo"), as text; null when the
     * member carries no user or the user has none.
     */
    @Nullable
    public static Object getResource(String key, ChatRoomMember member) {
        UserInfo userInfo = getUserInfo(KEY_USER_INFO, member);
        return userInfo == null ? null : getResourceMap(userInfo).get(key);
    }

    /**
     * A resource of a message's sender: the message's remote ext first, then the sender's user;
     * "" when there is none.
     */
    public static String getResource(String key, ChatRoomMessage message) {
        if (message == null) {
            return "";
        }
        Map<String, String> remoteExt = message.getRemoteExt();
        if (remoteExt != null && remoteExt.get(key) != null) {
            return remoteExt.get(key);
        }
        UserInfo userInfo = getUserInfo(message);
        Object value = userInfo == null ? null : getResourceMap(userInfo).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A resource of the member who caused a notification; null when there is none.
     */
    @Nullable
    public static String getLevel(String key, ChatRoomNotification notification) {
        if (notification == null || notification.getSource() == null) {
            return null;
        }
        Object value = getResource(key, notification.getSource());
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The halo colour text of a member on a mic; null when none.
     */
    @Nullable
    public static String getHaloViewColorByLocal(String key, ChatRoomMember member) {
        Object value = getResource(key, member);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The noble level of a message's sender; 0 for none.
     */
    public static int getNobleLevel(ChatRoomMessage message) {
        return parseLevel(getResource("level", message));
    }

    /**
     * Whether a message's sender is a new user (the flag of the sender's resources under the key).
     */
    public static boolean getIsNewUser(String key, ChatRoomMessage message) {
        return Boolean.parseBoolean(getResource(key, message));
    }

    /**
     * Whether the user of this uid, named by a message, is a new user: the sender's own flag when
     * the uid is the sender's, else what the message's remote ext carries under the uid (a JSON of
     * that user's resources); false when the message doesn't tell.
     */
    public static boolean getIsNewUser(String key, ChatRoomMessage message, String uid) {
        if (message == null || uid == null) {
            return false;
        }
        UserInfo sender = getUserInfo(message);
        if (sender != null && uid.equals(String.valueOf(sender.getUid()))) {
            return getIsNewUser(key, message);
        }
        Map<String, String> remoteExt = message.getRemoteExt();
        String json = remoteExt == null ? null : remoteExt.get(uid);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            return object != null && object.getBooleanValue(key);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A count as a short text: below 10000 as it is, above in tens of thousands with one decimal
     * ("1.2w").
     */
    public static String setNumSwitch(long num) {
        return formatTenThousands(num, "w");
    }

    /** A room's popularity as a short text, as {@link #setNumSwitch}. */
    public static String setNumPopularValue(long num) {
        return formatTenThousands(num, "w");
    }

    /** A room's popularity in the search results: as {@link #setNumSwitch}, in 万. */
    public static String setNumPopularValueForSearch(long num) {
        return formatTenThousands(num, "万");
    }

    private static String formatTenThousands(long num, String unit) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(Locale.ROOT, "%.1f", num / 10000.0) + unit;
    }

    /**
     * Draws the resource once it has loaded, in the bounds its user set; nothing before.
     */
    private static class LoadingDrawable extends Drawable {
        private Drawable loaded;

        void setLoaded(Drawable drawable) {
            loaded = drawable;
            loaded.setBounds(getBounds());
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(android.graphics.Rect bounds) {
            if (loaded != null) {
                loaded.setBounds(bounds);
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (loaded != null) {
                loaded.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (loaded != null) {
                loaded.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (loaded != null) {
                loaded.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
