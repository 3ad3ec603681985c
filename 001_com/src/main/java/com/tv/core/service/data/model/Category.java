/*
 * Models a channel category built from a server ChannelGroup, converting the group's channel items
 * into Channel objects. getCategoryFromChannelGroup copies the group's id and type first so
 * copyChannels can stamp them onto every channel. Channels whose number appears in the favorites
 * list are flagged and pushed into the AppDataStore singleton, so building a category has that
 * side effect. The predicate methods compare type against the identifier constants. Parcel
 * transport keeps only id, type and name, so channels, flags and mask are lost on the other side.
 */
package com.tv.core.service.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class Category implements Parcelable {
    /**
     * Parcelable factory; createFromParcel relies on the Parcel constructor reading fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    public static final String GW_CATEGORY_IDENTIFIER = "dsgw";

    public static final String WS_CATEGORY_IDENTIFIER = "WS";

    public static final String FAVORITE_CATEGORY_IDENTIFIER = "tvlive_favorite";

    public static final String CCTV_CATEGORY_IDENTIFIER = "CCTV";

    public static final String LOCAL_CHANNEL_IDENTIFIER = "tvlive_local_channel_identifier";

    public static final String ID_SEND = "hw-fuliplus";

    public static final String USER_DEFINED_CATEGORY_IDENTIFIER = "tvlive_userdefined_identifier";

    public static final String SETTING_LOCAL_CHANNEL_IDENTIFIER = "tvlive_setting_local_channel_identifier";

    public static final int CATEGORY_TYPE_THIRD_PARTY = 1;

    private int id;// category id

    private String type;// category type

    private String name;// category name

    private List<Channel> channels;

    private boolean isVip;

    private int deviceMask;

    /**
     * Defaults to 0; CATEGORY_TYPE_THIRD_PARTY is the one other value declared here.
     */
    private int categoryType = 0;

    private boolean exisode = false;

    public Category() {
    }

    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Reads id, type and name in the order writeToParcel writes them; all other fields keep their
     * defaults, so channels is null after unparcelling.
     */
    public Category(Parcel in) {
        id = in.readInt();
        type = in.readString();
        name = in.readString();
    }

    public boolean isExisode() {
        return exisode;
    }

    public void setExisode(boolean exisode) {
        this.exisode = exisode;
    }

    // Converts the group's channels and marks those whose number is in facList as favorites
    private static List<Channel> copyChannels(List<ChannelListResponse.ChannelItem> channels, int categoryId, String categoryType, List<String> facList){
        // Returns null, not an empty list, for a null or empty group, so getChannels() can be
        // null.
        if (channels != null && channels.size() > 0){
            List<Channel> result = new ArrayList<Channel>();
            for(int i = 0; i < channels.size(); i++){
                ChannelListResponse.ChannelItem item = channels.get(i);
                if (item != null){
                    // Index i is passed along, so each channel's position follows the list order;
                    // null items are skipped but still consume an index.
                    Channel channel = Channel.getChannelFromChannel(item, categoryId, categoryType,i );
                    // Any exception from logging or favorite matching is swallowed, so the channel
                    // is still added without its favorite flag.
                    try {
                        Logger.log("channelid:" + channel.getId() + "name:" + channel.getName() + "num:" + channel.getNum());

                        if (facList != null && facList.size() != 0) {
                            for (String fac : facList) {
                                // Compares the number as text, e.g. num 5 matches "5" but not
                                // "05"; a duplicate entry in facList calls addFavorite again.
                                if (fac.equals("" + channel.getNum())) {
                                    channel.setFav(true);
                                    AppDataStore.getInstance().addFavorite(channel);
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                    // Set after conversion so the id is on the channel whether or not the favorite
                    // step failed.
                    channel.setCategoryID(categoryId);
                    result.add(channel);
                }
            }
            return result;
        }
        return null;
    }

    public static Category getCategoryFromChannelGroup(ChannelListResponse.ChannelGroup group, List<String> facList){
        Category category = new Category();
        // Id and type must be set before copyChannels, because it reads them back from the
        // category.
        category.setId(group.getId());
        category.setType(group.getType());
        category.setName(group.getName());
        category.setDeviceMask(group.getDeviceMask());
        category.setVip(group.isVip());
        category.setChannels(copyChannels(group.getChannels(),  category.getId(), category.getType(), facList));
        return category;
    }

    @Override
    public String toString() {
        return "Category [type=" + type +
                ", chineseName=" + name  + "]";
    }

    public int getDeviceMask() {
        return deviceMask;
    }

    public void setDeviceMask(int deviceMask) {
        this.deviceMask = deviceMask;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getId() {
        return id;
    }

    public void setId(int cid) {
        this.id = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setChannels(List<Channel> channels){
        this.channels = channels;
    }

    public String getName() {
        return name;
    }
    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFavoriteCategory() {
        return FAVORITE_CATEGORY_IDENTIFIER.equals(this.type);
    }

    public boolean isCustomCategory() {
        return USER_DEFINED_CATEGORY_IDENTIFIER.equals(this.type);
    }

    public boolean isGw() {
        return GW_CATEGORY_IDENTIFIER.equalsIgnoreCase(this.type);
    }

    public boolean isCctv() {
        return CCTV_CATEGORY_IDENTIFIER.equalsIgnoreCase(this.type);
    }

    public boolean isWs() {
        return WS_CATEGORY_IDENTIFIER.equalsIgnoreCase(this.type);
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(name);
    }

    /**
     * Adds the hashes of the three fields as strings; concatenation with "" turns a null field
     * into "null" instead of throwing.
     */
    @Override
    public int hashCode()
    {
        return ("" + id).hashCode() + ("" + type).hashCode() + ("" + name).hashCode();
    }

    public static final int ID_SELFBUILD = 99999;
    public static final int ID_COLLECT = 88888;
    public static final int ID_EXISPODE = 77777;

    /**
     * Ignores the context and returns the stored name.
     */
    public String getName(Context context) {
        return name;
    }
}
