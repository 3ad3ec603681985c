/*
 * Holds one TV channel's display and playback data and moves it between components. It is filled
 * from a server ChannelListResponse item by getChannelFromChannel or by setters, and copied by the
 * copy constructor. It crosses component boundaries through Parcelable, where writeToParcel pairs
 * with the Parcel constructor, or through Java serialization. Playback URLs live in the streams
 * list of VideoStream objects, where index 0 is treated as the default stream, and the add and
 * setDefault methods create that list on first use. Identity for equals and hashCode rests on id,
 * name, num and index rather than on every field.
 */
package com.tv.core.service.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.tv.core.main.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Parcelable,Serializable{

	/**
	 * Required by Parcelable. It rebuilds a Channel through the Parcel constructor, so it depends
	 * on that constructor reading fields in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
		@Override
		public Channel createFromParcel(Parcel source) {
			return new Channel(source);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

	public boolean canTimeShift() {
		return this.isTimeShift;
	}

	public void setIsTimeShift(boolean isTimeShift) {
		this.isTimeShift = isTimeShift;
	}

	public Channel() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, including streamString between
	 * adImgWidth and adImgHeight; changing one side alone shifts every later value. Fields that
	 * are not written come back at their declared defaults, among them deviceMask, channelSource,
	 * importType, categoryID, icon, isActive, isYVip and isFav. For example, an unparcelled
	 * channel that had CHANNEL_SOURCE_THIRD_PARTY reads as official.
	 */
	public Channel(Parcel p) {
        this.index = p.readInt();
        this.id = p.readString();
        this.name = p.readString();
        this.cornerImg = p.readString();
        this.adImg = p.readString();
        this.adImgWidth = p.readInt();
        this.streamString = p.readString();
        this.adImgHeight = p.readInt();
        this.mediaType=p.readInt();
        
        // appointment is written inverted: 0 means true
        if(p.readInt()==0){
            this.appointment=true;
        }else{
            this.appointment=false;
        }
        this.num = p.readInt();
        
        // Booleans travel as ints here, and any value other than 1 reads as false, the opposite
        // sense from appointment above.
        if(p.readInt()==1){
            this.isVip=true;
        }else{
            this.isVip=false;
        }
        this.delayDay=p.readInt();
        
        if(p.readInt()==1){
            this.isTimeShift=true;
        }else{
            this.isTimeShift=false;
        }
        this.area=p.readString();
        // The list is rebuilt with Channel's class loader, which must also be able to load the
        // stream element type. If writeToParcel wrote a null list, this yields null rather than an
        // empty list.
        this.streams = p.readArrayList(Channel.class.getClassLoader());
	}

	/**
	 * Copies scalar and string fields through their getters. It does not copy streams, icon,
	 * categoryID, isActive, isYVip, isFav, isSubscribe, isLastest, totalWatching, des or the
	 * start, end and current times, so the copy starts with no streams and default values for
	 * those fields.
	 */
	public Channel(Channel c) {
		index = c.getIndex();
		id = c.getId();
		name = c.getName();
		cornerImg = c.getCornerImg();
		adImg = c.getAdImg();
		adImgWidth = c.getAdImgWidth();
		adImgHeight = c.getAdImgHeight();
		appointment = c.isAppointment();
		num = c.getNum();
		mediaType = c.getMediaType();
		area = c.getArea();
		streamString = c.getStreamString();
		deviceMask = c.getDeviceMask();
		channelSource = c.getChannelSource();
		importType = c.getImportType();
		isTimeShift = c.canTimeShift();
		isVip = c.isVip();
		delayDay = c.getDelayDay();
	}
	
	/**
	 * When both ids are non-empty, channels match on id, name and num; otherwise they match on
	 * name and index. Because id starts as "0", the id branch applies unless an id was set to null
	 * or empty. Example: two channels with id "7", name "A" and num 3 are equal even if their
	 * index differs. If one id is empty and both have name "A" and index 2, they are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Channel))
			return false;
		Channel channel = (Channel) o;
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(channel.id)) {
			if (id.equals(channel.id) && name.equals(channel.name)
					&& num == channel.getNum()) {
				return true;
			}
		} else {
			if (name.equals(channel.name) && index == channel.getIndex()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {

		// Only name takes part, since it is the one field both branches of equals compare.
		// Concatenating with "" turns a null name into "null" instead of throwing.
		return ("" + name).hashCode();
	}
	
	/**
	 * Builds a Channel from a server list item and tags it with categoryID; index, mediaType,
	 * streams and channelSource stay at their defaults. The active or YVip flag is set only when
	 * strCategory and the AppManager's active category are both non-empty and equal. In that case
	 * a vipType of 0 or 1 marks the channel active, and any other vipType, for example 2, marks it
	 * YVip instead. With a mismatched or empty category, neither flag is set.
	 */
	public static Channel getChannelFromChannel(ChannelListResponse.ChannelItem spChannels, int categoryID,
												String strCategory, int vipType) {
		Channel channel = new Channel();
		channel.setId(spChannels.getId());
		channel.setName(spChannels.getName());
		channel.setCornerImg(spChannels.getCornerImg());
		channel.setAdImg(spChannels.getAdImg());
		channel.setAdImgWidth(spChannels.getAdImgWidth());
		channel.setAdImgHeight(spChannels.getAdImgHeight());
		channel.setNum(spChannels.getNum());
		channel.setArea(spChannels.getArea());
		channel.setDeviceMask(spChannels.getDeviceMask());
		channel.setIsTimeShift(spChannels.isTimeShift());
		channel.setVip(spChannels.isVip());
		channel.setCategoryID(categoryID);
		channel.setDelayDay(spChannels.getDelayDay());
		if ((!TextUtils.isEmpty(strCategory))
				&& !TextUtils
				.isEmpty(AppManager.getInstance().getActiveCategory())) {
			if (strCategory.equals(AppManager.getInstance().getActiveCategory())) {
				if (vipType == 0 || vipType == 1) {
					channel.setActive(true);
				} else {
					channel.setYVip(true);
				}
			}
		}
		return channel;
	}


	private int index;
	/**
	 * Starts as "0", a non-empty value, which steers equals into its id branch for channels whose
	 * id was never set.
	 */
	private String id = "0";
	/**
	 * Starts as an empty string so that equals, which calls name.equals, has a non-null receiver
	 * for channels built with the no-argument constructor.
	 */
	private String name = "";
	private String cornerImg;
	private String adImg;
	private int adImgWidth;
	private int adImgHeight;
	private int num;
	private String icon;
	private int mediaType = 0;
	private boolean isActive;
	private String area;
	private boolean isYVip;
	private String streamString;
	private int deviceMask;
	private boolean appointment;
	private double totalWatching;
	private boolean isLastest = false;
	/**
	 * Playback streams, with index 0 as the default stream. The list stays null until a stream is
	 * added or set, and getStreamCount reports 0 for null.
	 */
	private List<VideoStream> streams;
	private String des;
	private long startTime;
	private long endTime;
	private long currentTime;
	private boolean isSubscribe;
	private boolean isVip = false;
	private int delayDay = 0;
	private boolean isTimeShift;
	private int importType = IMPORT_TYPE_NO;
	private boolean isFav = false;
	private int categoryID = 0;
	/**
	 * Fixed so that serialized copies stay readable while the field set changes in compatible
	 * ways.
	 */
	private static final long serialVersionUID = -2564093766428188470L;
	/**
	 * Compared against the CHANNEL_SOURCE constants below, and not carried through the Parcel.
	 */
	private int channelSource = CHANNEL_SOURCE_OFFICIAL;

	/**
	 * Import type codes. isImport treats 1, 2 and 3 as imported and 0 as not imported.
	 */
	public static final int IMPORT_TYPE_NO = 0;
	public static final int IMPORT_TYPE_YES = 1;
	public static final int IMPORT_TYPE_HALF_YES = 2;
	public static final int IMPORT_TYPE_THIRD_PARTY = 3;

	/**
	 * Channel source codes. isThirdParty and isCustomServer compare against the literal values 2
	 * and 1.
	 */
	public static final int CHANNEL_SOURCE_OFFICIAL = 0;
	public static final int CHANNEL_SOURCE_CUSTOM_SERVER = 1;
	public static final int CHANNEL_SOURCE_THIRD_PARTY = 2;

	public long getCurrentTime() {
		return this.currentTime;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getChannelSource() {
		return this.channelSource;
	}

	public void setChannelSource(int channelSource) {
		this.channelSource = channelSource;
	}

	/**
	 * Any channelSource other than 1 or 2 counts as official, so an unexpected value such as 5 is
	 * treated as official.
	 */
	public boolean isOfificialChannel() {
		return !isThirdParty() && !isCustomServer();
	}

	public boolean isThirdParty() {
		return 2 == this.channelSource;
	}

	public boolean isCustomServer() {
		return 1 == this.channelSource;
	}

	public int getCategoryID() {
		return this.categoryID;
	}

	public int getImportType() {
		return this.importType;
	}

	public void setImportType(int importType) {
		this.importType = importType;
	}

	/**
	 * Compares against the literals 1, 2 and 3, which are IMPORT_TYPE_YES, IMPORT_TYPE_HALF_YES
	 * and IMPORT_TYPE_THIRD_PARTY. Any other value, including 0, gives false.
	 */
	public boolean isImport() {
		return (this.importType == 1 || this.importType == 2 || this.importType == 3);
	}

	public boolean isFav() {
		return this.isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCornerImg() {
		return this.cornerImg;
	}

	public void setCornerImg(String cornerImg) {
		this.cornerImg = cornerImg;
	}

	public String getAdImg() {
		return this.adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	public int getAdImgWidth() {
		return this.adImgWidth;
	}

	public void setAdImgWidth(int adImgWidth) {
		this.adImgWidth = adImgWidth;
	}

	public int getAdImgHeight() {
		return this.adImgHeight;
	}

	public void setAdImgHeight(int adImgHeight) {
		this.adImgHeight = adImgHeight;
	}

	public int getNum() {
		return this.num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMediaType() {
		return this.mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isActive() {
		return this.isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getArea() {
		return this.area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public boolean isYVip() {
		return this.isYVip;
	}

	public void setYVip(boolean isYVip) {
		this.isYVip = isYVip;
	}

	public String getStreamString() {
		return this.streamString;
	}

	public void setStreamString(String streamString) {
		this.streamString = streamString;
	}

	public int getDeviceMask() {
		return this.deviceMask;
	}

	public void setDeviceMask(int deviceMask) {
		this.deviceMask = deviceMask;
	}

	public boolean isAppointment() {
		return this.appointment;
	}

	public void setAppointment(boolean appointment) {
		this.appointment = appointment;
	}

	public double getTotalWatching() {
		return this.totalWatching;
	}

	public void setTotalWatching(double totalWatching) {
		this.totalWatching = totalWatching;
	}

	public boolean isLastest() {
		return this.isLastest;
	}

	public void setLastest(boolean isLastest) {
		this.isLastest = isLastest;
	}

	public List<VideoStream> getStreams() {
		return this.streams;
	}

	public void setStreams(List<VideoStream> streams) {
		this.streams = streams;
	}

	public String getDes() {
		return this.des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isSubscribe() {
		return this.isSubscribe;
	}

	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public boolean isVip() {
		return this.isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public int getDelayDay() {
		return this.delayDay;
	}

	public void setDelayDay(int delayDay) {
		this.delayDay = delayDay;
	}

	/**
	 * Shows only index, id, name and num, the fields that equals compares.
	 */
	@Override
	public String toString() {
		return "Channel [index=" + this.index + ", id=" + this.id + ", name=" + this.name
				+ ", num=" + this.num + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Appends without checking for a duplicate; a null stream is ignored.
	 */
	public void addVideoStream(VideoStream stream) {
		if (stream == null) {
			return;
		}
		if (this.streams == null) {
			this.streams = new ArrayList();
		}
		this.streams.add(stream);
	}

	/**
	 * Appends a stream for urlLink with an empty definition, unless a stream with the same URL
	 * already exists; a null or empty URL is ignored. Example: with one stream at "a", adding "a"
	 * leaves the size at 1, and adding "b" makes it 2.
	 */
	public void addStreamUrl(String urlLink) {
		if (TextUtils.isEmpty(urlLink)) {
			return;
		}
		if (this.streams == null) {
			this.streams = new ArrayList();
		}
		for (VideoStream stream : this.streams) {
			if (urlLink.equals(stream.getUrl()))
				return;
		}
		VideoStream urlLinkStream = new VideoStream();
		urlLinkStream.setUrl(urlLink);
		urlLinkStream.setDefinition("");
		this.streams.add(urlLinkStream);
	}

	/**
	 * Delegates the insertion, then tags whichever stream is first with streamType. If strUrl is
	 * empty, no stream is added, yet an existing first stream still gets the type.
	 */
	public void setDefaultStreamUrl(String strUrl, int streamType) {
		setDefaultStreamUrl(strUrl);
		if ((this.streams != null) && (this.streams.size() > 0) && (this.streams.get(0) != null)) {
			((VideoStream) this.streams.get(0)).setCustomStreamType(streamType);
		}
	}

	/**
	 * Inserts at index 0, pushing the prior default down without removing it or checking for a
	 * duplicate URL. Example: streams [A] followed by setDefaultStreamUrl(B) give [B, A].
	 */
	public void setDefaultStreamUrl(String strUrl) {
		if (TextUtils.isEmpty(strUrl))
			return;
		if (this.streams == null) {
			this.streams = new ArrayList();
		}
		VideoStream defaultStream = new VideoStream();
		defaultStream.setUrl(strUrl);
		defaultStream.setDefinition("");
		this.streams.add(0, defaultStream);
	}

	public VideoStream getDefaultStream() {
		return getStreamByIndex(0);
	}

	/**
	 * Returns an empty string when there is no stream at index 0.
	 */
	public String getDefaultStreamUrl() {
		VideoStream defaultStream = getDefaultStream();
		if (defaultStream != null) {
			return defaultStream.getUrl();
		}
		return "";
	}

	/**
	 * Returns null for a null list or for an index outside 0 to size minus 1, instead of throwing.
	 */
	public VideoStream getStreamByIndex(int streamIndex) {
		if ((this.streams != null) && (streamIndex >= 0)
				&& (streamIndex < this.streams.size())) {
			return (VideoStream) this.streams.get(streamIndex);
		}
		return null;
	}

	public int getStreamCount() {
		if (this.streams != null) {
			return this.streams.size();
		}
		return 0;
	}

	/**
	 * The order must match the Parcel constructor field for field. appointment is written as 0 for
	 * true, the reverse of isVip and isTimeShift, to match how the constructor reads it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.index);
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.cornerImg);
		dest.writeString(this.adImg);
		dest.writeInt(this.adImgWidth);
		dest.writeString(this.streamString);
		dest.writeInt(this.adImgHeight);
		dest.writeInt(this.mediaType);
		
		if(this.appointment){
			dest.writeInt(0);
		}else{
			dest.writeInt(1);
		}
		dest.writeInt(this.num);
		
		if(this.isVip){
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
		dest.writeInt(this.delayDay);
		if(this.isTimeShift){
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
		dest.writeString(this.area);
		// writeList writes each element through Parcel's generic value writer, so every stream
		// entry must be of a type Parcel can write.
		dest.writeList(this.streams);
	}

}
